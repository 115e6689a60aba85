/*
 * Checked exception that carries only a message and has no cause.
 */
package com.zalvevio.genomics.workflow.guide;

public class WorkflowGuideReferenceDataSearchException extends Exception
{
	private static final long serialVersionUID = 1L;
	public WorkflowGuideReferenceDataSearchException( String message )
	{
		super(message);
	}
}
