package com.zalvevio.genomics.referencedata.custom.importexport;

/**
 * Callback with status from a
 * {@link CustomReferenceDataDownloadOnImportContribution}.
 *
 * @see CustomReferenceDataDownloadOnImportContribution#download(CustomReferenceDataElement,
 *      ReferenceDataLocation, CustomReferenceDataDownloadOnImportCallback)
 */
public interface CustomReferenceDataDownloadOnImportCallback {

    /**
     * The reference data was downloaded successfully and must be copied from
     * the custom data folder in the CLC_Data folder.
     */
    void onSuccess();

    /**
     * The operation was cancelled.
     */
    void onCancelled();

    /**
     * The operation failed.
     * 
     * @param message
     *            a human-readable message explaining what went wrong. Must not
     *            be <code>null</code>.
     * @param exception
     *            an Exception providing more information. May be
     *            <code>null</code>
     */
    void onFailure(String message, Exception exception);
}
