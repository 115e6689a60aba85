/*
 * Holds one immutable column-and-value pair of a sample's metadata, as written out by
 * MultiPlexAuxiliaryValues.
 */
package com.zalvevio.genomics.base.workflow.multiplex;

/**
 * One metadata value of a sample: the barcode table column it came from, and the value.
 */
public class MultiPlexAuxiliaryValue {
    private final String columnName;
    /**
     * May be null; the serializer then writes nothing after the equals sign.
     */
    private final String value;

    public MultiPlexAuxiliaryValue(String columnName, String value) {
        this.columnName = columnName;
        this.value = value;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getValue() {
        return value;
    }
}
