// Stand-in for the workbench's TabularLoader: reads comma- or tab-separated table files; Excel files are not read here.
package com.zalvevio.progene.base.tabular;

import com.zalvevio.api.clc.util.tabular.TabularImport;
import com.zalvevio.api.clc.util.tabular.TabularImportException;
import com.zalvevio.api.clc.util.tabular.TabularImportSettings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class TabularLoader {
    /** The table files the loader reads. */
    public static final com.zalvevio.api.base.io.ClcFileFilter TABULAR_FILE_FILTER = new com.zalvevio.api.base.io.ClcFileFilter(new String[]{"csv", "tsv", "txt"}, "Table files");

    private TabularLoader() {
    }

    public static TabularImport importTabular(File file, TabularImportSettings settings) throws TabularImportException {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            throw new TabularImportException("Excel files cannot be read by this workbench; save the table as CSV", null);
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath());
        } catch (IOException e) {
            throw new TabularImportException("Cannot read " + file.getName(), e);
        }
        String separator = name.endsWith(".tsv") || name.endsWith(".txt") ? "\t" : ",";
        List<String[]> rows = new ArrayList<>();
        int columns = 0;
        for (String l : lines) {
            if (!l.isBlank()) {
                String[] cells = l.split(separator, -1);
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = cells[i].trim();
                }
                rows.add(cells);
                columns = Math.max(columns, cells.length);
            }
        }
        List<String> names = new ArrayList<>();
        if (!settings.isIgnoreHeaders() && !rows.isEmpty()) {
            for (String n : rows.remove(0)) {
                names.add(n);
            }
        }
        for (int i = names.size(); i < columns; i++) {
            names.add("Column " + (i + 1));
        }
        return new TabularImport(names, rows);
    }
}
