// Stand-in for the workbench's DownloadedReferenceData: a reference version that has been downloaded.
package com.zalvevio.datatypes.references;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class DownloadedReferenceData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;
    private final String organism;
    private final String type;
    private final String location;
    private final String version;
    private Date downloadedDate;

    public DownloadedReferenceData(String id, String name, String organism, String type, String location, String version) {
        this.id = id;
        this.name = name;
        this.organism = organism;
        this.type = type;
        this.location = location;
        this.version = version;
    }

    /** The folder path of a reference version below the reference location. */
    public static String getPath(String organism, String location, String version) {
        return organism + "/" + location + "/" + version;
    }

    public String getPath() {
        return getPath(organism, location, version);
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

    public String getLocation() {
        return location;
    }

    public String getVersion() {
        return version;
    }

    public Date getDownloadedDate() {
        return downloadedDate;
    }

    public void setDownloadedDate(Date downloadedDate) {
        this.downloadedDate = downloadedDate;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadedReferenceData)) {
            return false;
        }
        DownloadedReferenceData d = (DownloadedReferenceData) o;
        return Objects.equals(organism, d.organism) && Objects.equals(location, d.location) && Objects.equals(version, d.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(organism, location, version);
    }

    @Override
    public String toString() {
        return name + " (" + getPath() + ")";
    }
}
