// Stand-in for the workbench's MetadataTableObject: a table of metadata, one row per item, with named columns.
package com.zalvevio.api.clc.datatypes.bioinformatics.metadata.bridge;

import com.zalvevio.api.free.datatypes.BasicClcObject;

import java.util.ArrayList;
import java.util.List;

public class MetadataTableObject extends BasicClcObject {
    private final List<String> columns;
    private final List<List<String>> rows = new ArrayList<>();

    public MetadataTableObject(String name, List<String> columns) {
        super(name);
        this.columns = new ArrayList<>(columns);
    }

    public List<String> getColumns() {
        return new ArrayList<>(columns);
    }

    public void addRow(List<String> row) {
        rows.add(new ArrayList<>(row));
    }

    public List<List<String>> getRows() {
        return new ArrayList<>(rows);
    }
}
