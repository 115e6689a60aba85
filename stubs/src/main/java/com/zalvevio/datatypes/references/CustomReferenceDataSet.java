// Stand-in for the workbench's CustomReferenceDataSet: a user's own reference data set.
package com.zalvevio.datatypes.references;

import com.zalvevio.data.referencedata.CustomReferenceDataSetValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class CustomReferenceDataSet implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;
    private final String description;
    private final Date createdDate;
    private final List<CustomReferenceDataElement> elements;
    private long version;
    private boolean locked;

    public CustomReferenceDataSet(String id, String name, String description, Date createdDate, Collection<CustomReferenceDataElement> elements) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.createdDate = createdDate;
        this.elements = new ArrayList<>(elements);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public List<CustomReferenceDataElement> getElements() {
        return elements;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Same name, description and elements. */
    public boolean sameContentsAs(CustomReferenceDataSet other) {
        return Objects.equals(name, other.name) && Objects.equals(description, other.description) && elements.equals(other.elements);
    }

    /** The value form that is written when the set is serialized. */
    public CustomReferenceDataSetValue writeReplace() {
        return new CustomReferenceDataSetValue(id, name, description, createdDate, elements, version, locked);
    }
}
