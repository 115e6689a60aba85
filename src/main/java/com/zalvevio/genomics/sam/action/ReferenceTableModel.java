/*
 * Swing table model showing name, length and status for each reference read from the mapping
 * files. Each update replaces the ReferenceInfos, rereads files and selected references, picks a
 * warning text and colour, and fires a data change so views reload the rows. Repeated names among
 * the selected references give a red warning and make containErrors true until the next update.
 */
package com.zalvevio.genomics.sam.action;

import com.zalvevio.api.base.util.Null;
import com.zalvevio.api.free.gui.components.PersistenceMultiStructureBrowser;
import com.zalvevio.genomics.base.io.ngsexport.sam.SamExporter;

import java.awt.Color;
import java.io.File;
import java.net.URI;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang3.tuple.Pair;

public class ReferenceTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private static final NumberFormat INT_FORMATER = NumberFormat.getIntegerInstance();

    public static final int NAME_COL = 0;
    private static final int LENGTH_COL = 1;
    public static final int STATUS_COL = 2;

    /**
     * Starts with an empty instance so the table has zero rows before the first update.
     */
    private ReferenceInfos referenceInfos = new ReferenceInfos(false);
    /**
     * Set only by checkForDuplicateRefNames and cleared at the start of each update.
     */
    private boolean containsDuplicateRefNames = false;

    /**
     * In the name column the tooltip shows the file's download URI when one exists; otherwise, and
     * in the other columns, it shows the cell text.
     */
    public String getTooltip(int rowIndex, int columnIndex) {
        if (columnIndex == NAME_COL) {
            URI uri = referenceInfos.getURI(rowIndex);
            return uri == null ? getValueAt(rowIndex, columnIndex).toString() : uri.toASCIIString();
        } else {
            return getValueAt(rowIndex, columnIndex).toString();
        }
    }

    /**
     * Re-examine all references from sam-files and compared with the list of references from the reference data
     * source.
     *
     */
    public Pair<String, Color> update(List<File> files, boolean downloadReferences, PersistenceMultiStructureBrowser referencesField) {
        // A fresh instance keeps rows and statuses from earlier files or selections from carrying
        // over.
        referenceInfos = new ReferenceInfos(downloadReferences);
        String warningMessage = "";
        Color color = Color.BLACK;
        containsDuplicateRefNames = false;

        // With no files the table ends up empty, with an empty message in black.
        if (!Null.isEmpty(files)) {
            referenceInfos.addFiles(files);
            if (referencesField != null && referencesField.getSelectedObjects() != null) {
                referenceInfos.setReferences(referencesField.getSelectedObjects());
            }
            // A match error comes first; the no-match text is shown only without errors and keeps
            // the black colour.
            if (referenceInfos.containsErrors()) {
                warningMessage = "Please resolve the errors in the table";
                color = Color.RED;
            } else if (!referenceInfos.isAnythingMatched()) {
                warningMessage = "No matching references. Only unmapped reads can be imported.";
            }

            // The duplicate check runs last, so its red message replaces either earlier message.
            List<String> refNames = referenceInfos.getAllSelectedRefNames();
            if (!refNames.isEmpty()) {
                String containsDuplicated = checkForDuplicateRefNames(refNames);
                if (containsDuplicated != null) {
                    warningMessage = containsDuplicated;
                    color = Color.RED;
                }
            }
        }
        // Fired after the data is replaced so views reread the row count and cells.
        fireTableDataChanged();
        return Pair.of(warningMessage, color);
    }

    /**
     * Each name's first occurrence enters the unique set and every repeat goes into an ordered
     * set, so [chr1, chr2, chr1, chr1] reports chr1 once. It returns null when there are no
     * repeats.
     */
    protected String checkForDuplicateRefNames(List<String> refNames) {
        Set<String> uniqueRefNames = new HashSet<>();
        Set<String> duplicatedRefNames = new LinkedHashSet<>();
        for (String refName : refNames) {
            boolean canAddRef = uniqueRefNames.add(refName);
            if (!canAddRef) {
                duplicatedRefNames.add(refName);
            }
        }
        if (!duplicatedRefNames.isEmpty()) {
            containsDuplicateRefNames = true;
            return SamExporter.getDuplicatedRefsWarningMessage(duplicatedRefNames);
        }
        return null;
    }

    public ReferenceInfos getReferenceInfos() {
        return referenceInfos;
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public int getRowCount() {
        return referenceInfos.getCount();
    }

    /**
     * Combines match errors with the duplicate flag from the most recent update.
     */
    public boolean containErrors() {
        return referenceInfos.containsErrors() || containsDuplicateRefNames;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case NAME_COL -> {
                return referenceInfos.getName(rowIndex);
            }
            case LENGTH_COL -> {
                // Uses the default locale's integer format, so 248956422 shows with grouping such
                // as "248,956,422" in an English locale.
                return INT_FORMATER.format(referenceInfos.getLength(rowIndex));
            }
            case STATUS_COL -> {
                return referenceInfos.getStatus(rowIndex);
            }
        }
        // Reached for any column other than the three defined ones.
        throw new IndexOutOfBoundsException("column index (" + columnIndex + ") larger than " + getColumnCount());
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case NAME_COL -> {
                return "Name";
            }
            case LENGTH_COL -> {
                return "Length (bp)";
            }
            case STATUS_COL -> {
                return "Status";
            }
        }
        throw new IndexOutOfBoundsException("column index (" + column + ") larger than " + getColumnCount());
    }

}
