// Stand-in for the workbench's StartOfSessionByLocationException: a contribution could not start for some locations.
package com.zalvevio.api.genomics.referencedata;

import java.util.ArrayList;
import java.util.Collection;

public class StartOfSessionByLocationException extends Exception {
    private static final long serialVersionUID = 1L;

    private final Collection<ExceptionForLocation> locationAndExceptions;

    private StartOfSessionByLocationException(String message, Collection<ExceptionForLocation> locationAndExceptions) {
        super(message);
        this.locationAndExceptions = locationAndExceptions;
    }

    public static StartOfSessionByLocationException create(Collection<ExceptionForLocation> locationAndExceptions) {
        StringBuilder sb = new StringBuilder();
        for (ExceptionForLocation each : locationAndExceptions) {
            sb.append(sb.length() == 0 ? "" : "; ").append(each.getReferenceLocation()).append(": ").append(each.getException().getMessage());
        }
        return new StartOfSessionByLocationException(sb.toString(), new ArrayList<>(locationAndExceptions));
    }

    public Collection<ExceptionForLocation> getLocationAndExceptions() {
        return locationAndExceptions;
    }

    /** The failure for one location. */
    public static class ExceptionForLocation {
        private final ReferenceLocation referenceLocation;
        private final Exception exception;

        public ExceptionForLocation(ReferenceLocation referenceLocation, Exception exception) {
            this.referenceLocation = referenceLocation;
            this.exception = exception;
        }

        public ReferenceLocation getReferenceLocation() {
            return referenceLocation;
        }

        public Exception getException() {
            return exception;
        }
    }
}
