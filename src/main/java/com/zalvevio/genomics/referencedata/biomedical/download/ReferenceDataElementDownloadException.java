/*
 * Checked failure of an element download operation. It can be built from a message, an underlying
 * cause, or both, so callers can keep the original exception.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

public class ReferenceDataElementDownloadException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ReferenceDataElementDownloadException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ReferenceDataElementDownloadException(String message)
    {
        super(message);
    }

    public ReferenceDataElementDownloadException(Throwable cause)
    {
        super(cause);
    }
}
