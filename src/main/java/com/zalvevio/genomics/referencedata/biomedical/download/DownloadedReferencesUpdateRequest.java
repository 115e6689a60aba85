/*
 * Immutable value holder for the identity fields of a downloaded reference (id, name, organism,
 * type, role, version) and the location where it was stored; DownloadedReferencesHandlerWb copies
 * these into a DownloadedReferenceData.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceData;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ReferenceDataElement;

public class DownloadedReferencesUpdateRequest {

    private final String id;
    private final String name;
    private final String organism;
    private final String type;
    private final String role;
    private final String version;
    private final ReferenceDataLocation location;

    public DownloadedReferencesUpdateRequest(String id, String name, String organism, String type, String role, String version, ReferenceDataLocation location) {
        this.id = id;
        this.name = name;
        this.organism = organism;
        this.type = type;
        this.role = role;
        this.version = version;
        this.location = location;
    }

    /**
     * The role field is filled from the online data's location, and the version from the element
     * rather than the online data.
     */
    public DownloadedReferencesUpdateRequest(OnlineReferenceData ord, ReferenceDataElement element, ReferenceDataLocation location) {
        this(ord.getId(), ord.getName(), ord.getOrganism(), ord.getType(), ord.getLocation(), element.getVersion(), location);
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

    public String getType() {
        return type;
    }

    public String getRole() {
        return role;
    }

    public String getVersion() {
        return version;
    }

    public ReferenceDataLocation getLocation() {
        return location;
    }
}
