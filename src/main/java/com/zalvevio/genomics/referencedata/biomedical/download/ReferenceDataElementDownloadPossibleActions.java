/*
 * Maps each element download status to whether cancel, suspend, resume or retry is allowed, using
 * four independent switches. Each switch lists every status it knows, and any other value falls to
 * the default and throws UnexpectedEnumException, so a new status has to be added to all four.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

public class ReferenceDataElementDownloadPossibleActions {
	
	public static boolean canCancel(ReferenceDataElementDownloadStatusType statusType) {
		boolean result;
		switch (statusType) {
			case ALL_ENQUEUED:
			case RUNNING:
			case ALL_SUSPENDED:
			case SOME_SUSPENDED:
			// The NOT_DONE states count as unfinished here, so cancel is still allowed.
			case CANCELLED_NOT_DONE:
			case FAILED_NOT_DONE:
				// can cancel if not complete
				result = true;
				break;
				
			case CANCELLED:
			case COMPLETED:
			case FAILED:
			case UNKNOWN:
				result = false;
				break;

			default:
				throw new UnexpectedEnumException(statusType);
		}
		return result;
	}
	public static boolean canSuspend(ReferenceDataElementDownloadStatusType statusType) {
		boolean result;
		switch (statusType) {
			case ALL_ENQUEUED:
			case RUNNING:
			case SOME_SUSPENDED:
			case CANCELLED_NOT_DONE:
			case FAILED_NOT_DONE:
				// not done
				result = true;
				break;
				// TODO This might not be appropriate for failed but not done and cancel but not done, might need work first
				
			case ALL_SUSPENDED:
			case CANCELLED:
			case COMPLETED:
			case FAILED:
			case UNKNOWN:
				result = false;
				break;

			default:
				throw new UnexpectedEnumException(statusType);
		}
		return result;
	}
	public static boolean canResume(ReferenceDataElementDownloadStatusType statusType) {
		boolean result;
		switch (statusType) {
			case ALL_ENQUEUED:
			case RUNNING:
			case CANCELLED_NOT_DONE:
			case FAILED_NOT_DONE:			
			case CANCELLED:
			case COMPLETED:
			case FAILED:
			case UNKNOWN:
				result = false;
				break;

			// Resume is allowed for both suspension states, partial and full.
			case ALL_SUSPENDED:
			case SOME_SUSPENDED:
				result = true;
				break;
			default:
				throw new UnexpectedEnumException(statusType);
		}
		return result;
	}
	
	
	public static boolean canRetry(ReferenceDataElementDownloadStatusType statusType) {
		boolean result;
		switch (statusType) {
			case ALL_ENQUEUED:
			case RUNNING:
			case ALL_SUSPENDED:
			case SOME_SUSPENDED:
			case CANCELLED_NOT_DONE:
			case CANCELLED:
			case COMPLETED:
			case UNKNOWN:
				result = false;
				break;

			// Retry is allowed only for these two failure states.
			case FAILED_NOT_DONE:
			case FAILED:
				
				result = true;
				break;

			default:
				throw new UnexpectedEnumException(statusType);
		}
		return result;
	}
	
	
}
