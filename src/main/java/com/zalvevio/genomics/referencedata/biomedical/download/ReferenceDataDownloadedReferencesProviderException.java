/*
 * Checked failure raised when the downloaded references of a data location cannot be retrieved; it
 * carries only a message.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

public class ReferenceDataDownloadedReferencesProviderException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ReferenceDataDownloadedReferencesProviderException(String message)
    {
        super(message);
    }
}
