/*
 * Decides from a set status type which user actions are allowed: cancel for ACTIVE or SUSPENDED,
 * suspend only for ACTIVE, resume only for SUSPENDED and retry only for FAILED. UNKNOWN allows
 * nothing. Every constant is listed in every switch, so the default branch is reached only by a
 * constant missing from a switch and throws UnexpectedEnumException. A null argument makes the
 * switch throw NullPointerException.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

public class ReferenceDataSetDownloadPossibleActions {

    /**
     * Cancelling is allowed while work is running or paused, not once it has ended.
     */
    public static boolean canCancel(ReferenceDataSetDownloadStatusType statusType) {
        switch (statusType) {
            case ACTIVE:
            case SUSPENDED:
                return true;
            case CANCELLED:
            case COMPLETED:
            case FAILED:
            case UNKNOWN:
                return false;
            default:
                throw new UnexpectedEnumException(statusType);
        }
    }

    public static boolean canSuspend(ReferenceDataSetDownloadStatusType statusType) {
        switch (statusType) {
            case ACTIVE:
                return true;
            case SUSPENDED:
            case CANCELLED:
            case COMPLETED:
            case FAILED:
            case UNKNOWN:
                return false;
            default:
                throw new UnexpectedEnumException(statusType);
        }
    }

    public static boolean canResume(ReferenceDataSetDownloadStatusType statusType) {
        switch (statusType) {
            case ACTIVE:
            case CANCELLED:
            case COMPLETED:
            case FAILED:
            case UNKNOWN:
                return false;
            case SUSPENDED:
                return true;
            default:
                throw new UnexpectedEnumException(statusType);
        }
    }

    public static boolean canRetry(ReferenceDataSetDownloadStatusType statusType) {
        switch (statusType) {
            case ACTIVE:
            case SUSPENDED:
            case CANCELLED:
            case COMPLETED:
            case UNKNOWN:
                return false;
            case FAILED:
                return true;
            default:
                throw new UnexpectedEnumException(statusType);
        }
    }

}
