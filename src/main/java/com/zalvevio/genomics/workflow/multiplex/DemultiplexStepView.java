/*
 * Builds the demultiplexing wizard page: a read-only table of the tag entries from the step model,
 * and an editable barcode table with delete and preview actions. The barcode table passes through
 * a wrapper that adds a "Preview (%)" column and formats numeric strings, then through a sorter
 * whose model indices are used whenever selected rows are mapped back. Preview results live in an
 * AtomicReference that the anonymous table model, the structural-change listener and the preview
 * dialog all share. The wizard calls updateUI to refresh warnings and tables, and commit to push
 * the settings into the model.
 */
package com.zalvevio.genomics.workflow.multiplex;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.util.State;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.algo.parameter.MultiPlexByTagInterpreter;
import com.zalvevio.api.clc.gui.components.WarningLabel;
import com.zalvevio.api.clc.plugins.editors.table.TableSorter;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagListModel;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagValuesModel;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTools;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.components.ClcTable;
import com.zalvevio.api.free.gui.components.ObjectSelectorDialog;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.util.WrappedTableModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.actions.multiplexing.BarcodeTableColumnModel;
import com.zalvevio.genomics.actions.multiplexing.MultiPlexingByTagAction;
import com.zalvevio.genomics.base.algo.multiplex.populate.BarcodePopulator;
import com.zalvevio.genomics.multiplexing.MultiPlexTagPreviewer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import org.eclipse.collections.api.set.primitive.MutableIntSet;
import org.eclipse.collections.impl.factory.primitive.IntSets;

/**
 * Wizard step view whose panel stacks the "Tag list" and "Barcodes" sections vertically; it reads
 * all data from the DemultiplexStepModel passed in.
 */
class DemultiplexStepView extends ClcWizardStepView {

    private final JPanel panel;
    /**
     * Shows the tag-list validation message and hides itself when the message is cleared.
     */
    private final WarningLabel tagTableWarning = WarningLabel.begin().hideIfCleared().finish();
    private final DemultiplexStepView.TagTableModel tagTableModel = new DemultiplexStepView.TagTableModel();
    /**
     * Created in addBarcodeMappingComponent, so updateUI and onNumberOfBarcodesChanged need the
     * constructor to have finished first.
     */
    private BarcodeMappingSelector selector;
    private JTable barcodeMappingTableWidget;

    public DemultiplexStepView(DemultiplexStepModel model) {
        super(model);
        this.panel = new JPanel();
        LayoutManager layout = new BoxLayout(this.panel, BoxLayout.Y_AXIS);
        this.panel.setLayout(layout);
        this.panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Order sets the on-screen order: the tag list appears above the barcodes section.
        this.addTagTable();
        this.addBarcodeMappingComponent();
    }

    private void addTagTable() {
        JPanel top = this.createTop("Tag list");
        this.panel.add(top);
        GridBagConstraints subConstraints = newConstraints();
        top.add(this.tagTableWarning, subConstraints);
        ++subConstraints.gridy;
        // Disabled because the tag table only shows the model's entries and is not edited here.
        JTable table = new JTable(this.tagTableModel);
        table.setEnabled(false);
        top.add(table, subConstraints);
    }

    private void addBarcodeMappingComponent() {
        JPanel top = this.createTop("Barcodes");
        this.panel.add(top);
        GridBagConstraints subConstraints = newConstraints();
        DemultiplexStepModel model = this.getModel();
        WorkflowBarcodeMappingTable barcodeMappingTable = model.getBarcodeMappingTable();
        // The selector reads and writes its state through this accessor, which resolves to the
        // step model's state on each call.
        BarcodeMappingSelector.StateAccessor stateAccessor = new DemultiplexStepView.StateAccessorImpl();
        this.selector = new BarcodeMappingSelector(barcodeMappingTable, () -> {
            return model.getBarcodeDefinitions();
        }, stateAccessor);
        top.add(this.selector.getComponent(), subConstraints);
        ++subConstraints.gridy;
        // Maps barcode name to the fraction of previewed reads; null means no preview has been run
        // since the last structural change, so the preview column stays blank.
        AtomicReference<Map<String, Double>> barcodeNameToPreviewFraction = new AtomicReference<>(null);
        // A structural change of the table invalidates the preview
        barcodeMappingTable.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // A first row of -1 is TableModelEvent.HEADER_ROW, which is sent for structural
                // changes. fireTableDataChanged reports row 0, so the preview's own refresh does
                // not clear the map it just stored.
                if (e.getFirstRow() == -1) {
                    barcodeNameToPreviewFraction.set(null);
                }

            }
        });
        WrappedTableModel barcodeMappingTableGui = new WrappedTableModel(barcodeMappingTable) {
            final NumberFormat integerFormatter = NumberFormat.getIntegerInstance(Locale.getDefault());
            final NumberFormat doubleFormatter = NumberFormat.getNumberInstance(Locale.getDefault());

            {
                this.doubleFormatter.setMinimumFractionDigits(2);
                this.doubleFormatter.setMaximumFractionDigits(2);
            }

            // The extra last column shows the preview percentage: a fraction of 0.125 becomes the
            // string "12.5". Names missing from the map count as 0.
            public Object getValueAt(int rowIndex, int columnIndex) {
                Object value;
                if (columnIndex == this.getColumnCount() - 1) {
                    if (barcodeNameToPreviewFraction.get() != null) {
                        value = String.valueOf(100.0D * barcodeNameToPreviewFraction.get().getOrDefault(barcodeMappingTable.getName(rowIndex), 0.0D));
                    } else {
                        value = null;
                    }
                } else {
                    value = super.getValueAt(rowIndex, columnIndex);
                }

                // Name cells are never reformatted. Other string cells that parse as an Integer
                // get locale grouping, and those that parse as a Double get exactly two decimals,
                // so "12.5" displays as "12.50". Anything else is returned unchanged.
                if (value instanceof String && columnIndex != barcodeMappingTable.getNameColumnIndex()) {
                    Object number = StringTools.bestFitNumber(value.toString());
                    return number instanceof Integer ? this.integerFormatter.format((long) ((int) number)) : (number instanceof Double ? this.doubleFormatter.format(((Double) number).doubleValue()) : value);
                } else {
                    return value;
                }
            }

            public int getColumnCount() {
                // One column more than the wrapped table, for the preview percentages.
                return super.getColumnCount() + 1;
            }

            public String getColumnName(int columnIndex) {
                return columnIndex == this.getColumnCount() - 1 ? "Preview (%)" : super.getColumnName(columnIndex);
            }
        };
        TableSorter sorter = new TableSorter(barcodeMappingTableGui) {
            private static final long serialVersionUID = 1L;

            // Sorts numerically when both cell values parse as numbers, so "9" sorts before "10".
            // Nulls or non-numeric values fall back to the sorter's default ordering.
            protected Comparator<Object> getComparator(int column) {
                final Comparator<Object> superComparator = super.getComparator(column);
                return new Comparator<Object>() {
                    public int compare(Object o1, Object o2) {
                        if (o1 != null && o2 != null) {
                            Object n1 = StringTools.bestFitNumber(o1.toString());
                            Object n2 = StringTools.bestFitNumber(o2.toString());
                            if (n1 instanceof Number && n2 instanceof Number) {
                                return Double.compare(((Number) n1).doubleValue(), ((Number) n2).doubleValue());
                            }
                        }

                        return superComparator.compare(o1, o2);
                    }
                };
            }
        };
        this.barcodeMappingTableWidget = new ClcTable(sorter);
        // Hooks header clicks to the sorter. The column model receives sorter::modelIndex so it
        // can map view positions to model positions.
        sorter.setTableHeader(this.barcodeMappingTableWidget.getTableHeader());
        this.barcodeMappingTableWidget.setColumnModel(new BarcodeTableColumnModel(barcodeMappingTable, sorter::modelIndex));
        subConstraints.weighty = 1.0D;
        // fill 1 is BOTH and, together with weighty 1, lets the scroll pane take the remaining
        // height. Fill and weights are reset to none and 0 afterwards so the buttons row stays
        // compact.
        subConstraints.fill = 1;
        JScrollPane tableScrollPane = new JScrollPane(this.barcodeMappingTableWidget);
        // 22 is VERTICAL_SCROLLBAR_ALWAYS.
        tableScrollPane.setVerticalScrollBarPolicy(22);
        top.add(tableScrollPane, subConstraints);
        ++subConstraints.gridy;
        subConstraints.fill = 0;
        // 10 is CENTER, so the buttons row is centred.
        subConstraints.anchor = 10;
        subConstraints.weightx = 0.0D;
        subConstraints.weighty = 0.0D;
        JPanel buttonsPanel = new JPanel();
        top.add(buttonsPanel, subConstraints);
        JButton deleteButton = new JButton(new AbstractAction("Delete", new DefaultClcIcon("actions/delete_document_2")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                if (DemultiplexStepView.this.barcodeMappingTableWidget.getSelectedRowCount() > 0) {
                    MutableIntSet removeRows = IntSets.mutable.empty();
                    // Selected rows are view indices in sorted order, so each is converted to its
                    // model index before removal. The int set collects them so removeRows gets all
                    // of them in one call.
                    for (int viewRow : DemultiplexStepView.this.barcodeMappingTableWidget.getSelectedRows()) {
                        removeRows.add(sorter.modelIndex(viewRow));
                    }

                    barcodeMappingTable.removeRows(removeRows);
                }

            }
        });
        deleteButton.setToolTipText("Delete selected rows in the barcodes table");
        // 68 is the key code for 'D'; 86 below is 'V'.
        deleteButton.setMnemonic(68);
        buttonsPanel.add(deleteButton, subConstraints);
        JButton previewButton = new JButton(new AbstractAction("Preview", new DefaultClcIcon("actions/multiplex")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                ObjectSelectorDialog dialog = new ObjectSelectorDialog(WorkbenchManager.getSharedInstance().getCurrentMainFrame(), "OK", "Cancel", WorkbenchManager.getSharedInstance(), MultiPlexingByTagAction.createRestrictor()) {
                    private static final long serialVersionUID = 1L;

                    // Runs only after OK. With no reads selected nothing changes. Otherwise it
                    // rebuilds both tag list models from the current parameters, lets
                    // BarcodePopulator fill the values model from the barcode table, and collects
                    // each row's barcodes in definition order paired with the row name.
                    protected void confirmPressed() {
                        super.confirmPressed();
                        ClcObject[] selectedObjects = this.getSelectedObjects();
                        if (selectedObjects.length >= 1) {
                            MultiPlexByTagInterpreter parameters = model.getParameters();
                            String linkerList1 = parameters.linkerList1.get();
                            MultiPlexingTagListModel m1 = MultiPlexingTagListModel.createInstanceFromString(linkerList1);
                            WorkflowBarcodeMappingTable table = barcodeMappingTable;
                            MultiPlexingTagValuesModel valuesModel = MultiPlexingTagValuesModel.createEmpty();
                            String linkerList2 = parameters.linkerList2.get();
                            MultiPlexingTagListModel m2 = MultiPlexingTagListModel.createInstanceFromString(linkerList2);
                            BarcodePopulator.populate(table, m1, m2, valuesModel);
                            List<Pair<List<String>, String>> barcodesAndNames = new ArrayList<>();

                            // For each row, one barcode is read per barcode definition, so every
                            // list has as many entries as there are definitions.
                            for (int row = 0; row < barcodeMappingTable.getRowCount(); ++row) {
                                List<String> barcodes = new ArrayList<>();

                                for (int barcodeIndex = 0; barcodeIndex < barcodeMappingTable.getBarcodeDefinitions().size(); ++barcodeIndex) {
                                    barcodes.add(barcodeMappingTable.getBarcode(row, barcodeIndex));
                                }

                                barcodesAndNames.add(Pair.of(barcodes, barcodeMappingTable.getName(row)));
                            }

                            MultiPlexingTools.MultiPlexByTagNamingProtocol barcodes = MultiPlexingTools.createDefaultNamingProtocol(barcodesAndNames);
                            boolean bothStrands = (Boolean) parameters.searchBothStrands.get();
                            boolean mismatchTolerant = (Boolean) parameters.mismatchTolerantKey.get();
                            Map<String, Double> previewMap = MultiPlexTagPreviewer.getPreview(selectedObjects, m1, m2, valuesModel, barcodes, bothStrands, mismatchTolerant);
                            barcodeNameToPreviewFraction.set(previewMap);
                            // Data-changed rather than structure-changed, so the preview survives
                            // and the preview column repaints with the new percentages.
                            barcodeMappingTable.fireTableDataChanged();
                        }

                    }
                };
                dialog.setModal(true);
                dialog.setSize(520, 640);
                dialog.setLocationRelativeTo(WorkbenchManager.getSharedInstance().getCurrentMainFrame());
                dialog.setTitle("Select reads for preview");
                dialog.setVisible(true);
            }
        });
        previewButton.setToolTipText("Search for barcodes in the first " + NumberFormat.getIntegerInstance(Locale.getDefault()).format(10000L) + " sequences of selected sequence lists");
        previewButton.setMnemonic(86);
        // Keeps the Preview button enabled only while the barcode table reports itself valid; the
        // direct call below sets the starting state, because the listener reacts only to later
        // changes.
        barcodeMappingTable.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                previewButton.setEnabled(barcodeMappingTable.isValid());
            }
        });
        previewButton.setEnabled(barcodeMappingTable.isValid());
        buttonsPanel.add(previewButton, subConstraints);
    }

    public DemultiplexStepModel getModel() {
        return (DemultiplexStepModel) super.getModel();
    }

    public boolean commit() {
        DemultiplexStepModel model = this.getModel();
        // Going back skips writing the demultiplex settings; either way the step accepts, since
        // this method returns true on both paths.
        if (model.getModel().isMovingBackwards()) {
            return true;
        } else {
            model.commitDemultiplexSettings();
            return true;
        }
    }

    /**
     * Refreshes the warning from the model's tag-list validation, then the selector, then the tag
     * table rows, so each reflects the current model.
     */
    public void updateUI() {
        String validateMessage = this.getModel().validateTagLists();
        this.tagTableWarning.setOrClearMessage(validateMessage);
        this.selector.update();
        this.tagTableModel.fireTableDataChanged();
    }

    public void onNumberOfBarcodesChanged() {
        this.selector.onNumberOfBarcodesChanged();
    }

    public JComponent getUI() {
        return this.panel;
    }

    private JPanel createTop(String caption) {
        JPanel top = new JPanel(new GridBagLayout());
        top.setBorder(BorderFactory.createTitledBorder(caption));
        return top;
    }

    private static GridBagConstraints newConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = 11;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = 2;
        constraints.weightx = 1.0D;
        return constraints;
    }

    /**
     * Read-only view of the step model's tag entries with three columns: a 1-based row number, the
     * caption and the range. Entries are fetched from the model on every call, so
     * fireTableDataChanged is enough to show changes.
     */
    private class TagTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        private TagTableModel() {
        }

        public int getRowCount() {
            return this.getTagEntries().size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            DemultiplexStepModel.TagEntry tagEntry = this.getTagEntries().get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return rowIndex + 1;
                case 1:
                    return tagEntry.getCaption();
                case 2:
                    return tagEntry.getRange();
                default:
                    // Only columns 0 to 2 exist, matching getColumnCount.
                    throw new IllegalArgumentException("Unexpected column " + columnIndex);
            }
        }

        public int getColumnCount() {
            return 3;
        }

        private List<DemultiplexStepModel.TagEntry> getTagEntries() {
            return DemultiplexStepView.this.getModel().getTagEntries();
        }
    }

    private class StateAccessorImpl implements BarcodeMappingSelector.StateAccessor {
        private StateAccessorImpl() {
        }

        public State getState() {
            // Creates the state on first access, so the selector always gets a non-null State from
            // the model.
            return DemultiplexStepView.this.getModel().getOrCreateState();
        }
    }
}
