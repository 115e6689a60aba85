// Stand-in for the workbench's OnlineReferenceDataElement: a set version's reference to an element version.
package com.zalvevio.api.clc.datatypes.referencedata;

public class OnlineReferenceDataElement {
    private final String id;
    private final String version;

    public OnlineReferenceDataElement(String id, String version) {
        this.id = id;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }
}
