/*
 * Shows SRA search results as a table of runs, with a search parameter panel above it and a row of
 * buttons and a count label below it. initEditorInstance builds the parameter model and view and a
 * preview side panel, then builds the component tree. If the opened SraSearchObject carries a
 * non-empty search string, it also starts that search. Table selection fills the side panel
 * preview and turns the download and metadata buttons on or off, and every lookup maps a view
 * index to a model row with getModelRow before reading a SraSearchResultObject. The context menu
 * offers searches for the selected row's organism or accessions, each opened as a new search
 * object in the workspace.
 */
package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.base.util.Null;
import com.zalvevio.api.clc.datatypes.bioinformatics.metadata.bridge.MetadataTableObject;
import com.zalvevio.api.clc.plugins.editors.table.GeneralTableEditor;
import com.zalvevio.api.clc.plugins.editors.table.TableResizeMode;
import com.zalvevio.api.clc.search.ncbi.NcbiQueryBuilder;
import com.zalvevio.api.clc.search.ncbi.NcbiQueryException;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.DefaultClcAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.editors.framework.Editor;
import com.zalvevio.api.free.editors.framework.RepaintableTableModel;
import com.zalvevio.api.free.framework.workspace.Workspace;
import com.zalvevio.api.free.gui.components.ClcTable;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.gui.focus.ClcFocusPanel;
import com.zalvevio.api.free.gui.focus.ClcFocusScrollPane;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.structure.base.utils.Logger;
import com.zalvevio.genomics.base.sra.download.SraTools;
import com.zalvevio.genomics.base.sra.search.SraEntrezSearchFieldType;
import com.zalvevio.genomics.base.sra.search.SraSearchException;
import com.zalvevio.genomics.base.sra.search.SraSearchObject;
import com.zalvevio.genomics.base.sra.search.SraSearchResultObject;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public final class SraDbSearchResultEditor extends GeneralTableEditor {

    /**
     * Shared integer formatter for the count label and the numeric columns; it groups digits by
     * the default locale, so 1234567 shows as "1,234,567" in an English locale.
     */
    private static final NumberFormat NUMBER_FORMAT_INSTANCE = NumberFormat.getIntegerInstance();

    public static final String PLUGIN_GROUP = "free";

    /**
     * Created lazily in createTableModel and shared with the parameter model, the listeners and
     * every row lookup in this class.
     */
    private SraRunInfoTableModel tableModel;
    private SraSearchParameterView parameterView;

    private SraSearchParameterModel parameterModel;
    private ClcFocusScrollPane scrollpane;
    private SraSearchResultPreviewSidePanelModel sidePanelModel;
    private SraSearchResultPreviewSidePanelView sidePanelView;
    /**
     * Created with the selection at build time; its data is reset from the current selection on
     * each click of the download button.
     */
    private SraDownloadAlgoAction algoWizard;
    private JLabel searchResultCount;
    /**
     * Stays null until createModelView runs, which is why the table model listener checks it
     * before use.
     */
    private JButton moreButton;

    @Override
    public ClcObject[] getEditingObjects(boolean isDragging) {
        // During a drag no objects are handed out, so dragging from this editor carries nothing.
        if (isDragging) {
            return new ClcObject[0];
        }
        return super.getEditingObjects(isDragging);
    }

    @Override
    public String getName() {
        return "Search Parameters";
    }

    @Override
    public ClcIcon getMenuIcon() {
        return new DefaultClcIcon("actions/download_reads_ncbi_sra");
    }

    @Override
    public String getClcHelpId() {
        return "SraSearchAction";
    }

    @Override
    public boolean canSave() {
        return false;
    }

    @Override
    public boolean isDefaultEditor() {
        return true;
    }

    @Override
    public boolean canEdit(Class<?>[] types) {
        // Accepts exactly one type, SraSearchObject or a subclass; a null array or several types
        // are refused.
        return types != null && types.length == 1 && SraSearchObject.class.isAssignableFrom(types[0]);
    }

    @Override
    protected RepaintableTableModel createTableModel() {
        // Built once, so the listener below is attached only once however often the model is
        // requested.
        if (tableModel == null) {
            tableModel = new SraRunInfoTableModel(CreateList.of());
            tableModel.addTableModelListener(new TableModelListener() {

                @Override
                public void tableChanged(TableModelEvent e) {

                    // The model can fire before createModelView has made the button, so a null
                    // button is skipped; otherwise "more…" is usable only while the table has
                    // rows.
                    if (Null.notNull(moreButton)) {
                        moreButton.setEnabled(tableModel.getRowCount() != 0);
                    }
                }
            });
        }
        return tableModel;
    }

    @Override
    protected JComponent createModelView() {
        // Built once; initEditorInstance calls this, and later calls return the same scroll pane.
        if (scrollpane == null) {
            ClcFocusPanel panel = new ClcFocusPanel();
            panel.setLayout(new BorderLayout());

            /*
             * Create the actual table.
             */
            super.createModelView();

            /*
             * Create and add the layout with the search stuff.
             */
            JPanel centeredPanel = new JPanel(new GridBagLayout());
            // One constraints object is reused for the bottom row, and gridx is raised before each
            // added component, placing them in columns 0 to 3 from left to right.
            GridBagConstraints con = new GridBagConstraints(0, 0, 1, 1, 0.8, 0.5, GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE, new Insets(1, 15, 1, 15), 0, 0);

            // parameterView must already exist, so this method depends on initEditorInstance
            // having created it first.
            JComponent topPanel = parameterView.getUI();
            panel.add(topPanel, BorderLayout.NORTH);
            // super.panel holds the table built by super.createModelView above, so that call has
            // to come first.
            panel.add(super.panel, BorderLayout.CENTER);

            ClcFocusPanel bottomPanel = new ClcFocusPanel();
            centeredPanel.setLayout(new GridBagLayout());
            // This list reflects the selection at build time only; the click listener below
            // replaces it with the current selection.
            List<SraSearchResultObject> list = getSelectedRows();
            algoWizard = SraDownloadAlgoAction.newInstance(list);
            algoWizard.init(manager);
            manager.getActionManager().registerAction(algoWizard);
            final JButton downloadWithWizardButton = new JButton(algoWizard);
            downloadWithWizardButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    algoWizard.setData(getSelectedRows());
                }
            });
            downloadWithWizardButton.setEnabled(false);
            centeredPanel.add(downloadWithWizardButton, con);
            final JButton createMetadataButton = new JButton("Show Metadata for Selection");
            createMetadataButton.setEnabled(false);
            createMetadataButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    try {
                        // Builds a metadata table for the selected rows using the NCBI API key and
                        // opens it in its default editor in a bottom split; a search failure shows
                        // a fixed message, a query failure shows its own message, and both are
                        // logged.
                        final MetadataTableObject table = SraTools.createMetadataTableForSearchResults(getSelectedRows(),
                                NcbiQueryBuilder.getApiKey());
                        Editor e = manager.getEditorManager().getDefaultEditor(new Class[] { table.getClass() });
                        manager.getWorkspaceManager().getCurrentWorkspace().doBottomSplit(table, e);
                    } catch (SraSearchException ex) {
                        Logger.clcError(ex.getMessage());
                        ClcMessages.showError(manager.getCurrentMainFrame(), "Failed",
                                "Failed to create a Metadata Table");
                    } catch (NcbiQueryException ex) {
                        Logger.clcError(ex.getMessage());
                        ClcMessages.showError(manager.getCurrentMainFrame(), "Failed", ex.getMessage());
                    }
                }
            });
            con.gridx++;
            centeredPanel.add(createMetadataButton, con);

            searchResultCount = new JLabel();
            searchResultCount.setToolTipText(
                    "<html><p width=\"400\">"
                    + "The number of experiment accessions for the current search. This may differ from the number of table rows as some experiments do not have runs, and some have several runs."
                    + "</p></html>");
            // The label reads zero until the search reports a count.
            updateSearchResultString(0);
            con.gridx++;
            centeredPanel.add(searchResultCount, con);

            moreButton = new JButton("more…");
            moreButton.setToolTipText("<html><p width=\"400\">"
                    + "Return more results. The number of additional results per click can be set in Preferences → General → Number of hits (NCBI/Uniprot)."
                    + "</p></html>");
            moreButton.setEnabled(false);
            moreButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The parameter model fetches the next batch of results.
                    parameterModel.morePressed();
                }
            });
            con.gridx++;
            centeredPanel.add(moreButton, con);
            bottomPanel.add(centeredPanel,
                    new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 0), 0, 0));
            panel.add(bottomPanel, BorderLayout.SOUTH);

            // The first column is kept to at most 40 pixels and centred.
            TableColumn column = table.getColumnModel().getColumn(0);
            column.setMaxWidth(40);
            DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
            cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
            column.setCellRenderer(cellRenderer);

            // Formats non-null values with digit grouping and shows null as blank instead of the
            // text "null"; NumberFormat.format throws IllegalArgumentException for a non-number,
            // so it is set only on columns the model reports as numeric.
            ClcTable.DefaultCLCTableCellRenderer numberRenderer = new ClcTable.DefaultCLCTableCellRenderer() {

                private static final long serialVersionUID = 1L;

                @Override
                protected void setValue(Object value) {
                    if (value != null) {
                        setText(NUMBER_FORMAT_INSTANCE.format(value));
                    } else {
                        setText("");
                    }
                }
            };
            numberRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
            // One renderer instance is shared by all numeric columns.
            final int columnCount = tableModel.getColumnCount();
            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                if (tableModel.isNumeric(columnIndex)) {
                    table.getColumnModel().getColumn(columnIndex).setCellRenderer(numberRenderer);
                }
            }

            ListSelectionModel selectionModel = table.getSelectionModel();
            selectionModel.addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // Selection indices are view indices, so the topmost selected index goes
                    // through getModelRow before the row is read, as in getSelectedRows and
                    // getContextGroup.
                    ListSelectionModel source = (ListSelectionModel) e.getSource();
                    boolean emptySelection = source.isSelectionEmpty();
                    downloadWithWizardButton.setEnabled(!emptySelection);
                    createMetadataButton.setEnabled(!emptySelection);
                    // An empty selection disables both buttons but leaves the side panel showing
                    // the last previewed row.
                    if (emptySelection) {
                        return;
                    }
                    SraSearchResultObject sra = tableModel
                            .getRowAt(getModelRow(source.getMinSelectionIndex()));
                    sidePanelModel.setString(sra);
                    sidePanelModel.setExpanded(true);
                }
            });
            // The scroll pane wraps the whole panel, parameter area and button row included, not
            // just the table.
            scrollpane = new ClcFocusScrollPane(panel);
        }

        return scrollpane;
    }

    public void setSearchStatus(String newStatus) {
        parameterView.updateStatusLabel(newStatus);
    }

    public void displayRows() {

        // Passes the row count of the inherited searchTableModel to the parameter view.
        parameterView.displayRows(searchTableModel.getRowCount());
    }

    @Override
    protected void cleanupInner() {
        super.cleanupInner();
    }

    @Override
    protected void doPopup(MouseEvent event) {
        // On a popup with no selected cell, the row and column under the pointer are selected
        // first so the context menu has a row to act on.
        if (table != null && (table.getSelectedColumn() < 0 || table.getSelectedRow() < 0)) {
            int row = table.rowAtPoint(event.getPoint());
            int col = table.columnAtPoint(event.getPoint());
            table.getSelectionModel().setSelectionInterval(row, row);
            table.getColumnModel().getSelectionModel().setSelectionInterval(col, col);
        }
        super.doPopup(event);
    }

    @Override
    public final ActionGroup getContextGroup() {
        // With no selected row only the inherited menu is shown.
        if (table.getSelectedRow() < 0) {
            return super.getContextGroup();
        }
        int row = getModelRow(table.getSelectedRow());
        SraSearchResultObject srso = tableModel.getRowAt(row);
        // The menu gets a "Search for..." submenu, created with contextMenu as its parent, holding
        // organism, experiment, study and sample searches at menu positions 1 to 4, followed by
        // the inherited group.
        ActionGroup contextMenu = new ActionGroup(getManager(), "", "", ActionGroup.AREATYPE,
                null);
        String organismQuery = srso.getSciName();
        String expQuery = srso.getExperimentAccession();
        String studyQuery = srso.getStudyAccession();
        String sampleQuery = srso.getSampleAccession();
        // The organism name is searched in the ORGN field; the three accessions use the ACCN
        // field.
        SearchForAction organism = new SearchForAction(SraEntrezSearchFieldType.ORGN, organismQuery, 1);
        SearchForAction exp = new SearchForAction(SraEntrezSearchFieldType.ACCN, expQuery, 2);
        SearchForAction study = new SearchForAction(SraEntrezSearchFieldType.ACCN, studyQuery, 3);
        SearchForAction sample = new SearchForAction(SraEntrezSearchFieldType.ACCN, sampleQuery, 4);
        ActionGroup tmp = new ActionGroup(getManager(), "", "Search for...", ActionGroup.SUBMENUTYPE,
                contextMenu);
        tmp.addAction(organism);
        tmp.addAction(exp);
        tmp.addAction(study);
        tmp.addAction(sample);
        contextMenu.addActionGroup(super.getContextGroup());
        return contextMenu;
    }

    private List<SraSearchResultObject> getSelectedRows() {
        // Maps each selected view index to its model row; an empty selection gives an empty list.
        return Arrays.stream(table.getSelectedRows())
                .mapToObj(x -> tableModel.getRowAt(getModelRow(x)))
                .collect(Collectors.toList());
    }

    /**
     * Menu action that searches for one value in one Entrez field; its label is the query text
     * itself.
     */
    private final class SearchForAction extends DefaultClcAction {

        private static final long serialVersionUID = 1L;
        private final String query;
        private final SraEntrezSearchFieldType type;
        private final int prefLocation;

        private SearchForAction(SraEntrezSearchFieldType type, String query, int position) {
            // Only text field types are allowed; date and property field types throw at
            // construction.
            if (SraEntrezSearchFieldType.isDateField(type) || SraEntrezSearchFieldType.isPropertyField(type)) {
                throw new IllegalArgumentException(
                        "Type can only be a text field type, " + type.getName() + " is not.");
            }
            prefLocation = position;
            this.query = query;
            this.type = type;
        }

        @Override
        public String getClassKey() {
            return "SearchForAction";
        }

        @Override
        public String getName() {
            return query;
        }

        @Override
        public int getPreferredMenuLocation() {
            return prefLocation;
        }

        @Override
        public String toString() {
            return getName();
        }

        @Override
        protected void execute(ActionEvent e) throws Exception {
            // The new search object is opened through the current workspace, and since canEdit
            // accepts SraSearchObject it can open in an editor of this class, whose
            // initEditorInstance then runs the query.
            SraSearchObject search = SraSearchObject.createQueried(type, query);
            SraDbSearchResultEditor.this.getManager().getWorkspaceManager().getCurrentWorkspace()
                    .edit(new ClcObject[] { search });

        }
    }

    @Override
    protected void setEditorStateToDefault() {
        super.setEditorStateToDefault();
        // After the inherited reset, columns are sized to follow the window width.
        resizeSidePanelModel.setResizeMode(TableResizeMode.TRACK_WINDOW);
    }

    /**
     * Called with 0 during setup; for 1234567 the label reads "Total number of experiments:
     * 1,234,567" in an English locale.
     */
    void updateSearchResultString(long numberOfSearchResults) {
        searchResultCount
                .setText("Total number of experiments: " + NUMBER_FORMAT_INSTANCE.format(numberOfSearchResults));
    }

    @Override
    public void initEditorInstance(WorkbenchManager manager, ClcObject[] models, Workspace ws) {
        super.initEditorInstance(manager, models, ws);
        // Order matters: super creates the table model this cast reads, the view needs the model,
        // and createModelView needs parameterView.
        parameterModel = new SraSearchParameterModel((SraRunInfoTableModel) getTableModel(), this, manager);
        parameterView = new SraSearchParameterView(parameterModel);
        sidePanelModel = new SraSearchResultPreviewSidePanelModel("SRA Preview");
        sidePanelView = new SraSearchResultPreviewSidePanelView(sidePanelModel);
        addSidePanelView(sidePanelView);
        createModelView();
        // Only the first object is inspected, and a search starts only when it carries a non-empty
        // search string.
        if (models.length > 0 && models[0] instanceof SraSearchObject) {
            SraSearchObject object = (SraSearchObject) models[0];
            if (!Null.isEmpty(object.getSearchString())) {
                parameterView.setFirstSearchPanel(object.getSearchType(), object.getSearchString());
                parameterView.search();
            }
        }
    }

}
