// Stand-in for the workbench's ReferenceDataElements: the stored library of reference data elements.
package com.zalvevio.datatypes.references;

import com.zalvevio.api.free.datatypes.BasicClcObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ReferenceDataElements extends BasicClcObject {
    private final List<ReferenceDataElement> elements = new ArrayList<>();

    private ReferenceDataElements() {
        super("Reference Data Elements Library");
    }

    public static ReferenceDataElements newReferenceDataElementsLibraryInstance() {
        return new ReferenceDataElements();
    }

    public List<ReferenceDataElement> getReferenceDataElements() {
        return elements;
    }

    public List<ReferenceDataElement> getUnmodifiedReferenceDataElements() {
        return Collections.unmodifiableList(elements);
    }

    /** Adds the elements, each in place of an element with the same organism, location and version. */
    public void addOrReplace(Collection<ReferenceDataElement> added) {
        for (ReferenceDataElement e : added) {
            elements.removeIf(old -> Objects.equals(old.getOrganism(), e.getOrganism()) && Objects.equals(old.getLocation(), e.getLocation())
                    && Objects.equals(old.getVersion(), e.getVersion()));
            elements.add(e);
        }
    }
}
