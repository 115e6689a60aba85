package com.zalvevio.genomics.referencedata.biomedical.download;

/**
 * Operations on a set download are addressed by the token from downloadSet's response.
 */
public interface ReferenceDataSetDownloader {
    /**
     * Downloads a set by using the downloader mechanism described for each element
     *
     * @return a response holding the token used to do callbacks.
     * @throws ReferenceDataSetDownloadException
     */
    ReferenceDataSetDownloadResponse downloadSet(ReferenceDataSetDownloadRequest request,
                                BiomedicalReferenceDataSetDownloadCallback callback)
            throws ReferenceDataSetDownloadException;

    /**
     * Gets the download status of the set download
     *
     * @throws ReferenceDataSetDownloadException
     */
    ReferenceDataSetDownloadStatus queryDownloadSetStatus(String setDownloadToken)
        throws ReferenceDataSetDownloadException;

    /**
     * Cancels a set downloading
     *
     * @param setDownloadToken a token returned from downloading the set
     * @return true if the cancellation was succesful;false otherwise
     * @throws ReferenceDataSetDownloadException
     */
    boolean cancelSet(String setDownloadToken)
        throws ReferenceDataSetDownloadException;

    /**
     * setDownloadToken is a token returned from downloading the set.
     */
    boolean suspendSet(String setDownloadToken)
        throws ReferenceDataSetDownloadException;

    /**
     * setDownloadToken is a token returned from downloading the set.
     */
    boolean resumeSet(String setDownloadToken)
        throws ReferenceDataSetDownloadException;

    /**
     * setDownloadToken is a token returned from downloading the set.
     */
    boolean retrySet(String setDownloadToken)
        throws ReferenceDataSetDownloadException;

}
