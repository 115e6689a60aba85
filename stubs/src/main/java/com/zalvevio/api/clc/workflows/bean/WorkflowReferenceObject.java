// Stand-in for the workbench's WorkflowReferenceObject: one reference data object a workflow refers to.
package com.zalvevio.api.clc.workflows.bean;

import java.io.Serializable;
import java.util.Objects;

public class WorkflowReferenceObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String organism;
    private String location;
    private String path;
    private String version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganism() {
        return organism;
    }

    public void setOrganism(String organism) {
        this.organism = organism;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WorkflowReferenceObject)) {
            return false;
        }
        WorkflowReferenceObject w = (WorkflowReferenceObject) o;
        return Objects.equals(name, w.name) && Objects.equals(organism, w.organism) && Objects.equals(location, w.location) && Objects.equals(path, w.path)
                && Objects.equals(version, w.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, organism, location, path, version);
    }

    @Override
    public String toString() {
        return name + " (" + path + ")";
    }
}
