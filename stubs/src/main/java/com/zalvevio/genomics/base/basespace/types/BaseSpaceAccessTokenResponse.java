// Stand-in for the BaseSpace connector's answer to a sign-in poll: the access token, or none while the user has not allowed access.
package com.zalvevio.genomics.base.basespace.types;

public class BaseSpaceAccessTokenResponse {
    private final String accessToken;

    public BaseSpaceAccessTokenResponse(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
