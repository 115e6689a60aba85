/*
 * Builds the Swing table for the SRA paired-end settings step, with one row per editable entry of
 * the step model showing accession, reads available, import read structure, distance range and
 * read orientation. Cells cannot be edited in place. A double-click or the Edit Selected Rows
 * button opens a customize dialog seeded from the selected rows. Its callback writes the new
 * settings into the model for every selected row and then refreshes the table. A single shared
 * renderer sets per-cell tooltips, a warning icon and background shading by reading the model
 * directly, and commit hands the result to the model for formatting into the download parameters.
 */
package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.IlluminaReadStructureParser;
import com.zalvevio.api.clc.gui.components.WarningLabel;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.api.free.gui.focus.ClcFocusLabel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.base.sra.SraCaptions;
import com.zalvevio.genomics.base.sra.download.SraDownloadUserCustomizableEntry;
import com.zalvevio.genomics.base.sra.download.SraTools;
import com.zalvevio.genomics.base.sra.search.SraAvailableReadStructure;
import com.zalvevio.genomics.base.sra.search.SraSearchResultObject;
import com.zalvevio.plugins.editors.structural.sequencelist.PairedStatusDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

final class SraDownloadTableStepView extends ClcWizardStepView {
    /**
     * Column positions shared by the table model, the column-name switch and the renderer;
     * COLUMN_COUNT must equal the number of these.
     */
    private static final int RUN_ACCESSION_COLUMN = 0;
    private static final int READ_AVAILABLE_COLUMN = 1;
    private static final int IMPORT_STRUCTURE_COLUMN = 2;
    private static final int DISTANCE_COLUMN = 3;
    private static final int READ_ORIENTATION_COLUMN = 4;

    private static final int COLUMN_COUNT = 5;

    /**
     * The editable columns (structure, distance, orientation) are shaded gray to match the "Shaded
     * values can be edited" hint, while accession and reads-available stay white.
     */
    private static final Color NOT_EDITABLE = Color.white;
    private static final Color NOT_EDITED = Color.lightGray;
    private static final Color EDITED = Color.lightGray;
    private static final String SINGLE_READS_TOOLTIP = "The reads will be imported as single reads";
    public static final String NA = "N/A";
    private static final String DEFAULT = "Use SRA defaults";

    private SraWizardTableModel tableModel;
    private JTable table;
    private JPanel tablePanel;
    private JScrollPane tableScroll;
    private final SraWizardTableCellRenderer renderer = createRenderer();
    private ClcWizardStepLayout viewLayout;
    private WorkbenchManager manager;
    private SraDownloadTableStepModel model;
    /**
     * HTML tooltip per row listing the available read structures, filled lazily by the renderer
     * and never cleared; the search result behind a row is fixed once the step model is built, so
     * a cached entry stays valid.
     */
    private final Map<Integer, String> rowIndexToReadStructuresToolTip = new HashMap<>();

    private final SraWizardTableCellRenderer createRenderer() {
        SraWizardTableCellRenderer cellRenderer = new SraWizardTableCellRenderer();
        cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        return cellRenderer;
    }

    /**
     * The model is kept in a field and passed to the superclass; the table model reads it through
     * getSraModel() while the renderer and dialog code use the field.
     */
    SraDownloadTableStepView(final SraDownloadTableStepModel model, final WorkbenchManager manager) {
        super(model);
        this.model = model;
        this.manager = manager;
    }

    private SraDownloadTableStepModel getSraModel(){
        return (SraDownloadTableStepModel)getModel();
    }

    /**
     * Always succeeds; the model formats all entries into the runs parameter.
     */
    @Override
    public boolean commit() {
        model.commit();
        return true;
    }

    @Override
    public void updateUI() {
        // tableModel is created in getUI, so this must not run before the first getUI call; it
        // redraws every row from the model.
        tableModel.fireTableDataChanged();
    }

    @Override
    public JComponent getUI() {
        // The component tree is built once and reused on later visits to the step; only the data
        // refresh below runs every time.
        if(viewLayout==null){
            viewLayout = new ClcWizardStepLayout();
            viewLayout.setLayout(new BorderLayout());
            tableModel = new SraWizardTableModel();
            table = new JTable(tableModel);
            table.setRowSelectionAllowed(true);
            table.getTableHeader().setReorderingAllowed(false);
            // Every column shares the one renderer so tooltips, icons and shading apply to all
            // cells.
            Collections.list(table.getColumnModel().getColumns()).stream().forEach(x -> {
                x.setMinWidth(90);
                x.setCellRenderer(renderer);
            });
            table.setRowHeight(23);
            tablePanel = new JPanel(new GridBagLayout());
            tableScroll = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            // The outer empty border leaves 10 px below the hint box; inside it a 1 px gray frame
            // surrounds 5 px of padding.
            CompoundBorder border = new CompoundBorder(new EmptyBorder(0, 0, 10, 0), new CompoundBorder(new MatteBorder(1, 1, 1, 1, Color.gray), new EmptyBorder(5, 5, 5, 5)));
            ClcFocusLabel infoText = new ClcFocusLabel("<html>Shaded values can be edited.<br></html>");
            infoText.setBorder(border);

            // Row 0 holds the hint label with no vertical weight, row 1 the scrolling table, which
            // takes the extra height, and row 2 the button, centered at its preferred size.
            GridBagConstraints cs = new GridBagConstraints();
            cs.weighty = 0.0;
            cs.weightx = 1;
            cs.anchor = GridBagConstraints.PAGE_START;
            cs.fill = GridBagConstraints.BOTH;
            cs.gridwidth = 1;
            cs.gridy = 0;
            tablePanel.add(infoText, cs);
            cs.anchor = GridBagConstraints.PAGE_END;
            cs.weighty = 0.9;
            cs.gridy = 1;
            tablePanel.add(tableScroll, cs);

            // Double-clicking a row opens the dialog; with no selected row nothing happens.
            table.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Only a second click opens the dialog; the selection is checked inside
                    // handleMouseClick.
                    if ( e.getClickCount() == 2 )
                        handleMouseClick(e);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    if ( e.getClickCount() == 2 )
                        handleMouseClick(e);
                }

                private void handleMouseClick(MouseEvent e){
                    JTable tab = (JTable)e.getSource();
                    if(tab.getSelectedRows().length == 0)
                        return;
                    createPairedStatusBox(tab);
                }
            });
            JButton editSelected = new JButton("Edit Selected Rows");
            editSelected.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    createPairedStatusBox(table);
                }
            });
            // Disabled until the listener below sees a non-empty selection, since
            // createPairedStatusBox needs at least one selected row.
            editSelected.setEnabled(false);
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // Keeps the button in step with the selection, including when the selection is
                    // cleared.
                    ListSelectionModel t = (ListSelectionModel)e.getSource();
                    editSelected.setEnabled(!t.isSelectionEmpty());
                }
            });
            cs.weighty = 0.0;
            ++cs.gridy;
            cs.anchor = GridBagConstraints.CENTER;
            cs.fill = GridBagConstraints.NONE;
            tablePanel.add(editSelected, cs);
            viewLayout.add(tablePanel);
        }
        updateUI();
        return viewLayout;
    }

    private void createPairedStatusBox(JTable table) {
        // getSelectedRow gives the first selected row, which seeds the dialog; no row sorter is
        // installed, so view rows are used directly as entry indices.
        SraDownloadUserCustomizableEntry selectedEntry = model.getEntry(table.getSelectedRow());
        PairedStatusDialog.PairedStatus ps;
        if (selectedEntry.isPaired()) {
            int minDistance = selectedEntry.getMinDistance();
            int maxDistance = selectedEntry.getMaxDistance();
            // Widens the distance range to cover all selected rows: rows with 100-300 and 200-500
            // give 100-500. This only happens when the first row is paired; otherwise the dialog
            // starts as not paired whatever the other rows hold.
            for (int i: table.getSelectedRows()) {
                SraDownloadUserCustomizableEntry entry = model.getEntry(i);
                minDistance = Math.min(entry.getMinDistance(), minDistance);
                maxDistance = Math.max(entry.getMaxDistance(), maxDistance);
            }
            // An UNKNOWN orientation is replaced by SraTools' default before it reaches the
            // dialog, as in the table display.
            PairedSequenceListTools.ReadOrientation ro = SraTools.defaultIfUnknown(selectedEntry.getReadOrientation());
            ps = PairedStatusDialog.PairedStatus.createPaired(minDistance, maxDistance, ro);
        } else {
            ps = PairedStatusDialog.PairedStatus.createNotPaired();
        }
        this.table.requestFocusInWindow();

        // One list of available read structures per selected row, in selection order, so the
        // dialog can offer choices for all of them; a row's list may be null.
        List<List<? extends SraAvailableReadStructure>> allAvailableReadStructures = new ArrayList<>();
        for (int entryIndex: table.getSelectedRows()) {
            SraSearchResultObject searchResult = model.getSearchResult(entryIndex);
            List<? extends SraAvailableReadStructure> availableReadStructures = searchResult.getAvailableReadStructures();
            allAvailableReadStructures.add(availableReadStructures);
        }

        // The starting structures come from the first selected row only.
        List<String> mainReadStructure = selectedEntry.getMainReadStructure();
        List<String> mateReadStructure = selectedEntry.getMateReadStructure();
        SraDownloadCustomizeDialog.ResultCallback resultCallback = new SraDownloadWizardDialogCallback();

        // The dialog is parented to the workbench main frame and uses the panel's background
        // colour; results come back through the callback, not a return value.
        SraDownloadCustomizeDialog dialog = new SraDownloadCustomizeDialog(manager.getCurrentMainFrame(), ps, tablePanel.getBackground(), allAvailableReadStructures, mainReadStructure, mateReadStructure, resultCallback);
        dialog.setVisible(true);
    }

    /**
     * Applies dialog results to the rows selected at the time each method is called, not to a
     * snapshot taken when the dialog opened.
     */
    private class SraDownloadWizardDialogCallback implements SraDownloadCustomizeDialog.ResultCallback {
        @Override
        public void commitPairedStatus(PairedStatusDialog.PairedStatus newPairedStatus) {
            for (int i : SraDownloadTableStepView.this.table.getSelectedRows()) {
                SraDownloadTableStepView.this.model.editRunPairedStatus(i, newPairedStatus);
            }
        }

        @Override
        public void commitReadStructures(List<String> newMainReadStructure, List<String> newMateReadStructure) {
            for(int i: SraDownloadTableStepView.this.table.getSelectedRows()){
                SraDownloadTableStepView.this.model.editRunImportStructure(i, newMainReadStructure, newMateReadStructure);
            }
        }

        @Override
        public void done() {
            // Redraws the table so edited values and shading show.
            SraDownloadTableStepView.this.updateUI();
        }
    }

    private class SraWizardTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            // Row count is the number of editable entries; runs that cannot be configured never
            // appear in the table.
            return getSraModel().getEntryCount();
        }

        @Override
        public int getColumnCount() {
            return COLUMN_COUNT;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Editing is done only through the customize dialog, never in the cell.
            return false;
        }

        @Override
        public String getColumnName(int column){
            switch( column ) {
            case RUN_ACCESSION_COLUMN:
                return SraCaptions.RUN_ACCESSION;
            case READ_AVAILABLE_COLUMN:
                return SraCaptions.READS_AVAILABLE;
            case IMPORT_STRUCTURE_COLUMN:
                return SraCaptions.IMPORT_READ_STRUCTURE;
            case DISTANCE_COLUMN:
                return "Distance";
            case READ_ORIENTATION_COLUMN:
                return SraCaptions.READ_ORIENTATION;
            default:
                throw new IllegalArgumentException("Unexpected column");
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex){
            SraDownloadTableStepModel sraModel = getSraModel();
            SraDownloadUserCustomizableEntry entry = sraModel.getEntry(rowIndex);
            switch( columnIndex ){
            case RUN_ACCESSION_COLUMN:
                return entry.getRunAccession();
            case READ_AVAILABLE_COLUMN: {
                SraSearchResultObject searchResult = sraModel.getSearchResult(rowIndex);
                // A null value from the search result is shown as N/A.
                String shortReadsAvailable = searchResult.getShortReadsAvailable();
                if(shortReadsAvailable!=null)
                    return shortReadsAvailable;
                else
                    return NA;
            }
            case IMPORT_STRUCTURE_COLUMN: {
                List<String> mainReadStructure = entry.getMainReadStructure();
                List<String> mateReadStructure = entry.getMateReadStructure();
                // A null main structure means the SRA defaults are used and shows the DEFAULT
                // text; otherwise the parser formats main and mate together, or main alone when
                // there is no mate.
                if ( mainReadStructure == null ) {
                    return DEFAULT;
                }
                else if ( mateReadStructure != null ) {
                    return IlluminaReadStructureParser.formatReadStructureAsString(List.of(mainReadStructure, mateReadStructure));
                } else {
                    return IlluminaReadStructureParser.formatReadStructureAsString(List.of(mainReadStructure));
                }
            }
            case DISTANCE_COLUMN:
                // Shown as "min - max", e.g. "100 - 500", only when the entry will import as
                // paired; otherwise N/A.
                if(entry.isPairedOnImport()) {
                    return entry.getMinDistance()+" - "+ entry.getMaxDistance();
                }
                else
                    return NA;
            case READ_ORIENTATION_COLUMN:
                if(entry.isPairedOnImport()) {
                    // Only paired imports show an orientation; UNKNOWN is shown as the caption of
                    // the default orientation.
                    PairedSequenceListTools.ReadOrientation readOrientation = SraTools.defaultIfUnknown(entry.getReadOrientation());
                    return readOrientation.getCaption();
                }else
                    return NA;
            default:
                return null;
            }
        }
    }

    /**
     * One instance paints every cell, so each call must reset what earlier cells set: tooltip,
     * icon and colours.
     */
    private class SraWizardTableCellRenderer extends DefaultTableCellRenderer{
        private static final long serialVersionUID = 1L;

        public SraWizardTableCellRenderer(){

        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
            // DefaultTableCellRenderer returns itself configured with the cell text and the
            // table's selection colours.
            JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            setLabelTooltip(label, row, column, value);
            setLabelIcon(label, row, column);
            // Skipping colours for selected cells keeps the selection highlight set by the
            // superclass.
            if(!isSelected)
                setLabelColor(label, row, column);
            return label;
        }

        private void setLabelTooltip(JLabel label, int row, int column, Object value) {
            // The tooltip defaults to the cell text (null for a null value), and the switch then
            // overrides it for some columns.
            label.setToolTipText(Objects.toString(value, null));
            switch( column ){
            case READ_AVAILABLE_COLUMN: {
                // Rows with a known structure list get a cached HTML table of it; rows without one
                // get a fixed explanation.
                SraSearchResultObject searchResult = model.getSearchResult(row);
                List<? extends SraAvailableReadStructure> availableReadStructures = searchResult.getAvailableReadStructures();
                if (availableReadStructures != null) {
                    String availableReadStructuresToolTip = rowIndexToReadStructuresToolTip.get(row);
                    if (availableReadStructuresToolTip == null) {
                        availableReadStructuresToolTip = SraAvailableReadsTableCreator.generateAvailableReadStructuresHtml(availableReadStructures);
                        rowIndexToReadStructuresToolTip.put(row, availableReadStructuresToolTip);
                    }
                    label.setToolTipText(availableReadStructuresToolTip);
                } else {
                    label.setToolTipText("The structure of the reads was not available");
                }
                break;
            }
            // The read-structure warning is shown only while the row uses SRA defaults (no main
            // structure); once a structure is chosen, the cell keeps its own text as tooltip.
            case IMPORT_STRUCTURE_COLUMN: {
                SraSearchResultObject searchResult = model.getSearchResult(row);
                String readStructureWarning = searchResult.getReadStructureWarning();
                if (readStructureWarning != null) {
                    SraDownloadUserCustomizableEntry customizable = model.getEntry(row);
                    if (customizable.getMainReadStructure() == null) {
                        label.setToolTipText(readStructureWarning);
                    }
                }
                break;
            }
            case DISTANCE_COLUMN: {
                SraDownloadUserCustomizableEntry customizable = model.getEntry(row);
                if( customizable.isPairedOnImport() ) {
                    // HTML table with the minimum and maximum distance on separate rows.
                    StringBuilder sb = new StringBuilder();
                    sb.append("<html>");
                    sb.append("<table>");
                    sb.append("<tr><td>").append(SraCaptions.MINIMUM_DISTANCE).append(":</td><td>").append(customizable.getMinDistance()).append("</td></tr>");
                    sb.append("<tr><td>").append(SraCaptions.MAXIMUM_DISTANCE).append(":</td><td>").append(customizable.getMaxDistance()).append("</td></tr>");
                    sb.append("</table>");
                    sb.append("</html>");
                    label.setToolTipText(sb.toString());
                }
                else
                    label.setToolTipText(SINGLE_READS_TOOLTIP);
                break;
            }
            case READ_ORIENTATION_COLUMN: {
                SraDownloadUserCustomizableEntry customizable = model.getEntry(row);
                if(!customizable.isPairedOnImport())
                    label.setToolTipText(SINGLE_READS_TOOLTIP);
                break;
            }
            default:
            }
        }

        private void setLabelIcon(JLabel label, int row, int column) {
            // Cleared first because the shared renderer would otherwise carry a warning icon over
            // to the next cell it paints.
            label.setIcon(null);
            switch( column ){
                case IMPORT_STRUCTURE_COLUMN: {
                    SraSearchResultObject searchResult = model.getSearchResult(row);
                    String readStructureWarning = searchResult.getReadStructureWarning();
                    if (readStructureWarning != null) {
                        SraDownloadUserCustomizableEntry customizable = model.getEntry(row);
                        if (customizable.getMainReadStructure() == null) {
                            label.setIcon(WarningLabel.WARNING_ICON);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        private void setLabelColor(JLabel label, int row, int column){
            // The foreground is reset to black each time; the editable columns' background follows
            // the model's flag for the row.
            label.setForeground(Color.BLACK);
            switch( column ){
            case RUN_ACCESSION_COLUMN:
                label.setBackground(NOT_EDITABLE);
                break;
            case READ_AVAILABLE_COLUMN:
                label.setBackground(NOT_EDITABLE);
                break;
            case IMPORT_STRUCTURE_COLUMN:
            case DISTANCE_COLUMN:
            case READ_ORIENTATION_COLUMN:
                // The flag is set both for rows the user changed and for rows whose SRA values
                // were complete at the start.
                if (model.isEdited(row))
                    label.setBackground(EDITED);
                else
                    label.setBackground(NOT_EDITED);
                break;
            }
        }
    }
}
