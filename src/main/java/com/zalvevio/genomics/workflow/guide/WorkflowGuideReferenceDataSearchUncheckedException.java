/*
 * Unchecked wrapper that carries the checked search exception through code that cannot throw it.
 * getCause returns the wrapped exception already cast back to its checked type.
 */
package com.zalvevio.genomics.workflow.guide;

public class WorkflowGuideReferenceDataSearchUncheckedException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public WorkflowGuideReferenceDataSearchUncheckedException( WorkflowGuideReferenceDataSearchException cause )
	{
		super(cause) ;
	}

	public WorkflowGuideReferenceDataSearchException getCause()
	{
		return (WorkflowGuideReferenceDataSearchException )super.getCause() ;
	}
}
