/*
 * Static helpers that move a barcode table between the workbench and files or stored table
 * elements. Export shows a save chooser, copies the table with blank column headers and writes it
 * in the chosen tabular format. Import shows an open chooser limited to the CSV and Excel plugins,
 * loads the file behind a busy dialog, asks the importable to validate it and then to populate
 * itself. Callbacks report the chosen file and decide whether a validation message stops the
 * import; the short import overload passes no-op defaults. A further helper picks one stored table
 * element through a selector dialog.
 */
package com.zalvevio.genomics.actions.multiplexing;

import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.base.io.ImportExportFileFormat;
import com.zalvevio.api.base.io.ImportPlugin;
import com.zalvevio.api.base.io.ImportPluginManager;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.math.misc.SingleReference;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.base.process.ProgressMeasurer;
import com.zalvevio.api.clc.util.tabular.TabularImport;
import com.zalvevio.api.clc.util.tabular.TabularImportException;
import com.zalvevio.api.clc.util.tabular.TabularImportSettings;
import com.zalvevio.api.clc.util.tabular.export.TabularExportException;
import com.zalvevio.api.clc.util.tabular.export.TabularExportFacade;
import com.zalvevio.api.clc.util.tabular.export.TabularExportSettings;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.ClcTableModel;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.gui.components.ClcFileExportChooser;
import com.zalvevio.api.free.gui.components.FileChooserFactory;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.ObjectSelectorDialog;
import com.zalvevio.api.free.gui.dialog.BusyDialog;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.baseimplementation.exportplugins.ExcelExportPlugin;
import com.zalvevio.baseimplementation.exportplugins.TsvExportPlugin;
import com.zalvevio.progene.base.tabular.TabularLoader;
import com.zalvevio.tabular.export.TabularExportFacadeImpl;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JFileChooser;

import org.eclipse.collections.api.block.function.Function;
import org.slf4j.Logger;

public final class TableModelImportExport {
    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Algo, "TableModelImportExport");
    /**
     * One shared facade instance supplies both the export file filters and the export call itself.
     */
    private static final TabularExportFacade TABULAR_EXPORT_FACADE = new TabularExportFacadeImpl();

    private static JFileChooser getExportFileChooser(WorkbenchManager manager, String title) {
        ClcFileExportChooser chooser = FileChooserFactory.getClcFileExportChooser("Export", null, title);
        chooser.setAcceptAllFileFilterUsed(false);

        Collection<ClcFileFilter> fileFilters = TABULAR_EXPORT_FACADE.getExportTabularFileFilters(manager);
        for (ClcFileFilter fileFilter : fileFilters) {
            // The TSV filter is dropped, and the XLS filter becomes the preselected one whenever
            // it is offered; every other filter is added without being selected.
            if (TsvExportPlugin.FILE_FILTER.equals(fileFilter)) {
                continue;
            } else {
                chooser.addChoosableFileFilter(fileFilter);
                if (ExcelExportPlugin.ExcelXlsExportPlugin.XLS_FILE_FILTER.equals(fileFilter)) {
                    chooser.setFileFilter(fileFilter);
                }
            }
        }
        return chooser;
    }

    private static JFileChooser getImportFileChooser(WorkbenchManager manager, String title) {
        ClcFileExportChooser chooser = FileChooserFactory.getClcFileExportChooser("Import", null, title);
        chooser.setAcceptAllFileFilterUsed(false);

        for (ImportPlugin ip : getImportPlugins(manager)) {
            // A format whose extension starts with "xls" is preselected, and every plugin's format
            // is still added as a choice.
            if (ip.getImportFormat().getFileExtensionAsString().startsWith("xls")) {
                chooser.setFileFilter(ip.getImportFormat());
            }
            chooser.addChoosableFileFilter(ip.getImportFormat());
        }
        return chooser;
    }

    private static List<ImportPlugin> getImportPlugins(WorkbenchManager manager) {
        List<ImportPlugin> ip = new ArrayList<ImportPlugin>();
        ImportPluginManager ipm = manager.getImportPluginManager();

        // Only the CSV and Excel plugins are offered, in that order.
        ImportPlugin csvPlugin = ipm.getPluginFromFormat(manager, ImportExportFileFormat.csv);
        ip.add(csvPlugin);
        ImportPlugin excelPlugin = ipm.getPluginFromFormat(manager, ImportExportFileFormat.excel);
        ip.add(excelPlugin);

        return ip;
    }

    public static void exportData(ExportableBarcodeTable exportable, WorkbenchManager manager, String title) {
        JFileChooser fchooser = getExportFileChooser(manager, title);
        fchooser.setApproveButtonText("Export");
        // Cancelling or closing the dialog returns without exporting anything.
        int answer = fchooser.showSaveDialog(manager.getCurrentMainFrame());
        if (answer != ClcFileExportChooser.APPROVE_OPTION) {
            return;
        }

        // The cast holds because the accept-all filter is disabled and only filters from the
        // export facade are added.
        ClcFileFilter ff = (ClcFileFilter) fchooser.getFileFilter();
        File file = fchooser.getSelectedFile();
        GeneralClcTabular baseTabular = exportable.createGeneralClcTabular();
        // The exported copy keeps the name and header text but blanks every column header.
        GeneralClcTabular tabular = stripHeader(baseTabular);
        TabularExportSettings settings = TabularExportSettings.begin()
                .chosenFileFilter(ff)
                .finish();
        ProgressMeasurer activity = new ProgressMeasurer();
        try {
            TABULAR_EXPORT_FACADE.exportTabular(tabular, file, settings, manager, activity);
        } catch (TabularExportException e) {
            LOGGER.error("", e);
        }

        if (tabular != null) {
            tabular.increaseUsage();
            tabular.decreaseUsage();
        }
    }

    /**
     * Copies every cell row by row into a new tabular whose n headers are empty strings. Example:
     * 3 columns and 2 rows give headers of three empty strings and two rows of 3 values. A cell
     * that is not Serializable makes the cast throw ClassCastException.
     */
    private static GeneralClcTabular stripHeader(GeneralClcTabular tabular) {
        ClcTableModel tm = tabular.getTableModel();
        int n = tm.getColumnCount();
        String[] header = new String[n];
        for (int i=0; i<n; i++) {
            header[i] = "";
        }

        GeneralClcTabular.Builder builder = GeneralClcTabular.createBuilder(tabular.getName(), tabular.getHeaderText(), header);
        for (int r=0; r<tm.getRowCount(); r++) {
            Serializable[] row = new Serializable[n];
            for (int c=0; c<n; c++) {
                row[c] = (Serializable) tm.getValueAt(r, c);
            }
            builder.addRow(row);
        }
        return builder.finish();
    }

    public static void importData(ImportableBarcodeTable importable, WorkbenchManager manager, String title) {
        // With the no-op callbacks the chosen file is never reported, and an invalid table still
        // goes on to population because onInvalidTabular returns false.
        importData(importable, manager, title, NULL_INSTANCE, NullImportTableCallback.NULL_INSTANCE);
    }

    public static void importData(ImportableBarcodeTable importable, WorkbenchManager manager, String title, SelectedFileCallback callback, ImportTableCallback importTableCallback) {
        JFileChooser fchooser = getImportFileChooser(manager, title);
        int answer = fchooser.showOpenDialog(manager.getCurrentMainFrame());
        if (answer != ClcFileExportChooser.APPROVE_OPTION) {
            return;
        }
        File file = fchooser.getSelectedFile();
        // The file callback runs only when the import returned true, so a cancelled, failed or
        // rejected import never reports a file.
        boolean imported = importData(importable, manager, file, importTableCallback);
        if (imported) {
            callback.onSelectedFile(file);
        }
    }

    /**
     * The loader runs inside the busy dialog's Runnable, and a SingleReference carries its result
     * out because the inner class cannot assign a local variable. On TabularImportException the
     * user sees an error, the reference stays null and the method returns false.
     */
    public static boolean importData(ImportableBarcodeTable importable, WorkbenchManager manager, File file, final ImportTableCallback callback) {
        final SingleReference<TabularImport> tabular = new SingleReference<TabularImport>(null);
        BusyDialog.showBusyMessage("Importing " + file.getName(), manager.getCurrentMainFrame(), true, new Runnable() {
            @Override
            public void run() {
                try {
                    // Headers are ignored on import, which fits the blank headers this class
                    // writes on export.
                    TabularImportSettings settings = TabularImportSettings.begin().ignoreHeaders(true).finish();
                    tabular.r = TabularLoader.importTabular(file, settings);
                } catch (TabularImportException e) {
                    ClcMessages.showError(manager.getCurrentMainFrame(), "Error", "Could not import file.\n" + e.getMessage());
                    LOGGER.error("Could not import file", e);
                }
            }
        }, true);
        TabularImport t = tabular.r;
        if (t != null) {
            try {
                ClcTableModel tm = t.getTableModel();
                String message = importable.checkValidIncomingTable(tm);
                // A non-null message means the table failed validation; the callback returning
                // true aborts, while false lets population proceed despite the message.
                if (message != null) {
                    if (callback.onInvalidTabular(message)) {
                        return false;
                    }
                }
                boolean imported = importable.populateFromIncomingTable(tm);
                return imported;
            } finally {
                // The import is closed in the finally block whether validation aborts, population
                // succeeds or population throws.
                t.close();
            }
        } else {
            return false;
        }
    }

    /**
     * The restrictor allows a single element and runs the validator on each candidate, so a
     * non-null message rejects that candidate and shows the message. The cast inside the check
     * relies on the class restriction to GeneralClcTabular.
     */
    public static void selectBarcodeTableElement(ImportableBarcodeTable importable, WorkbenchManager manager, final Consumer<GeneralClcTabular> barcodeTableHandler, final Function<GeneralClcTabular, String> barcodeTableValidator) {
        MultiSelectClassRestrictor restrictor = new MultiSelectClassRestrictor(new Class[]{GeneralClcTabular.class}, "Barcode table")
            .allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT)
            .allowAddWhen(new SelectionAddConstraint() {
            public void check(ClcObject[] inputObjects, ClcObject[] currentSelectedObjects, ClcObject candidateObject, Target<String> errorMessages) {
                String invalidMessage = barcodeTableValidator.apply((GeneralClcTabular) candidateObject);
                if (invalidMessage != null) {
                    errorMessages.put(invalidMessage);
                }
            }
        });
        ObjectSelectorDialog dialog = new ObjectSelectorDialog(manager.getCurrentMainFrame(), "OK", "Cancel", manager, restrictor) {
            private static final long serialVersionUID = 1L;
            @Override
            protected void confirmPressed() {
                super.confirmPressed();
                ClcObject[] selectedObjects = getSelectedObjects();
                // The handler runs only when exactly one object is selected on confirm; cancelling
                // never calls it.
                if (selectedObjects.length == 1) {
                    barcodeTableHandler.accept((GeneralClcTabular)selectedObjects[0]);
                }
            }
        };
        // The dialog is made modal before it is shown, so the user must finish the selection
        // before returning to the main frame.
        dialog.setModal(true);
        dialog.setSize(520, 640);
        dialog.setLocationRelativeTo(manager.getCurrentMainFrame());
        dialog.setTitle("Barcode table element");
        dialog.setVisible(true);
    }

    public interface SelectedFileCallback {
        void onSelectedFile(File file);
    }

    private static final SelectedFileCallback NULL_INSTANCE = new SelectedFileCallback() {
        @Override
        public void onSelectedFile(File file) {
        }
    };

    public interface ImportTableCallback {
        boolean onInvalidTabular(String message);
    }

    private static class NullImportTableCallback implements ImportTableCallback {
        /**
         * Always returns false, so a failed validation never stops the import on its own.
         */
        public static final ImportTableCallback NULL_INSTANCE = new NullImportTableCallback();
        public boolean onInvalidTabular(String message) { return false; }
    }


    /**
     * The private constructor keeps the class static-only.
     */
    private TableModelImportExport() { }
}
