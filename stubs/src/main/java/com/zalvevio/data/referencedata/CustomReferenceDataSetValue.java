// Stand-in for the workbench's CustomReferenceDataSetValue: the serialized form of a custom reference data set.
package com.zalvevio.data.referencedata;

import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomReferenceDataSetValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;
    private final String description;
    private final Date createdDate;
    private final ArrayList<CustomReferenceDataElement> elements;
    private final long version;
    private final boolean locked;

    public CustomReferenceDataSetValue(String id, String name, String description, Date createdDate, List<CustomReferenceDataElement> elements, long version,
            boolean locked) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.createdDate = createdDate;
        this.elements = new ArrayList<>(elements);
        this.version = version;
        this.locked = locked;
    }

    /** Read back as the set itself. */
    protected Object readResolve() {
        CustomReferenceDataSet set = new CustomReferenceDataSet(id, name, description, createdDate, elements);
        set.setVersion(version);
        set.setLocked(locked);
        return set;
    }
}
