/*
 * Provides the wizard step where the user picks SAM/BAM/CRAM files, reference objects and a
 * download flag, and previews the references found in the chosen files. Changes in the file
 * browser, the references browser or the checkbox all run updateCommitable. That method rebuilds
 * the preview table from the local files, shows the returned message, decides whether the step can
 * be committed and fires a model change. updateUI reloads the fields from the stored parameters
 * and then runs updateCommitable. commit writes the current selections back into the parameters
 * through a SamNgsImportParams wrapper.
 */
package com.zalvevio.genomics.sam.action;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.util.clcurl.ClcLocalFileUrl;
import com.zalvevio.api.base.util.clcurl.ClcUrl;
import com.zalvevio.api.base.util.clcurl.ClcUrlFactory;
import com.zalvevio.api.base.util.clcurl.InvalidClcUrlException;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.SamNgsImportParams;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.framework.navigation.NavigatorUsageContext;
import com.zalvevio.api.free.gui.StandardLayout;
import com.zalvevio.api.free.gui.components.FileBrowser;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.PersistenceMultiStructureBrowser;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.progene.navigator.ProgeneNavigatorUsageContexts;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.lang3.tuple.Pair;

public class SamImportView extends ClcWizardStepView {


    private final ClcWizardStepLayout panel;
    private final SamImportAction.SamImportModel model;
    private final FileBrowser fileBrowser;
    private final SamNgsImportParams interpreter;
    private final ReferenceTableModel tableModel;
    private final JTable table;
    private final JLabel tableWarning;
    private final JLabel messageLabel;
    /**
     * True only while updateCommitable runs, so an updateUI call that arrives during
     * fireModelChanged returns at once instead of reloading the fields.
     */
    private boolean updateCommitable = false;
    private final JCheckBox downloadReferences;
    private final PersistenceMultiStructureBrowser referencesField;
    private final ApplicationContext context;
    /**
     * Execution environment last applied to the file browser; updateUI compares against it so
     * locations are reset only when the environment changes.
     */
    private AlgoExecutionEnvironment currentEnvironment;
    /**
     * Cap on model row index for rows with status OK; rows with any other status are shown
     * regardless.
     */
    private static final int MAX_PREVIEW = 1000;


    public SamImportView(SamImportAction.SamImportModel m, WorkbenchManager context) {
        super(m);
        model = m;
        panel = new ClcWizardStepLayout();
        this.context = context;
        ClcFileFilter fileFilter = new ClcFileFilter(new String[]{"sam", "bam", "cram"}, "SAM/BAM/CRAM files (.sam/.bam/.cram)");
        fileBrowser = new FileBrowser(FileBrowser.SelectionMode.FILES_ONLY, fileFilter, true);
        fileBrowser.setMultipleSelection(true);
        fileBrowser.addChangeListener(e -> updateCommitable());
        // Records the starting environment and limits the browser's locations to it before the
        // step is first shown.
        updateFileBrowserLocations();
        fileBrowser.setName(ComponentName.FILE_BROWSER.name());
        panel.addComponentGroup("SAM/BAM/CRAM file(s)", fileBrowser, 2);
        referencesField = new PersistenceMultiStructureBrowser(context) {
            public void objectsSelected(PersistenceStructure[] ps) {
                SamImportView.this.updateCommitable();
            }

            protected MultiSelectRestrictor getMultiSelector() {
                // Accepts nucleotide sequences, sequence lists or symbol tracks, with the extra
                // rule below on mixing them.
                return new MultiSelectClassRestrictor(new Class[]{NucleotideSequence.class, NucleotideSequenceList.class, SymbolTrack.class}, "Select Nucleotide Sequences or a Reference Sequence Track") {
                    public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
                        // A track is accepted only into an empty selection, and a sequence or list
                        // only when no track is already chosen. So a selection is either one track
                        // or any number of sequences: with {sequence} selected a track is refused,
                        // and with {} selected it is accepted.
                        if (super.canAddObject(currentSelectedObjects, candidateObject)) {
                            if (candidateObject instanceof SymbolTrack) {
                                return (currentSelectedObjects == null || currentSelectedObjects.length == 0);
                            } else {
                                if (currentSelectedObjects == null) {
                                    return true;
                                } else {
                                    for (ClcObject selected : currentSelectedObjects) {
                                        if (selected instanceof SymbolTrack) {
                                            return false;
                                        }
                                    }
                                    return true;
                                }

                            }
                        }
                        return false;
                    }
                };
            }
            protected NavigatorUsageContext getNavigatorUsageContext() {
                return ProgeneNavigatorUsageContexts.IMPORT_TRACK_REFERENCE;
            }
        };
        referencesField.setName(ComponentName.REFERENCES.name());
        StandardLayout refBrowserPanel = new StandardLayout();
        downloadReferences = new JCheckBox("Download references when link available");
        downloadReferences.setName(ComponentName.DOWNLOAD_REFERENCES.name());
        // The download flag is passed to tableModel.update, so toggling it can change row statuses
        // and must recompute the table.
        downloadReferences.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateCommitable();
            }
        });
        downloadReferences.setToolTipText("<html>When a link to a reference sequence is present<br>the references will be downloaded from the source<html>");
        refBrowserPanel.addRubberComp(referencesField, false);
        refBrowserPanel.addComp(downloadReferences);
        panel.addComponentGroup("References", refBrowserPanel, 2);

        StandardLayout previewPanel = new StandardLayout();
        tableModel = new ReferenceTableModel();
        table = new ReferenceTable(tableModel);
        // Must run after the table exists, since the sorter wraps its model and the renderer is
        // set per existing column.
        sortAndFilterTable();
        setCellRenderer();
        table.setName(ComponentName.TABLE.name());
        table.getTableHeader().setReorderingAllowed(false);
        table.setPreferredScrollableViewportSize(new Dimension(400, 150));
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(24);
        JScrollPane scroller = new JScrollPane(table);
        scroller.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 0, 1, 0), scroller.getBorder()));
        tableWarning = new JLabel("Disabled because files are not local", SwingConstants.CENTER);
        tableWarning.setName(ComponentName.TABLE_WARNING.name());
        previewPanel.addRubberComp(scroller, true);
        previewPanel.addComp(tableWarning, StandardLayout.FILL_ACROSS);
        messageLabel = new JLabel("", SwingConstants.CENTER);
        messageLabel.setName(ComponentName.MESSAGE.name());
        // Stays hidden until setWarningMessage receives non-empty text.
        messageLabel.setVisible(false);
        panel.addComponentGroup("References in files", previewPanel, 1);
        panel.addSingleComponent(messageLabel);

        // Wraps the model's parameters; commit writes the user's choices into them through this
        // object.
        interpreter = new SamNgsImportParams(model.getParameters());
    }


    private void sortAndFilterTable() {
        // Rows that are not OK are always shown; OK rows only up to MAX_PREVIEW
        RowFilter<ReferenceTableModel, Integer> cutdownSizeButKeepErrors = new RowFilter<ReferenceTableModel, Integer>() {
            @Override
            public boolean include(Entry<? extends ReferenceTableModel, ? extends Integer> entry) {
                // Column 2 holds the match-quality text, so any row whose text differs from OK is
                // kept.
                if (!MatchQuality.OK.toString().equals(entry.getValue(2))) {
                    return true;
                }
                // The identifier is the model row index. For example, model row 1500 is hidden
                // when OK but shown when it has an error.
                if (entry.getIdentifier() <= MAX_PREVIEW) {
                    return true;
                }
                return false;
            }
        };

        final TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
        table.setRowSorter(sorter);
        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>(2);
        // Sorts by status text first, then by column 0, the value the renderer uses to look up
        // each row's status.
        sortKeys.add(new RowSorter.SortKey(2, SortOrder.ASCENDING));
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);
        // The raw cast is needed because the filter is typed to ReferenceTableModel while the
        // sorter is typed to TableModel.
        sorter.setRowFilter((RowFilter<? super TableModel, ? super Integer>) (RowFilter) cutdownSizeButKeepErrors);
    }

    private void setCellRenderer() {
        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {

            private static final long serialVersionUID = 6906897419942974925L;

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // getValueAt takes view indices, so after sorting and filtering the lookup uses
                // the key of the row actually displayed.
                ReferenceStatus referenceStatus = tableModel.getReferenceInfos().getStatuses().get(table.getValueAt(row, 0));
                if (referenceStatus != null && referenceStatus.isError()) {
                    comp.setForeground(Color.RED);
                } else {
                    // Resets the colour explicitly because one renderer component paints every
                    // cell and would otherwise keep red from an earlier error row.
                    comp.setForeground(UIManager.getColor("Table.foreground"));
                }
                return comp;
            }

        };
        // The same renderer goes on every column so the whole row of an erroneous reference turns
        // red.
        for (int x = 0; x < table.getColumnCount(); x++) {
            TableColumn col = table.getColumnModel().getColumn(x);
            col.setCellRenderer(cellRenderer);
        }

    }

    /**
     * Always returns true; whether the step may be committed is decided earlier through
     * model.setCommitable.
     */
    public boolean commit() {
        interpreter.setImportObjects(fileBrowser.getSelectedUrls());
        interpreter.setReferences(referencesField.getSelectedObjects());
        // Download is stored as true only when the box is both ticked and enabled, i.e. when no
        // reference track is selected.
        interpreter.downloadReferences.put(downloadReferences.isEnabled() && downloadReferences.isSelected());
        return true;
    }

    protected AlgoWizardStepModel getAlgoWizardStepModel() {
        return (AlgoWizardStepModel) getModel();
    }

    private void updateCommitable() {
        // Null means at least one selected URL is not a local file.
        List<File> files = getFilesIfAllAreLocal(fileBrowser.getSelectedUrls());
        if (files == null) {
            table.setToolTipText("Disabled because files are not local");
        } else {
            table.setToolTipText(null);
        }
        // The model receives null files when any file is non-local, and returns the message text
        // and its colour for the label.
        Pair<String, Color> warningMessageAndColor = tableModel.update(files, downloadReferences.isSelected(), referencesField);
        setWarningMessage(warningMessageAndColor.getLeft(), warningMessageAndColor.getRight());
        table.setEnabled(files != null);
        tableWarning.setVisible(files == null);
        updateCommitable = true;
        boolean nonEmpty = !fileBrowser.getSelectedUrls().isEmpty();
        // Committable only with at least one selected file and no error rows in the table.
        model.setCommitable(nonEmpty && !tableModel.containErrors());
        // A selected reference track disables downloading; commit then stores false whatever the
        // box shows.
        downloadReferences.setEnabled(!isReferenceTrackSelected());
        model.fireModelChanged();
        updateCommitable = false;
    }

    /**
     * Skipped while updateCommitable is firing its change, so reloading fields cannot start
     * another recompute.
     */
    public void updateUI() {
        if (updateCommitable) {
            return;
        }
        if (!Objects.equals(currentEnvironment, model.getExecutionEnvironment())) {
            updateFileBrowserLocations();
        }
        // A fresh wrapper reads the values currently stored in the parameters, which may differ
        // from what the widgets show.
        SamNgsImportParams parms = new SamNgsImportParams(model.getParameters());
        downloadReferences.setSelected(parms.downloadReferences.get());
        try {
            // If loading the stored references fails, the browser keeps its previous selection.
            referencesField.setSelectedObjects(parms.getReferenceSequences(context).toArray(new ClcObject[0]));
        } catch (PersistenceException e) {
            //Do nothing
        }
        // Recomputes the table and committable state from the values just restored.
        updateCommitable();
    }

    private void updateFileBrowserLocations() {
        currentEnvironment = model.getExecutionEnvironment();
        fileBrowser.setEnabledLocationsFromExecutionEnvironment(currentEnvironment);
    }

    /**
     * Returns the files only when every valid URL is local. Unparseable URLs are skipped, so
     * [local a.bam, invalid] gives [a.bam], [local a.bam, remote] gives null, and an empty
     * selection gives an empty list.
     */
    private List<File> getFilesIfAllAreLocal(List<ClcUrlBean> selectedUrls) {
        List<File> result = new ArrayList<File>();
        for (ClcUrlBean clcUrlBean : selectedUrls) {
            final ClcUrl<?> clcUrl;
            try {
                clcUrl = ClcUrlFactory.createClcUrl(clcUrlBean.getUrl());
            } catch (InvalidClcUrlException e) {
                continue;
            }
            if (clcUrl instanceof ClcLocalFileUrl) {
                result.add(ClcUrlFactory.getFileFrom(((ClcLocalFileUrl) clcUrl)));
            } else {
                return null;
            }
        }
        return result;
    }

    /**
     * Returns true if any selected reference is a symbol track; an absent selection counts as
     * none.
     */
    private boolean isReferenceTrackSelected() {
        if (referencesField.getSelectedObjects() == null) {
            return false;
        }
        for (ClcObject reference : referencesField.getSelectedObjects()) {
            if (reference instanceof SymbolTrack) {
                return true;
            }
        }
        return false;
    }

    public JComponent getUI() {
        return panel;
    }

    private void setWarningMessage(String message, Color color) {
        messageLabel.setForeground(color);
        messageLabel.setText(message);
        // The label is hidden for empty text; message must not be null, since isEmpty is called on
        // it.
        panel.setVisible(messageLabel, !message.isEmpty());
    }

}
