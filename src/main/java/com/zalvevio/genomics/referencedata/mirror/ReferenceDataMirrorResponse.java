/*
 * Reports the outcome of a mirror request as a status type plus a token. The constructor is
 * private, so the static factories, one per status, are the only way to create a response. Every
 * status except ALREADY_PRESENT carries a token; alreadyPresent passes null, so callers must check
 * the status before using getToken.
 */
package com.zalvevio.genomics.referencedata.mirror;

public class ReferenceDataMirrorResponse {

    private final String token;
    private final ReferenceDataMirrorResponseType statusType;

    /**
     * The three STARTED values mean a mirror was begun, the two SOME variants say part of the
     * request was skipped, and the last two mean nothing new was started.
     */
    public static enum ReferenceDataMirrorResponseType {
        STARTED,
        STARTED_SOME_ALREADY_PRESENT,
        STARTED_SOME_ALREADY_MIRRORING,
        ALREADY_MIRRORING,
        ALREADY_PRESENT
    }
    
    
    private ReferenceDataMirrorResponse(String token, ReferenceDataMirrorResponseType statusType) {
        this.token = token;
        this.statusType = statusType;
    }

    public String getToken() {
        return token;
    }

    public ReferenceDataMirrorResponseType getStatusType() {
        return statusType;
    }
    
    public static ReferenceDataMirrorResponse started(String token) {
        return new ReferenceDataMirrorResponse(token, ReferenceDataMirrorResponseType.STARTED);
    }

    public static ReferenceDataMirrorResponse startedSomeAlreadyPresent(String token) {
        return new ReferenceDataMirrorResponse(token, ReferenceDataMirrorResponseType.STARTED_SOME_ALREADY_PRESENT);
    }

    public static ReferenceDataMirrorResponse startedSomeAlreadyMirroring(String token) {
        return new ReferenceDataMirrorResponse(token, ReferenceDataMirrorResponseType.STARTED_SOME_ALREADY_MIRRORING);
    }

    public static ReferenceDataMirrorResponse alreadyMirroring(String token) {
        return new ReferenceDataMirrorResponse(token, ReferenceDataMirrorResponseType.ALREADY_MIRRORING);
    }

    /**
     * The only factory that takes no token; getToken returns null for this status.
     */
    public static ReferenceDataMirrorResponse alreadyPresent() {
        return new ReferenceDataMirrorResponse(null, ReferenceDataMirrorResponseType.ALREADY_PRESENT);
    }
    
    
}
