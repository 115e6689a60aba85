/*
 * Checked exception signalling that a mirror request could not be set up; its constructors pass a
 * message, a cause or both to Exception.
 */
package com.zalvevio.genomics.referencedata.mirror;

public class ReferenceDataMirrorException
extends Exception
{
	private static final long serialVersionUID = 1L;

	public ReferenceDataMirrorException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ReferenceDataMirrorException(String message)
	{
		super(message);
	}

	public ReferenceDataMirrorException(Throwable cause)
	{
		super(cause);
	}

}
