/*
 * Outcome of a set download request: a response type plus the token for following the download.
 * The private constructor leaves the three factories as the only way to create one. Started and
 * already-downloading responses carry a token; an already-downloaded response carries null because
 * no download runs.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

public class ReferenceDataSetDownloadResponse {

    private final String token;
    private final ReferenceDataSetDownloadResponseType type;

    private ReferenceDataSetDownloadResponse(String token, ReferenceDataSetDownloadResponseType type) {
        this.token = token;
        this.type = type;
    }

    public String getToken() {
        return this.token;
    }

    public ReferenceDataSetDownloadResponseType getType() {
        return this.type;
    }

    public static enum ReferenceDataSetDownloadResponseType {
        STARTED, ALREADY_DOWNLOADED, ALREADY_DOWNLOADING
    }

    public static ReferenceDataSetDownloadResponse started(String newToken) {
        return new ReferenceDataSetDownloadResponse(newToken, ReferenceDataSetDownloadResponseType.STARTED);
    }

    public static ReferenceDataSetDownloadResponse alreadyDownloadingElements(String newToken) {
        return new ReferenceDataSetDownloadResponse(newToken, ReferenceDataSetDownloadResponseType.ALREADY_DOWNLOADING);
    }

    /**
     * The token is null, so callers must check the type before using the token.
     */
    public static ReferenceDataSetDownloadResponse alreadyDownloaded() {
        return new ReferenceDataSetDownloadResponse(null, ReferenceDataSetDownloadResponseType.ALREADY_DOWNLOADED);
    }

}
