// Stand-in for the workbench's OnlineReferenceData: an element (organism and location) on the reference data server, with its versions.
package com.zalvevio.api.clc.datatypes.referencedata;

import java.util.ArrayList;
import java.util.List;

public class OnlineReferenceData {
    private final String id;
    private final String name;
    private final String organism;
    private final String location;
    private final String type;
    private final String license_url;
    private final List<OnlineReferenceDataVersion> data = new ArrayList<>();

    public OnlineReferenceData(String id, String name, String organism, String location, String type, String licenseUrl) {
        this.id = id;
        this.name = name;
        this.organism = organism;
        this.location = location;
        this.type = type;
        this.license_url = licenseUrl;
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

    public String getLocation() {
        return location;
    }

    public String getType() {
        return type;
    }

    public String getLicense_url() {
        return license_url;
    }

    /** The versions, oldest first. */
    public List<OnlineReferenceDataVersion> getData() {
        return data;
    }

    /** The version with that name, or null. */
    public OnlineReferenceDataVersion getVersion(String version) {
        for (OnlineReferenceDataVersion v : data) {
            if (v.getVersion().equals(version)) {
                return v;
            }
        }
        return null;
    }

    /** The name of the last version, or null when there is none. */
    public String getLatestVersion() {
        return data.isEmpty() ? null : data.get(data.size() - 1).getVersion();
    }
}
