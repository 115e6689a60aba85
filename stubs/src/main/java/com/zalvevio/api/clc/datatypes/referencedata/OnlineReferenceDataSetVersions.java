// Stand-in for the workbench's OnlineReferenceDataSetVersions: a data set on the reference data server, with its versions.
package com.zalvevio.api.clc.datatypes.referencedata;

import java.util.ArrayList;
import java.util.List;

public class OnlineReferenceDataSetVersions {
    private final String id;
    private final String name;
    private final String organism;
    private final String chromosomal_extension;
    private final String annotation_type;
    private final List<OnlineReferenceDataSetVersion> versions = new ArrayList<>();

    public OnlineReferenceDataSetVersions(String id, String name, String organism, String chromosomalExtension, String annotationType) {
        this.id = id;
        this.name = name;
        this.organism = organism;
        this.chromosomal_extension = chromosomalExtension;
        this.annotation_type = annotationType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrganism() {
        return organism;
    }

    public String getChromosomal_extension() {
        return chromosomal_extension;
    }

    public String getAnnotation_type() {
        return annotation_type;
    }

    public List<OnlineReferenceDataSetVersion> getVersions() {
        return versions;
    }
}
