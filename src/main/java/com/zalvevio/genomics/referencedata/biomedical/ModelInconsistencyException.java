/*
 * Unchecked exception carrying only a message.
 */
package com.zalvevio.genomics.referencedata.biomedical;

public class ModelInconsistencyException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ModelInconsistencyException( final String message )
	{
		super( message );
	}

}
