// Stand-in for the workbench's OnlineReferenceDataSetVersion: one version of a data set on the reference data server.
package com.zalvevio.api.clc.datatypes.referencedata;

import java.util.ArrayList;
import java.util.List;

public class OnlineReferenceDataSetVersion {
    private final String version;
    private final String description;
    private final String group_id;
    private final List<OnlineReferenceDataElement> elements = new ArrayList<>();

    public OnlineReferenceDataSetVersion(String version, String description, String groupId) {
        this.version = version;
        this.description = description;
        this.group_id = groupId;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getGroup_id() {
        return group_id;
    }

    public List<OnlineReferenceDataElement> getElements() {
        return elements;
    }
}
