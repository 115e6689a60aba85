// Stand-in for the workbench's VariantTableConfiguration: the columns of the table view of variant tracks, the workbench's own (place, reference, allele) first, then those plug-ins add.
package com.zalvevio.api.free.datatypes.bioinformatics.variant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class VariantTableConfiguration {
    private static final Map<String, Function<Variant, String>> COLUMNS = new LinkedHashMap<>();

    static {
        reset();
    }

    private VariantTableConfiguration() {
    }

    /** Adds a column after those already there; a column of the same name is replaced. */
    public static synchronized void addColumn(String name, Function<Variant, String> value) {
        COLUMNS.put(name, value);
    }

    public static synchronized List<String> getColumnNames() {
        return new ArrayList<>(COLUMNS.keySet());
    }

    /** The cells of the variant's row. */
    public static synchronized List<String> getRow(Variant variant) {
        List<String> row = new ArrayList<>();
        for (Function<Variant, String> f : COLUMNS.values()) {
            row.add(f.apply(variant));
        }
        return row;
    }

    /** Only the workbench's own columns, as when the workbench starts again. */
    public static synchronized void reset() {
        COLUMNS.clear();
        COLUMNS.put("Chromosome", Variant::getChromosome);
        COLUMNS.put("Region", v -> String.valueOf(v.getPosition() + 1));
        COLUMNS.put("Reference", Variant::getReference);
        COLUMNS.put("Allele", Variant::getAllele);
    }
}
