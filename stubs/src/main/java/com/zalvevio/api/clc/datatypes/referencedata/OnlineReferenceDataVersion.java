// Stand-in for the workbench's OnlineReferenceDataVersion: one version of an element on the reference data server, with its files.
package com.zalvevio.api.clc.datatypes.referencedata;

import java.util.ArrayList;
import java.util.List;

public class OnlineReferenceDataVersion {
    private final String version;
    private final String reference_id;
    private final String group_id;
    private final List<OnlineReferenceDataFile> files = new ArrayList<>();

    public OnlineReferenceDataVersion(String version, String referenceId, String groupId) {
        this.version = version;
        this.reference_id = referenceId;
        this.group_id = groupId;
    }

    public String getVersion() {
        return version;
    }

    public String getReference_id() {
        return reference_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public List<OnlineReferenceDataFile> getFiles() {
        return files;
    }
}
