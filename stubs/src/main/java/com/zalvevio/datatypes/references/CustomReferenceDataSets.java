// Stand-in for the workbench's CustomReferenceDataSets: the stored list of a location's custom reference data sets.
package com.zalvevio.datatypes.references;

import com.zalvevio.api.free.datatypes.BasicClcObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CustomReferenceDataSets extends BasicClcObject {
    private final List<CustomReferenceDataSet> dataSets = new ArrayList<>();

    public CustomReferenceDataSets() {
        super("Custom Reference Data Sets");
    }

    public Collection<CustomReferenceDataSet> getDataSets() {
        return new ArrayList<>(dataSets);
    }

    public void addDataSet(CustomReferenceDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public void removeDataSet(CustomReferenceDataSet dataSet) {
        dataSets.removeIf(d -> d.getId().equals(dataSet.getId()));
    }

    /** Puts the set in place of the one with its id. */
    public void updateDataSet(CustomReferenceDataSet dataSet) {
        for (int i = 0; i < dataSets.size(); i++) {
            if (dataSets.get(i).getId().equals(dataSet.getId())) {
                dataSets.set(i, dataSet);
            }
        }
    }

    public CustomReferenceDataSet findById(String id) {
        for (CustomReferenceDataSet d : dataSets) {
            if (d.getId().equals(id)) {
                return d;
            }
        }
        return null;
    }
}
