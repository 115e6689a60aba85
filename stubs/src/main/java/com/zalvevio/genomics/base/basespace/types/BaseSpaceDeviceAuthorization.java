// Stand-in for the BaseSpace connector's device authorization: the code a sign-in is polled with, and the page where the user allows it.
package com.zalvevio.genomics.base.basespace.types;

public class BaseSpaceDeviceAuthorization {
    private final String deviceCode;
    private final String verificationWithCodeUri;

    public BaseSpaceDeviceAuthorization(String deviceCode, String verificationWithCodeUri) {
        this.deviceCode = deviceCode;
        this.verificationWithCodeUri = verificationWithCodeUri;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getVerificationWithCodeUri() {
        return verificationWithCodeUri;
    }
}
