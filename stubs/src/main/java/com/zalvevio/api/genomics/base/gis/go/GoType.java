// Stand-in for the workbench's GoType: the three kinds of GO terms.
package com.zalvevio.api.genomics.base.gis.go;

public enum GoType {
    BIOLOGICAL_PROCESS("P", "Biological process"), MOLECULAR_FUNCTION("F", "Molecular function"), CELLULAR_COMPONENT("C", "Cellular component");

    private final String aspect;
    private final String text;

    GoType(String aspect, String text) {
        this.aspect = aspect;
        this.text = text;
    }

    /** The letter GO annotation tables give the kind by. */
    public String getAspect() {
        return aspect;
    }

    @Override
    public String toString() {
        return text;
    }
}
