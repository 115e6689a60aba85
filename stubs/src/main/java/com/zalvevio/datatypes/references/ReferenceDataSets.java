// Stand-in for the workbench's ReferenceDataSets: the stored library of reference data sets.
package com.zalvevio.datatypes.references;

import com.zalvevio.api.free.datatypes.BasicClcObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class ReferenceDataSets extends BasicClcObject {
    private final List<ReferenceDataSet> referenceDataSets = new ArrayList<>();

    private ReferenceDataSets(String name) {
        super(name);
    }

    public static ReferenceDataSets newCustomReferenceDataSetsInstance() {
        return new ReferenceDataSets("Custom Reference Data Sets");
    }

    public static ReferenceDataSets newReferenceDataSetsLibraryInstance() {
        return new ReferenceDataSets("Reference Data Sets Library");
    }

    public List<ReferenceDataSet> getReferenceDataSets() {
        return referenceDataSets;
    }

    /** Adds the sets, each in place of a set with the same id and version. */
    public void addOrReplace(Collection<ReferenceDataSet> sets) {
        for (ReferenceDataSet s : sets) {
            referenceDataSets.removeIf(old -> Objects.equals(old.getId(), s.getId()) && Objects.equals(old.getLibraryVersion(), s.getLibraryVersion()));
            referenceDataSets.add(s);
        }
    }
}
