// Stand-in for the workbench's stored ReferenceDataSet: one version of a reference data set and its elements.
package com.zalvevio.datatypes.references;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReferenceDataSet implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String setId;
    private final String libraryVersion;
    private String description;
    private final String name;
    private final String organism;
    private final String chromosomalExtension;
    private final String annotationType;
    private final List<ReferenceDataElement> referenceData;
    private String groupId;

    public ReferenceDataSet(String id, String setId, String libraryVersion, String description, String name, String organism, String chromosomalExtension,
            String annotationType, List<ReferenceDataElement> referenceData, String groupId) {
        this.id = id;
        this.setId = setId;
        this.libraryVersion = libraryVersion;
        this.description = description;
        this.name = name;
        this.organism = organism;
        this.chromosomalExtension = chromosomalExtension;
        this.annotationType = annotationType;
        this.referenceData = new ArrayList<>(referenceData);
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public String getLibraryVersion() {
        return libraryVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getOrganism() {
        return organism;
    }

    public List<ReferenceDataElement> getReferenceData() {
        return referenceData;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /** The sum of the elements' sizes on disk. */
    public long getOnDiskSize() {
        return referenceData.stream().mapToLong(ReferenceDataElement::getOnDiskSize).sum();
    }

    /** The sum of the elements' download sizes. */
    public long getDownloadSize() {
        return referenceData.stream().mapToLong(ReferenceDataElement::getDownloadSize).sum();
    }

    @Override
    public String toString() {
        return name + " " + libraryVersion;
    }
}
