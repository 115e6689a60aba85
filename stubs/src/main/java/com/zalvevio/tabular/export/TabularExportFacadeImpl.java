// Stand-in for the workbench's table export: writes tables as comma- or tab-separated text; column names are written when any is given.
package com.zalvevio.tabular.export;

import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.base.process.ProgressMeasurer;
import com.zalvevio.api.clc.util.tabular.export.TabularExportException;
import com.zalvevio.api.clc.util.tabular.export.TabularExportFacade;
import com.zalvevio.api.clc.util.tabular.export.TabularExportSettings;
import com.zalvevio.api.free.datatypes.ClcTableModel;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.baseimplementation.exportplugins.TsvExportPlugin;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TabularExportFacadeImpl implements TabularExportFacade {
    public static final ClcFileFilter CSV_FILE_FILTER = new ClcFileFilter(new String[]{"csv"}, "Comma-separated values (.csv)");

    @Override
    public Collection<ClcFileFilter> getExportTabularFileFilters(WorkbenchManager manager) {
        return List.of(CSV_FILE_FILTER, TsvExportPlugin.FILE_FILTER);
    }

    /** Writes the rows; the extension of the chosen format is added to a file name without it. */
    @Override
    public void exportTabular(GeneralClcTabular tabular, File file, TabularExportSettings settings, WorkbenchManager manager, ProgressMeasurer progress)
            throws TabularExportException {
        boolean tsv = settings.getChosenFileFilter() == TsvExportPlugin.FILE_FILTER;
        String separator = tsv ? "\t" : ",";
        File target = settings.getChosenFileFilter() == null || settings.getChosenFileFilter().accept(file) ? file
                : new File(file.getPath() + (tsv ? ".tsv" : ".csv"));
        ClcTableModel t = tabular.getTableModel();
        try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(target.toPath()))) {
            List<String> cells = new ArrayList<>();
            boolean named = false;
            for (int c = 0; c < t.getColumnCount(); c++) {
                cells.add(t.getColumnName(c));
                named |= !t.getColumnName(c).isEmpty();
            }
            if (named) {
                w.println(String.join(separator, cells));
            }
            for (int r = 0; r < t.getRowCount(); r++) {
                cells.clear();
                for (int c = 0; c < t.getColumnCount(); c++) {
                    cells.add(String.valueOf(t.getValueAt(r, c)));
                }
                w.println(String.join(separator, cells));
            }
        } catch (IOException e) {
            throw new TabularExportException("Cannot write " + target, e);
        }
    }
}
