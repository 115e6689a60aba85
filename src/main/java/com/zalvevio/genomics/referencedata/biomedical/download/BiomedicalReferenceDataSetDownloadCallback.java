package com.zalvevio.genomics.referencedata.biomedical.download;

/**
 * Callback for Biomedical reference data set download results
 */
public interface BiomedicalReferenceDataSetDownloadCallback {
    BiomedicalReferenceDataSetDownloadCallback NULL_INSTANCE = new EmptyBiomedicalReferenceDataSetDownloadCallback();

    /**
     * Called once with the outcome for every element of the set.
     */
    void onDone(BiomedicalReferenceDataSetDownloadResult result);
}
