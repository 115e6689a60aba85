/*
 * Ignores the set download result; the callback interface uses it as its NULL_INSTANCE.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

public class EmptyBiomedicalReferenceDataSetDownloadCallback implements BiomedicalReferenceDataSetDownloadCallback {
    @Override
    public void onDone(BiomedicalReferenceDataSetDownloadResult result) {}
}
