// Stand-in for the workbench's licence manager: no licence is present here, so no feature is licensed and the workbench runs in its limited mode.
package com.zalvevio.api.free.workbench;

public class LicenseManager {
    public boolean checkFeature(String feature) {
        return false;
    }

    public boolean isLimited() {
        return true;
    }
}
