// Stand-in for the workbench's ReferenceDataLocation: where reference data lives or is used from.
package com.zalvevio.api.clc.referencedata;

public enum ReferenceDataLocation {
    LOCAL, SERVER, CLOUD_FROM_LOCAL, CLOUD_FROM_SERVER;

    /** Cloud-from-server work reads its reference data from the server; nothing to check here. */
    public static void assumeCloudFromServerMustHaveReferenceDataOnServer() {
    }
}
