/*
 * Builds the wizard page for the Ultima import: a multi-select CRAM file browser, a reference
 * browser with a download checkbox, and a preview table of the references named in the chosen
 * files. A change in the file browser, reference browser or checkbox runs updateCommitable. That
 * method refreshes the table through ReferenceTableModel.update, shows the returned message,
 * enables the table only when all files are local, and sets the model's commitable flag. updateUI
 * reloads the checkbox and the references from the stored parameters, and it resets the browser
 * locations when the environment has changed. commit writes the files, the references and the
 * download flag back through the parameter wrapper.
 */
package com.zalvevio.genomics.ngsimport.action.ultima;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.util.clcurl.ClcLocalFileUrl;
import com.zalvevio.api.base.util.clcurl.ClcUrl;
import com.zalvevio.api.base.util.clcurl.ClcUrlFactory;
import com.zalvevio.api.base.util.clcurl.InvalidClcUrlException;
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
import com.zalvevio.genomics.base.algo.ngsimport.ultima.UltimaNgsImportParameters;
import com.zalvevio.genomics.sam.action.ComponentName;
import com.zalvevio.genomics.sam.action.MatchQuality;
import com.zalvevio.genomics.sam.action.ReferenceStatus;
import com.zalvevio.genomics.sam.action.ReferenceTable;
import com.zalvevio.genomics.sam.action.ReferenceTableModel;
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

public class UltimaNgsImportView extends ClcWizardStepView {
    private final ClcWizardStepLayout panel;
    private final UltimaNgsImportAction.UltimaImportModel model;
    private final FileBrowser fileBrowser;
    private final UltimaNgsImportParameters interpreter;
    /**
     * Holds the reference rows and their statuses; the renderer colours rows from it and
     * updateCommitable blocks committing while it contains errors.
     */
    private final ReferenceTableModel tableModel;
    private final JTable table;
    private final JLabel tableWarning;
    private final JLabel messageLabel;
    /**
     * True only while updateCommitable runs, so if firing the model change leads back to updateUI,
     * that call returns at once instead of reloading values and recursing.
     */
    private boolean updateCommitable = false;
    private final JCheckBox downloadReferences;
    private final PersistenceMultiStructureBrowser referencesField;
    private final ApplicationContext context;
    /**
     * The environment the browser locations were last set from; updateUI compares against it to
     * avoid needless resets.
     */
    private AlgoExecutionEnvironment currentEnvironment;

    /**
     * OK rows whose model index is above this are hidden by the row filter, while rows with any
     * other status stay visible.
     */
    private static final int MAX_PREVIEW = 1000;

    
    public UltimaNgsImportView(UltimaNgsImportAction.UltimaImportModel stepModel, WorkbenchManager context) {
        super(stepModel);
        model = stepModel;
        panel=new ClcWizardStepLayout();
        this.context = context;
        
        //File browser part
        ClcFileFilter fileFilter=new ClcFileFilter(new String[]{ "cram" }, "Ultima (.cram)");
        fileBrowser = new FileBrowser(FileBrowser.SelectionMode.FILES_ONLY, fileFilter, true);
        fileBrowser.setMultipleSelection(true);
        fileBrowser.addChangeListener( e -> updateCommitable());
        // Sets the allowed locations and records currentEnvironment, so the first updateUI does
        // not repeat this unless the environment has changed since.
        updateFileBrowserLocations();;
        fileBrowser.setName(ComponentName.FILE_BROWSER.name());
        panel.addComponentGroup("Ultima CRAM file(s)", fileBrowser, 2);
        
        //Reference sequences part
        referencesField=new PersistenceMultiStructureBrowser(context) {
            public void objectsSelected(final PersistenceStructure[] values) {
                updateCommitable();
            }

            protected MultiSelectRestrictor getMultiSelector()
            {
                return new MultiSelectClassRestrictor(new Class<?>[] {NucleotideSequence.class, NucleotideSequenceList.class, SymbolTrack.class} , "Select Nucleotide Sequences or a Reference Sequence Track")
                {
                    @Override
                    public boolean canAddObject(final ClcObject[] currentSelectedObjects, final ClcObject candidateObject)
                    {
                        if (!super.canAddObject(currentSelectedObjects, candidateObject)) {
                            return false;
                        }
                        // A track may be added only to an empty selection, and nothing can be
                        // added once a track is selected. A selection is therefore either one
                        // SymbolTrack or any mix of sequences and sequence lists.
                        if (candidateObject instanceof SymbolTrack) {
                            return currentSelectedObjects == null || currentSelectedObjects.length == 0;
                        }
                        else if (currentSelectedObjects == null) {
                            return true;
                        }
                        else{
                            for (ClcObject selectedObject : currentSelectedObjects)
                            {
                                if (selectedObject instanceof SymbolTrack) {
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                };
            }

            protected NavigatorUsageContext getNavigatorUsageContext() {
                return ProgeneNavigatorUsageContexts.IMPORT_TRACK_REFERENCE;
            }
        };
        referencesField.setName(ComponentName.REFERENCES.name());
        StandardLayout refBrowserPanel = new StandardLayout();
        downloadReferences=new JCheckBox("Download references when link available");
        downloadReferences.setName(ComponentName.DOWNLOAD_REFERENCES.name());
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

        //Table part
        StandardLayout previewPanel= new StandardLayout();
        tableModel = new ReferenceTableModel();
        table = new ReferenceTable(tableModel);
        // Must run after the table exists, because the sorter is built over table.getModel().
        sortAndFilterTable();
        setCellRenderer();
        
        table.setName(ComponentName.TABLE.name());
        table.getTableHeader().setReorderingAllowed(false);
        table.setPreferredScrollableViewportSize(new Dimension(400,150));
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(24);
        JScrollPane scroller=new JScrollPane(table);
        scroller.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(2, 0, 1, 0), scroller.getBorder()));
        // Shown only when some selected file is not local; updateCommitable toggles it together
        // with the table's enabled state.
        tableWarning = new JLabel("Disabled because files are not local", SwingConstants.CENTER);
        tableWarning.setName(ComponentName.TABLE_WARNING.name());
        previewPanel.addRubberComp(scroller, true);
        previewPanel.addComp(tableWarning, StandardLayout.FILL_ACROSS);
        
        //message panel
        messageLabel=new JLabel("",SwingConstants.CENTER);
        messageLabel.setName(ComponentName.MESSAGE.name());
        messageLabel.setVisible(false);
        panel.addComponentGroup("References in files", previewPanel, 1);
        panel.addSingleComponent(messageLabel);
        
        // commit writes the user's choices through this wrapper of the model's parameters.
        interpreter = new UltimaNgsImportParameters(model.getParameters());
    }

    private void sortAndFilterTable() {
        RowFilter<ReferenceTableModel, Integer> cutdownSizeButKeepErrors=new RowFilter<ReferenceTableModel, Integer>() {
            
            @Override
            public boolean include(Entry<? extends ReferenceTableModel, ? extends Integer> entry) {
                // Column 2 holds the match-quality text. For example, with 1500 rows that are all
                // OK, model rows 0 to 1000 are shown (1001 rows, because the test is <=); an error
                // at row 1400 is still shown.
                if (!MatchQuality.OK.toString().equals(entry.getValue(2))) {
                    return true; //keep all non-OK's
                }   else if (entry.getIdentifier()<=MAX_PREVIEW) {
                    return true;
                }
                return false;
            }
        };
        TableRowSorter<TableModel> sorter = new TableRowSorter<>(table.getModel());
        table.setRowSorter(sorter);
        List<RowSorter.SortKey> sortKeys = new ArrayList<>(2);
        // Rows are sorted first by the status text and then by column 0, so rows with the same
        // status are ordered by that column.
        sortKeys.add(new RowSorter.SortKey(2, SortOrder.ASCENDING));
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);
        // The raw cast is needed because the filter is typed on ReferenceTableModel while the
        // sorter is typed on TableModel.
        sorter.setRowFilter((RowFilter) cutdownSizeButKeepErrors);
    }

    private void setCellRenderer() {
        //Set cell renderer to color the reference names by their status
        DefaultTableCellRenderer cellRenderer=new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 6906897419942974925L;

            @Override
            public Component getTableCellRendererComponent(
                    JTable table2, Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {
                Component comp = super.getTableCellRendererComponent(table2, value,
                        isSelected, hasFocus, row, column);
                // getValueAt takes view indices, so the column 0 value of the displayed row is
                // looked up even after sorting and filtering; that value keys the status map.
                ReferenceStatus referenceStatus = tableModel.getReferenceInfos().getStatuses()
                        .get(table2.getValueAt(row, 0));
                  if (referenceStatus != null && referenceStatus.isError()) {
                      comp.setForeground(Color.RED);
                  } else {
                      // The renderer component is reused for every cell, so the foreground must be
                      // reset here or red would carry over into rows without errors.
                      comp.setForeground(UIManager.getColor("Table.foreground"));
                  }
                return comp;
            }
        };
        // Every column gets the same renderer, so a whole row turns red when its reference has an
        // error status.
        for(int x=0; x<table.getColumnCount(); x++) {
            TableColumn col = table.getColumnModel().getColumn(x);
            col.setCellRenderer(cellRenderer);
        }
    }
    
    public boolean commit() {
        interpreter.setImportObjects(fileBrowser.getSelectedUrls());
        interpreter.setReferences(referencesField.getSelectedObjects());
        // Stored as true only when the box is both ticked and enabled; because selecting a
        // reference track disables it, a track selection always saves false.
        interpreter.downloadReferences.put(downloadReferences.isEnabled() && downloadReferences.isSelected());
        return true;
    }

    protected AlgoWizardStepModel getAlgoWizardStepModel() {
        return (AlgoWizardStepModel)this.getModel();
    }

    private void updateCommitable() {
        // Null means at least one parseable URL is not a local file; in that case update receives
        // null and the table is disabled.
        List<File> files = getFilesIfAllAreLocal(fileBrowser.getSelectedUrls());
        if (files==null) {
            table.setToolTipText("Disabled because files are not local");
        } else {
            table.setToolTipText(null);
        }
        Pair<String, Color> warningMessageAndColor = tableModel.update( files, downloadReferences.isSelected(), referencesField);
        setWarningMessage(warningMessageAndColor.getLeft(), warningMessageAndColor.getRight());
        table.setEnabled(files!=null);
        tableWarning.setVisible(files==null);
        // Set before the model change is fired and cleared after it, so updateUI ignores the
        // notification that this method triggers.
        updateCommitable=true;
        boolean nonEmpty = !fileBrowser.getSelectedUrls().isEmpty();
        // Committing needs at least one selected URL, even an unparseable one, and no error rows
        // in the reference table.
        model.setCommitable(nonEmpty && !tableModel.containErrors());
        downloadReferences.setEnabled(!isReferenceTrackSelected());
        model.fireModelChanged();
        updateCommitable=false;
    }

    public void updateUI() {
        if (updateCommitable) {
            return;
        }
        // Objects.equals also covers a null environment on either side, so the locations are reset
        // only on a real change.
        if (!Objects.equals(currentEnvironment, model.getExecutionEnvironment())) {
            updateFileBrowserLocations();
        }
        
        UltimaNgsImportParameters parms = new UltimaNgsImportParameters(model.getParameters());
        // Restores the checkbox and the reference selection from the stored parameters before the
        // table is recomputed.
        downloadReferences.setSelected(parms.downloadReferences.get());
        try {
            referencesField.setSelectedObjects(parms.getReferenceSequences(context).toArray(new ClcObject[0]));
        } catch (PersistenceException e) {
        }
        // Recomputes the table, the message and the commitable flag from the values just restored.
        updateCommitable();
    }

    private void updateFileBrowserLocations() {
        currentEnvironment = model.getExecutionEnvironment();
        fileBrowser.setEnabledLocationsFromExecutionEnvironment(currentEnvironment);
    }

    /**
     * URLs that fail to parse are skipped, and any other non-local URL makes the whole result
     * null. Example: one local a.cram and one remote URL give null, while an empty selection gives
     * an empty list, so the table stays enabled.
     */
    private List<File> getFilesIfAllAreLocal(List<ClcUrlBean> selectedUrls) {
        List<File> result = new ArrayList<>();
        for (ClcUrlBean clcUrlBean : selectedUrls) {
            ClcUrl<?> clcUrl;
            try {
                clcUrl= ClcUrlFactory.createClcUrl(clcUrlBean.getUrl());
            } catch (InvalidClcUrlException e) {   
                //Skip URLs that cannot be parsed
                continue;
            }
            if (!(clcUrl instanceof ClcLocalFileUrl)) {
                return null;
            } else {
                result.add(ClcUrlFactory.getFileFrom((ClcLocalFileUrl)clcUrl));
            }
        }
        return result;
    }

    private boolean isReferenceTrackSelected() {
        // A null selection counts as having no track selected.
        if (referencesField.getSelectedObjects() == null) return false;
        for (ClcObject reference : referencesField.getSelectedObjects()) {
            if (reference instanceof SymbolTrack) return true;
        }
        return false;
    }

    public JComponent getUI() {
        return panel;
    }

    private void setWarningMessage(String string, Color red) {
        messageLabel.setForeground(red);
        messageLabel.setText(string);
        // The label is shown only for a non-empty message; the text must not be null, because
        // isEmpty is called on it.
        panel.setVisible(messageLabel, !string.isEmpty());
    }

}
