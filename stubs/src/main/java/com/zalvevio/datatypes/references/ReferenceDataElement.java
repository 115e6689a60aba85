// Stand-in for the workbench's stored ReferenceDataElement: one version of a reference data element with its items.
package com.zalvevio.datatypes.references;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReferenceDataElement implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String organism;
    private final String location;
    private final String version;
    private final String referenceId;
    private final long onDiskSize;
    private final long downloadSize;
    private final String type;
    private final String licenseUrl;
    private final List<ElementItem> items;
    private final String groupId;

    public ReferenceDataElement(String name, String organism, String location, String version, String referenceId, long onDiskSize, long downloadSize,
            String type, String licenseUrl, List<ElementItem> items, String groupId) {
        this.name = name;
        this.organism = organism;
        this.location = location;
        this.version = version;
        this.referenceId = referenceId;
        this.onDiskSize = onDiskSize;
        this.downloadSize = downloadSize;
        this.type = type;
        this.licenseUrl = licenseUrl;
        this.items = new ArrayList<>(items);
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public String getOrganism() {
        return organism;
    }

    public String getLocation() {
        return location;
    }

    public String getVersion() {
        return version;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public long getOnDiskSize() {
        return onDiskSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public String getType() {
        return type;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public List<ElementItem> getItems() {
        return items;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public String toString() {
        return name + " " + organism + "/" + location + " " + version;
    }
}
