// Stand-in for the workbench's location manager: the reference data folder comes from the setting referencedata.location, by default CLC_References under workbench.home.
package com.zalvevio.api.clc.location;

public class LocationManagerFactory {
    /** The setting (a Java system property) naming the folder of the local reference data. */
    public static final String REFERENCE_LOCATION_SETTING = "referencedata.location";

    private static final LocationManagerFactory INSTANCE = new LocationManagerFactory();

    public static LocationManagerFactory getInstance() {
        return INSTANCE;
    }

    /** The configured folder ("" when the setting is empty: no folder), by default CLC_References in the product's home folder. */
    public String getDefaultReferenceLocation() {
        return System.getProperty(REFERENCE_LOCATION_SETTING, new java.io.File(com.zalvevio.api.base.framework.ProgramInfo.getProductHomeDir(), "CLC_References").getPath());
    }
}
