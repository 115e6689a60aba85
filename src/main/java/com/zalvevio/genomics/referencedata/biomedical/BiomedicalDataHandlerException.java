/*
 * Checked exception for biomedical data handler failures. The cause-only constructor reuses the
 * cause's message, so it needs a non-null cause.
 */
package com.zalvevio.genomics.referencedata.biomedical;

public class BiomedicalDataHandlerException extends Exception {
    private static final long serialVersionUID = 1L;
    public BiomedicalDataHandlerException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
    public BiomedicalDataHandlerException(final Throwable cause) {
        this(cause.getMessage(), cause);
    }
}
