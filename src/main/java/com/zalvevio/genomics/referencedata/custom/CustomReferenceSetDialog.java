/*
 * Modal Swing dialog for creating, editing or copying a custom reference data set: a name, a
 * description, a save location and a table of rows, each pairing a workflow role with one or more
 * data items. Static factories take a create or edit builder from the facade, fill the dialog and
 * show it; OK writes the fields and rows into that builder and finishes it, while Cancel aborts
 * it. Rows live in the shared elementRows list, which the table model reads directly, and each row
 * change goes through onUpdatedTable to repaint and re-check whether OK may be enabled. Items
 * loaded from an existing set or a workflow are resolved to objects on a background thread, which
 * posts repaints back to the event thread and drops results for rows whose items changed in the
 * meantime.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.ParameterFactoryManager;
import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.gui.components.table.ComboBoxCellEditor;
import com.zalvevio.api.clc.gui.events.AnyChangeDocumentListener;
import com.zalvevio.api.clc.referencedata.ReferenceDataFacade;
import com.zalvevio.api.clc.referencedata.ReferenceDataFacadeManager;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.role.KnownRole;
import com.zalvevio.api.clc.referencedata.role.KnownRoles;
import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.actions.framework.DefaultClcAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.components.AndAppendableMultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.ClcTable;
import com.zalvevio.api.free.gui.components.DefaultMultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.dialog.ClcDialog;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataElementBuilder;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataItemBuilder;
import com.zalvevio.api.server.ServerModelRestrictor;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.referencedata.ReferenceDataElementTypeMappings;
import com.zalvevio.genomics.referencedata.custom.workflow.SelectRolesFromWorkflowDialog;
import com.zalvevio.genomics.referencedata.custom.workflow.WorkflowRoleSelection;
import com.zalvevio.genomics.referencedata.dialog.ReferenceType;
import com.zalvevio.genomics.referencedata.util.ReferenceDataUIUtils;
import com.zalvevio.progene.refdata.ReferenceDataItemLoader;
import com.zalvevio.progene.refdata.ReferenceDataItemLoaderException;
import com.zalvevio.progene.refdata.ReferenceDataRoleSelector;
import com.zalvevio.progene.workflow.editor.PersistenceBrowser;
import com.zalvevio.progene.workflow.execution.refdatamapping.WorkflowElementReferenceDataMapping;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public class CustomReferenceSetDialog extends ClcDialog {
    private static final long serialVersionUID = 1L;
    public static final String HELP_ID = "Custom_reference_dataset";
    private static final ClcIcon NAVIGATE_ICON = new DefaultClcIcon("actions/browse");
    private static final ClcIcon REMOVE_ICON = new DefaultClcIcon("buttons/close_x_red");
    private static final ClcIcon ERROR_ICON = new DefaultClcIcon("messages/alert_or_warning_1");
    private static final ClcIcon LOADING_ICON = new DefaultClcIcon("navigator/ref_data_loading");
    private static final int DIALOG_WIDTH = 800;
    public static final int ROLE_WIDTH = 240;
    private static final int ICON_COLUMN_WIDTH = 20;
    private static final String TITLE_CREATE = "Create Custom Data Set";
    private static final String TITLE_EDIT   = "Edit Custom Data Set";
    /**
     * Default settings hide the Save At chooser; only createBaseOn passes caller settings, so it
     * is the only factory path where the chooser can appear.
     */
    public static final Settings DEFAULT_SETTINGS = new SettingsBuilder().finish();

    /**
     * Column positions shared by the model, the renderers, the width setup and the click handling;
     * they must match the switch cases in CustomReferenceElementTableModel, which declares four
     * columns.
     */
    private static final int ROLE_COLUMN_INDEX     = 0;
    private static final int ITEMS_COLUMN_INDEX    = 1;
    private static final int NAVIGATE_COLUMN_INDEX = 2;
    private static final int DELETE_COLUMN_INDEX  = 3;

    private final WorkbenchManager manager = WorkbenchManager.getSharedInstance();
    /**
     * Supplies the selectable save locations, the data locations used when resolving items, and
     * the reload after a concurrent update.
     */
    private final CustomReferenceDataFacadeInternal facade;
    /**
     * Receives the name, description, location and elements on OK, and is aborted on Cancel.
     */
    private final CustomReferenceDataSetBuilderInternal dataSetBuilder;
    /**
     * Read once in the constructor; its role names become the suggestions in the role combo box.
     */
    private final KnownRoles knownRoles;
    private final Settings settings;

    private JPanel contents;
    private JTextField nameField, descriptionField;
    private JComboBox<CustomDataSetLocation> dataSetLocationField;
    private CustomReferenceElementTableModel tableModel;
    private JTable table;
    /**
     * Backing list for the table: a table row index equals the index here, so the mouse, key and
     * renderer code look rows up with the view row index directly, since no sorter is installed.
     */
    private final List<CustomReferenceElementRow> elementRows = new ArrayList<>();

    private final AddElementAction addElementAction = new AddElementAction();
    private final AddRolesFromWorkflowAction addFromWorkflowAction = new AddRolesFromWorkflowAction();
    private final ClearElementsAction clearElementsAction = new ClearElementsAction();
    /**
     * Buttons are built from this list in order, left to right: Add, Add to Match Workflow...,
     * Clear.
     */
    private final List<? extends ClcAction> actions = List.of(addElementAction, addFromWorkflowAction, clearElementsAction);
    /**
     * Shared by every item browser whose row has no role or a role with no known reference type.
     */
    private static final AllowAllCustomReferenceItemsRestrictor ALLOW_ALL_RESTRICTOR = new AllowAllCustomReferenceItemsRestrictor();

    private CustomReferenceSetDialog(
            final JComponent owner,
            final ReferenceDataFacade referenceDataFacade,
            final CustomReferenceDataFacadeInternal facade,
            final CustomReferenceDataSetBuilderInternal dataSetBuilder,
            final CustomDataSetLocation defaultDataSetLocation,
            final Settings settings,
            final String title)
    {
        // The owner window is the component's ancestor; OK and Cancel are the confirm and cancel
        // buttons whose handlers are overridden below.
        super(SwingUtilities.getWindowAncestor(owner), "OK", "Cancel", null);
        // Roles are fetched here, before init builds the role editor that needs them.
        this.knownRoles = referenceDataFacade.getKnownRoles(NullActivity.INSTANCE);
        this.facade = facade;
        this.dataSetBuilder = dataSetBuilder;
        this.settings = settings;
        setModalityType(Dialog.DEFAULT_MODALITY_TYPE);
        // init must run after settings and facade are assigned, because building the fields reads
        // settings.isAllowSelectLocation() and facade.getAvailableDataSetLocations().
        init(title, defaultDataSetLocation);
        setLocationRelativeTo(SwingUtilities.getWindowAncestor(owner));
    }

    private CustomReferenceSetDialog(
            final JComponent owner,
            final CustomReferenceDataSetBuilderInternal dataSetBuilder,
            final CustomDataSetLocation defaultDataSetLocation,
            final Settings settings,
            final String title)
    {
        // Uses the shared reference data facade and the internal custom facade instance.
        this(owner,
            ReferenceDataFacadeManager.getReferenceDataFacade(),
            CustomReferenceDataFacadeInternal.getInstance(),
            dataSetBuilder, defaultDataSetLocation, settings, title);
    }

    private void init(final String title, final CustomDataSetLocation defaultDataSetLocation) {
        setTitle(title);
        // Height 400 is fixed; width DIALOG_WIDTH is also the basis of the column widths set in
        // initializeTable.
        setSize(DIALOG_WIDTH, 400);
        setResizable(true);

        contents = new JPanel();
        contents.setLayout(new BorderLayout());

        // Creates nameField, which updateConfirmButton reads, so this must come before that call
        // below.
        final JComponent basicFieldsComponent = createBasicFieldsComponent(defaultDataSetLocation);
        contents.add(basicFieldsComponent, BorderLayout.NORTH);

        tableModel = new CustomReferenceElementTableModel();
        table = new JTable(tableModel);
        initializeTable();
        final JScrollPane tableScrollPane = new JScrollPane(table,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Paints the empty area below the last row in the table's own background colour.
        tableScrollPane.getViewport().setBackground(table.getBackground());
        contents.add(tableScrollPane, BorderLayout.CENTER);

        final JPanel buttonPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints buttonConstraints = new GridBagConstraints();
        buttonConstraints.gridx = 0; buttonConstraints.gridy = 0;
        buttonConstraints.insets = new Insets(5, 5, 0, 0);
        // Each action is initialised with the workbench manager before being wrapped in a button;
        // gridx grows by one per action so the buttons sit in a single row.
        for (ClcAction action : actions) {
            action.init(manager);
            buttonPanel.add(new JButton(action), buttonConstraints);
            ++buttonConstraints.gridx;
        }
        contents.add(buttonPanel, BorderLayout.SOUTH);

        // Sets the initial OK state; with the name still empty, OK starts disabled.
        updateConfirmButton();

        setComponent(contents);
    }

    private void initializeTable() {
        table.setShowGrid(false);
        table.getTableHeader().setReorderingAllowed(false);

        // Renderers are picked by the column class the model reports: String for the role,
        // CustomReferenceElementItems for the items, Icon for the navigate and delete columns.
        table.setDefaultRenderer(String.class, new CustomReferenceElementRoleRenderer());
        table.setDefaultRenderer(CustomReferenceElementItems.class, new CustomReferenceElementItemsRenderer());
        table.setDefaultRenderer(Icon.class, new IconNotSelectableRenderer());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Leaves 4 pixels of room around the navigate icon's height.
        table.setRowHeight(4 + NAVIGATE_ICON.getIconHeight());

        // Suggestions are the known role names sorted alphabetically; the combo is editable, so a
        // role not in the list can be typed and is then judged by checkRoleValid.
        final Collection<? extends KnownRole> roles = knownRoles.getKnownRoles();
        final List<String> suggestedRoles = new ArrayList<>(roles.size());
        for (KnownRole role : roles) {
            suggestedRoles.add(role.getRole());
        }
        Collections.sort(suggestedRoles);
        final JComboBox<String> rolesComboBox = new JComboBox<>(suggestedRoles.toArray(new String[suggestedRoles.size()]));
        rolesComboBox.setEditable(true);
        table.setDefaultEditor(String.class, new ComboBoxCellEditor(rolesComboBox));

        // Worked widths: total 800 - 20 = 780; items column 780 - 2*20 - 240 = 500, role 240, and
        // two icon columns of 20 each. These are preferred widths that AUTO_RESIZE_ALL_COLUMNS
        // then scales to the real viewport.
        final int totalTableWidth = DIALOG_WIDTH - 20;
        final TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(ROLE_COLUMN_INDEX).setPreferredWidth(ROLE_WIDTH);
        final int itemsColumnWidth = totalTableWidth - 2*ICON_COLUMN_WIDTH - ROLE_WIDTH;
        columnModel.getColumn(ITEMS_COLUMN_INDEX).setPreferredWidth(itemsColumnWidth);
        columnModel.getColumn(NAVIGATE_COLUMN_INDEX).setPreferredWidth(ICON_COLUMN_WIDTH);
        columnModel.getColumn(DELETE_COLUMN_INDEX).setPreferredWidth(ICON_COLUMN_WIDTH);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // Stops an open role edit when focus leaves the table, so clicking OK does not leave a
        // typed role sitting only in the editor.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Uses the selection the click produced rather than the mouse point; a negative
                // row means nothing is selected.
                final int rowIndex = table.getSelectedRow();
                final int columnIndex = table.getSelectedColumn();
                if (rowIndex < 0) {
                    return;
                }

                // The items cell opens the browser only on a double-click, while the navigate icon
                // opens it and the delete icon removes the row on a single click.
                if (ITEMS_COLUMN_INDEX == columnIndex) {
                    if (e.getClickCount() > 1) {
                        editItems(rowIndex);
                    }
                }
                if (NAVIGATE_COLUMN_INDEX == columnIndex) {
                    editItems(rowIndex);
                    e.consume();
                }

                if (DELETE_COLUMN_INDEX == columnIndex) {
                    deleteRow(rowIndex);
                    e.consume();
                }
            }
        });
        // Space on the items cell opens the browser, matching the double-click.
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                super.keyPressed(e);

                if (KeyEvent.VK_SPACE == e.getKeyCode()) {
                    final int rowIndex = table.getSelectedRow();
                    final int columnIndex = table.getSelectedColumn();
                    if (rowIndex < 0) {
                        return;
                    }

                    if (ITEMS_COLUMN_INDEX == columnIndex) {
                        editItems(rowIndex);
                    }
                }
            }
        });
    }

    /**
     * Opens a browser for the row with its already resolved objects preselected; pending or
     * unresolvable rows open with no selection. The browser writes back through
     * CustomReferenceItemsSelector.objectsSelected.
     */
    private void editItems(final int rowIndex) {
        final CustomReferenceElementRow row = elementRows.get(rowIndex);
        final CustomReferenceItemsSelector selector = new CustomReferenceItemsSelector(row);
        final List<? extends ClcObject> resolvedObjects = row.getResolvedObjects();
        if (resolvedObjects != null) {
            selector.setSelectedObjects(resolvedObjects.toArray(new ClcObject[resolvedObjects.size()]));
        }
        selector.showBrowser(this);
    }

    /**
     * Removing shifts later rows up; the duplicate-role status of other rows may change, which the
     * repaint and the confirm check pick up.
     */
    private void deleteRow(final int rowIndex) {
        elementRows.remove(rowIndex);
        onUpdatedTable();
    }

    /**
     * The new row has no role and an empty item list, so OK stays disabled until both are filled
     * in.
     */
    private void addEmptyRow() {
        final CustomReferenceElementRow row = new CustomReferenceElementRow();
        elementRows.add(row);
        onUpdatedTable();
    }

    private void redrawTable() {
        tableModel.fireTableDataChanged();
    }

    /**
     * The single call to make after any change to elementRows or a row: repaints, enables Clear
     * only while rows exist, and re-evaluates OK.
     */
    private void onUpdatedTable() {
        redrawTable();
        clearElementsAction.setEnabled(!elementRows.isEmpty());
        updateConfirmButton();
    }

    /**
     * Only the name field drives OK; the description may stay blank. The location combo always
     * exists and holds defaultDataSetLocation, but joins the form only when the settings allow it
     * and more than one location is available, e.g. with two locations and allowSelectLocation
     * true the form gains a third Save At row.
     */
    private JComponent createBasicFieldsComponent(final CustomDataSetLocation defaultDataSetLocation) {
        nameField = new JTextField();
        descriptionField = new JTextField();
        nameField.getDocument().addDocumentListener(new AnyChangeDocumentListener() {
            protected void update() {
                updateConfirmButton();
            }
        });

        final Collection<CustomDataSetLocation> availableDataSetLocations = facade.getAvailableDataSetLocations();
        final CustomDataSetLocation[] asArray = availableDataSetLocations.toArray(new CustomDataSetLocation[availableDataSetLocations.size()]);
        dataSetLocationField = new JComboBox<>(asArray);
        // A non-editable JComboBox ignores an item that is not among its entries and keeps its
        // current selection.
        dataSetLocationField.setSelectedItem(defaultDataSetLocation);

        final List<Pair<JLabel, ? extends JComponent>> labelsAndComponents = new ArrayList(Arrays.asList(new Pair[] {
                Pair.of(ReferenceDataUIUtils.newLabel("Name"), nameField),
                Pair.of(ReferenceDataUIUtils.newLabel("Description"), descriptionField)
        }));
        if (settings.isAllowSelectLocation() && availableDataSetLocations.size() > 1) {
            final JLabel dataSetLocationLabel = ReferenceDataUIUtils.newLabel("Save At");
            dataSetLocationLabel.setToolTipText("This indicates where the actual data set definition is stored. The data referred to may be elsewhere.");
            labelsAndComponents.add(Pair.of(dataSetLocationLabel, dataSetLocationField));
        }
        final JPanel panel = ReferenceDataUIUtils.createLabelsAndComponentPanel(labelsAndComponents);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));
        return panel;
    }

    private void updateConfirmButton() {
        final boolean enable = canConfirm();
        getConfirmButton().setEnabled(enable);
    }

    /**
     * OK needs a non-blank name, at least one row, and for every row a non-blank role that passes
     * checkRoleValid (format and uniqueness) plus at least one item. Items only need URL beans, so
     * a row still resolving or marked unresolvable can be confirmed.
     */
    private boolean canConfirm() {
        if (StringUtils.isBlank(nameField.getText())) {
            return false;
        }
        if (elementRows.isEmpty()) {
            return false;
        }
        for (CustomReferenceElementRow row : elementRows) {
            if (StringUtils.isBlank(row.getRole())) {
                return false;
            }
            final String roleInvalidMessage = row.checkRoleValid();
            if (roleInvalidMessage != null) {
                return false;
            }
            final List<ClcUrlBean> clcUrlBeans = row.getClcUrlBeans();
            if (clcUrlBeans.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the form into the builder: one element per row in table order and one item per URL
     * bean, each child finished before its parent. If finishing reports a concurrent update, the
     * selected location is reloaded and a warning shown; the dialog then closes through
     * super.confirmPressed in both cases.
     */
    @Override
    protected void confirmPressed() {
        dataSetBuilder.setName(nameField.getText());
        dataSetBuilder.setDescription(descriptionField.getText());
        dataSetBuilder.setDataSetLocation((CustomDataSetLocation)dataSetLocationField.getSelectedItem());

        for (CustomReferenceElementRow row : elementRows) {
            final CustomReferenceDataElementBuilder elementBuilder = dataSetBuilder.beginElement();
            elementBuilder.setRole(row.getRole());
            final Collection<ClcUrlBean> urlBeans = row.getClcUrlBeans();
            for (ClcUrlBean urlBean : urlBeans) {
                final CustomReferenceDataItemBuilder itemBuilder = elementBuilder.beginItem();
                itemBuilder.setUrlBean(urlBean);
                itemBuilder.finish();
            }
            elementBuilder.finish();
        }
        try {
            dataSetBuilder.finish();
        } catch (CustomReferenceDataConcurrentUpdateException e) {
            final CustomDataSetLocation dsLocation = getCustomDataSetLocation();
            facade.reload(dsLocation);

            final String msg = "The data set has been updated elsewhere. It has been reloaded and your changes have been lost.";
            ClcMessages.showWarning(this, msg, "Concurrent modification");
        }
        super.confirmPressed();
    }

    /**
     * Aborts the builder started by the factory before the dialog closes.
     */
    @Override
    protected void cancelPressed() {
        dataSetBuilder.abort();
        super.cancelPressed();
    }

    /**
     * Fills the form from a starting point: each element gives a row with its role and item URL
     * beans, unresolved at first so they render as pending. The given name replaces the starting
     * point's own, e.g. a copy named Samples (copy).
     */
    public void populateBy(final CustomReferenceDataSetStartingPoint rds, final String name) {
        nameField.setText(name);
        descriptionField.setText(rds.getDescription());

        final Collection<? extends CustomReferenceDataSetStartingPoint.CustomReferenceDataSetElementStartingPoint> elements = rds.getElements();
        for (CustomReferenceDataSetStartingPoint.CustomReferenceDataSetElementStartingPoint element : elements) {
            final CustomReferenceElementRow elementRow = new CustomReferenceElementRow();
            elementRow.setRole(element.getRole());

            final List<? extends CustomReferenceDataSetStartingPoint.CustomReferenceDataSetItemStartingPoint> items = element.getItems();
            final List<ClcUrlBean> clcUrlBeans = new ArrayList<>(items.size());
            for (CustomReferenceDataSetStartingPoint.CustomReferenceDataSetItemStartingPoint item : items) {
                clcUrlBeans.add(item.getClcUrlBean());
            }
            elementRow.setClcUrlBeans(clcUrlBeans);
            elementRows.add(elementRow);
        }
        // Rows were appended directly to the list, so OK is re-evaluated here; setRole has already
        // triggered repaints.
        updateConfirmButton();

        // Works on copies so later additions or removals in the table cannot shift the indices;
        // row i is matched to element i, which holds because the factories call this on a dialog
        // with no rows yet.
        final ResolveByStartingPointRunnable resolveRunnable = new ResolveByStartingPointRunnable(new ArrayList<>(elementRows), new ArrayList<>(elements));
        final Thread  resolveThread = new Thread(resolveRunnable, "CustomRefDataSet-resolve");
        resolveThread.start();
    }

    /**
     * Keeps the starting point's own name; used by edit.
     */
    public void populateBy(final CustomReferenceDataSetStartingPoint rds) {
        populateBy(rds, rds.getName());
    }

    /**
     * Resolves rows one at a time off the event thread; subclasses turn row index i into a list of
     * objects, or null if any item fails.
     */
    private abstract class AbstractResolveRunnable implements Runnable {
        private final List<? extends CustomReferenceElementRow> elementRowsToResolve;
        /**
         * Snapshot of each row's URL beans taken at construction, used in run to spot rows whose
         * items were changed while resolution was in progress.
         */
        private final List<List<? extends ClcUrlBean>> initialUrlBeans;

        public AbstractResolveRunnable(final List<? extends CustomReferenceElementRow> elementRowsToResolve) {
            this.elementRowsToResolve = elementRowsToResolve;
            initialUrlBeans = new ArrayList<>(elementRowsToResolve.size());
            for (CustomReferenceElementRow elementRow : elementRowsToResolve) {
                initialUrlBeans.add(elementRow.getClcUrlBeans());
            }
        }

        @Override
        public void run() {
            // A result is applied only while the row's beans still equal the snapshot; if other
            // items were picked meanwhile, the stale result is dropped and no repaint is posted. A
            // null result marks the row unresolvable, which renders with the error icon.
            for (int i = 0; i < elementRowsToResolve.size(); ++i) {
                final CustomReferenceElementRow elementRow = elementRowsToResolve.get(i);
                final List<? extends ClcObject> resolvedItems = resolveItems(i);

                if (initialUrlBeans.get(i).equals(elementRow.getClcUrlBeans())) {
                    if (resolvedItems != null) {
                        elementRow.setResolvedObjects(resolvedItems);
                    } else {
                        elementRow.setUnresolvable(true);
                    }
                    onDoneResolvingRow();
                }
            }
        }

        protected abstract List<? extends ClcObject> resolveItems(int i);

        /**
         * Table repaints must run on the event thread, so each finished row posts redrawTable
         * there.
         */
        private void onDoneResolvingRow() {
            SwingUtilities.invokeLater(CustomReferenceSetDialog.this::redrawTable);
        }
    }

    /**
     * Resolves items of a loaded data set; elementsList is index-aligned with the rows given to
     * the superclass.
     */
    private class ResolveByStartingPointRunnable extends AbstractResolveRunnable {
        private final List<? extends CustomReferenceDataSetStartingPoint.CustomReferenceDataSetElementStartingPoint> elementsList;
        public ResolveByStartingPointRunnable(final List<? extends CustomReferenceElementRow> elementRowsToResolve,
                final List<? extends CustomReferenceDataSetStartingPoint.CustomReferenceDataSetElementStartingPoint> elementsList)
        {
            super(elementRowsToResolve);
            this.elementsList = elementsList;
        }

        @Override
        protected List<? extends ClcObject> resolveItems(final int i) {
            final CustomReferenceDataSetStartingPoint.CustomReferenceDataSetElementStartingPoint element = elementsList.get(i);
            final List<? extends CustomReferenceDataSetStartingPoint.CustomReferenceDataSetItemStartingPoint> items = element.getItems();
            final List<ClcObject> result = new ArrayList<>(items.size());
            for (int j = 0; j < items.size(); ++j) {
                final CustomReferenceDataSetStartingPoint.CustomReferenceDataSetItemStartingPoint item = items.get(j);
                final ClcObject clcObject = tryResolveItem(item);
                if (clcObject == null) {
                    return null;
                }
                result.add(clcObject);
            }
            return result;
        }

        /**
         * Data locations are fetched for each item, ordered for the currently selected save
         * location; the starting point item decides how to use them.
         */
        private ClcObject tryResolveItem(final CustomReferenceDataSetStartingPoint.CustomReferenceDataSetItemStartingPoint item) {
            final List<ReferenceDataLocation> dataLocations = CustomReferenceSetDialog.this.getDataLocationsInPreferredOrder();
            return item.tryResolveItem(dataLocations);
        }
    }

    /**
     * Resolves default items suggested by a workflow; defaultItems.get(i) holds the items for row
     * i.
     */
    private class ResolveByWorkflowRoleSelectionRunnable extends AbstractResolveRunnable {
        private final List<? extends List<? extends WorkflowElementReferenceDataMapping.Item>> defaultItems;
        public ResolveByWorkflowRoleSelectionRunnable(final List<? extends CustomReferenceElementRow> elementRowsToResolve,
                final List<? extends List<? extends WorkflowElementReferenceDataMapping.Item>> defaultItems)
        {
            super(elementRowsToResolve);
            this.defaultItems = defaultItems;
        }

        @Override
        protected List<? extends ClcObject> resolveItems(final int i) {
            final List<? extends WorkflowElementReferenceDataMapping.Item> items = defaultItems.get(i);
            final List<ClcObject> result = new ArrayList<>(items.size());
            for (int j = 0; j < items.size(); ++j) {
                final WorkflowElementReferenceDataMapping.Item item = items.get(j);
                final ClcObject clcObject = tryResolveItem(item);
                if (clcObject == null) {
                    return null;
                }
                result.add(clcObject);
            }
            return result;
        }

        /**
         * Tries each data location in preferred order and returns the first object found; null
         * means no location had it.
         */
        private ClcObject tryResolveItem(final WorkflowElementReferenceDataMapping.Item defaultItem) {
            final List<ReferenceDataLocation> dataLocations = CustomReferenceSetDialog.this.getDataLocationsInPreferredOrder();
            for (ReferenceDataLocation dataLocation : dataLocations) {
                final ClcObject resolved = tryResolveItem(defaultItem, dataLocation);
                if (resolved != null) {
                    return resolved;
                }
            }
            return null;
        }

        /**
         * A location with no URL for the item is skipped, and a loader failure at a location is
         * also treated as not found there, so the caller moves on to the next location.
         */
        private ClcObject tryResolveItem(final WorkflowElementReferenceDataMapping.Item defaultItem, final ReferenceDataLocation rdLocation) {
            final String urlOnLocation = defaultItem.tryGetUrlOnLocation(rdLocation);
            if (urlOnLocation == null) {
                return null;
            }

            try {
                final String name = defaultItem.getName();
                return ReferenceDataItemLoader.getClcObject(name, urlOnLocation);
            } catch (ReferenceDataItemLoaderException e) {
                //ok
            }
            return null;
        }
    }

    /**
     * Per-row state: role, chosen item URL beans and resolution state. It is an inner class
     * because its setters notify the dialog and its validation scans the sibling rows.
     */
    private class CustomReferenceElementRow {
        private String role;
        /**
         * Starts empty so the isEmpty checks in canConfirm and getItems work before any items are
         * chosen.
         */
        private List<ClcUrlBean> clcUrlBeans = Collections.emptyList();
        /**
         * Null while unresolved; set by the item browser or by a resolve thread.
         */
        private List<? extends ClcObject> resolvedObjects;
        private boolean unresolvable = false;

        public String getRole() {
            return role;
        }

        /**
         * Fires onUpdatedTable only on a real change; Objects.equals handles a null current role.
         */
        public void setRole(final String role) {
            if (!Objects.equals(this.role, role)) {
                this.role = role;
                onUpdatedTable();
            }
        }

        public List<ClcUrlBean> getClcUrlBeans() {
            return clcUrlBeans;
        }

        /**
         * Compared by list contents, so a new list holding the same beans causes no notification.
         */
        public void setClcUrlBeans(final List<ClcUrlBean> clcUrlBeans) {
            if (! this.clcUrlBeans.equals(clcUrlBeans)) {
                this.clcUrlBeans = clcUrlBeans;
                onUpdatedTable();
            }
        }

        public List<? extends ClcObject> getResolvedObjects() {
            return resolvedObjects;
        }

        public void setResolvedObjects(final List<? extends ClcObject> resolvedObjects) {
            this.resolvedObjects = resolvedObjects;
        }

        public void clearResolvedObjects() {
            setResolvedObjects(null);
        }

        public void setUnresolvable(final boolean unresolvable) {
            this.unresolvable = unresolvable;
        }

        /**
         * Returns an error message or null. A blank role returns null here, since canConfirm
         * rejects it separately and the renderer shows a placeholder. Otherwise the format is
         * checked, then every other row, compared by identity, is scanned for the same role: with
         * two rows both set to ref, each reports the duplicate message.
         */
        public String checkRoleValid() {
            final String message;
            if (StringUtils.isBlank(role)) {
                // Only check when something has been set
                return null;
            } else if (StringUtils.isBlank(role)) {
                message= "A role must be specified";
            } else if (! ReferenceDataRoleSelector.isRoleValid(role)) {
                message = "The role is of an invalid format";
            } else {
                message = null;
            }
            if (message != null) {
                return message;
            }
            for (int i = 0; i < elementRows.size(); ++i) {
                final CustomReferenceElementRow thatRow = elementRows.get(i);
                if (thatRow != this) {
                    if (role.equals(thatRow.getRole())) {
                        return "There are multiple elements with the same role";
                    }
                }
            }
            return null;
        }

        /**
         * Chooses the items cell state in order: no beans gives the placeholder, resolved objects
         * take precedence over the unresolvable flag, unresolvable gives the names with the error
         * icon, and anything else gives the names with the loading icon. A new display object is
         * made on each call.
         */
        public CustomReferenceElementItems getItems() {
            if (clcUrlBeans.isEmpty()) {
                return NoCustomReferenceElementItems.NO_ITEMS;
            } else if (resolvedObjects != null) {
                return new ResolvedCustomReferenceElementItems(resolvedObjects);
            } else if (unresolvable) {
                return new FailedToLoadCustomReferenceElementItems(clcUrlBeans);
            } else {
                return new PendingCustomReferenceElementItems(clcUrlBeans);
            }
        }
    }

    /**
     * What the items column shows: the names for the tooltip, one formatted string for the cell,
     * and an icon.
     */
    private interface CustomReferenceElementItems {
        List<? extends String> getNames();
        String getNamesForTable();
        Icon getIcon();
    }

    /**
     * Placeholder for a row with no items; it has no icon.
     */
    private static class NoCustomReferenceElementItems implements CustomReferenceElementItems {
        public static final CustomReferenceElementItems NO_ITEMS = new NoCustomReferenceElementItems();
        @Override
        public List<? extends String> getNames() {
            return Collections.emptyList();
        }
        @Override
        public String getNamesForTable() {
            return "<select item(s)>";
        }
        @Override
        public Icon getIcon() {
            return null;
        }
    }

    /**
     * Takes the names from URL beans, for rows whose objects are not resolved; the cell text is
     * formatted once, in the constructor.
     */
    private abstract static class CustomReferenceElementItemsByUrlBeans implements CustomReferenceElementItems {
        private final List<String> names;
        private final String namesForTable;

        public CustomReferenceElementItemsByUrlBeans(final List<? extends ClcUrlBean> clcUrlBeans) {
            names = new ArrayList<>(clcUrlBeans.size());
            for (ClcUrlBean clcUrlBean : clcUrlBeans) {
                names.add(clcUrlBean.getName());
            }
            namesForTable = ShowCustomReferenceDataSetPanel.formatItemsForTable(names);
        }
        @Override
        public List<? extends String> getNames() {
            return names;
        }
        @Override
        public String getNamesForTable() {
            return namesForTable;
        }
    }

    private static class PendingCustomReferenceElementItems extends CustomReferenceElementItemsByUrlBeans {
        public PendingCustomReferenceElementItems(final List<? extends ClcUrlBean> clcUrlBeans) {
            super(clcUrlBeans);
        }
        @Override
        public Icon getIcon() {
            return LOADING_ICON;
        }
    }

    private static class FailedToLoadCustomReferenceElementItems extends CustomReferenceElementItemsByUrlBeans {
        public FailedToLoadCustomReferenceElementItems(final List<? extends ClcUrlBean> clcUrlBeans) {
            super(clcUrlBeans);
        }
        @Override
        public Icon getIcon() {
            return ERROR_ICON;
        }
    }

    /**
     * Takes the names from the resolved objects and the icon from the first object, so the list
     * must hold at least one object.
     */
    private static class ResolvedCustomReferenceElementItems implements CustomReferenceElementItems {
        private final List<String> names;
        private final String namesForTable;
        private final Icon icon;

        public ResolvedCustomReferenceElementItems(final List<? extends ClcObject> objects) {
            names = new ArrayList<>(objects.size());
            for (ClcObject object : objects) {
                names.add(object.getName());
            }
            namesForTable = ShowCustomReferenceDataSetPanel.formatItemsForTable(names);
            final ClcObject anyObject = objects.iterator().next();
            icon = anyObject.getIcon();
        }
        @Override
        public List<? extends String> getNames() {
            return names;
        }
        @Override
        public String getNamesForTable() {
            return namesForTable;
        }
        @Override
        public Icon getIcon() {
            return icon;
        }
    }

    /**
     * Reads elementRows live with no copy of its own, so fireTableDataChanged after each list
     * change is how the view catches up.
     */
    private class CustomReferenceElementTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        private static final int COLUMN_COUNT = 4;
        @Override
        public int getRowCount() {
            return elementRows.size();
        }
        @Override
        public int getColumnCount() {
            return COLUMN_COUNT;
        }
        /**
         * Column classes select the renderers and the role editor registered in initializeTable;
         * an unknown index throws.
         */
        @Override
        public Class<?> getColumnClass(final int columnIndex) {
            switch (columnIndex) {
                case ROLE_COLUMN_INDEX:
                    return String.class;
                case ITEMS_COLUMN_INDEX:
                    return CustomReferenceElementItems.class;
                case NAVIGATE_COLUMN_INDEX:
                case DELETE_COLUMN_INDEX:
                    return Icon.class;
                default:
                    throw new IllegalArgumentException("Unexpected column index "+columnIndex);
            }
        }
        @Override
        public String getColumnName(final int columnIndex) {
            switch (columnIndex) {
                case ROLE_COLUMN_INDEX:
                    return "Workflow role";
                case ITEMS_COLUMN_INDEX:
                    return "Item(s)";
                case NAVIGATE_COLUMN_INDEX:
                case DELETE_COLUMN_INDEX:
                    return "";

                default:
                    throw new IllegalArgumentException("Unexpected column index "+columnIndex);
            }
        }
        /**
         * The navigate and delete cells return the shared icon constants, which
         * IconNotSelectableRenderer compares by identity to pick tooltips.
         */
        @Override
        public Object getValueAt(final int rowIndex, final int columnIndex) {
            final CustomReferenceElementRow elementRow = elementRows.get(rowIndex);
            switch (columnIndex) {
                case ROLE_COLUMN_INDEX:
                    return elementRow.getRole();
                case ITEMS_COLUMN_INDEX:
                    return elementRow.getItems();
                case NAVIGATE_COLUMN_INDEX:
                    return NAVIGATE_ICON;
                case DELETE_COLUMN_INDEX:
                    return REMOVE_ICON;
                default:
                    throw new IllegalArgumentException("Unexpected column index "+columnIndex);
            }
        }
        /**
         * Only the role is edited in place; items change through the browser.
         */
        @Override
        public boolean isCellEditable(final int rowIndex, final int columnIndex) {
            switch (columnIndex) {
                case ROLE_COLUMN_INDEX:
                    return true;
                case ITEMS_COLUMN_INDEX:
                case NAVIGATE_COLUMN_INDEX:
                case DELETE_COLUMN_INDEX:
                    return false;
                default:
                    throw new IllegalArgumentException("Unexpected column index "+columnIndex);
            }
        }
        @Override
        public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
            final CustomReferenceElementRow elementRow = elementRows.get(rowIndex);
            switch (columnIndex) {
                case ROLE_COLUMN_INDEX:
                    elementRow.setRole((String) aValue);
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected editing for column index "+columnIndex);
            }
        }
    }

    /**
     * Shows a placeholder for blank roles and marks invalid ones with the error icon and the
     * validation message as tooltip; valid roles get a hint tooltip instead.
     */
    private class CustomReferenceElementRoleRenderer  extends ClcTable.DefaultCLCTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        protected JLabel getLocalTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int rowIndex, final int columnIndex) {
            final String role = (String)value;
            final String superValue;
            if (StringUtils.isBlank(role)) {
                superValue = "<select workflow role>";
            } else {
                superValue = role;
            }
            final JLabel label = (JLabel) super.getLocalTableCellRendererComponent(table, superValue, isSelected, hasFocus, rowIndex, columnIndex);
            final CustomReferenceElementRow row = elementRows.get(rowIndex);
            final String validationMessage = row.checkRoleValid();
            if (validationMessage != null) {
                label.setIcon(ERROR_ICON);
                label.setToolTipText(validationMessage);
            } else {
                label.setIcon(null);
                label.setToolTipText("The workflow role name. Cannot contain spaces.");
            }
            return label;
        }

        protected void setToolTip(final Object value, final Component c, final int row, final int column) {
            //we set the tooltip in getLocalTableCellRendererComponent instead
        }
    }

    /**
     * Draws the items cell as the formatted names plus the state icon, with a tooltip listing the
     * names.
     */
    private static class CustomReferenceElementItemsRenderer extends ClcTable.DefaultCLCTableCellRenderer {
        private static final long serialVersionUID = 1L;
        @Override
        protected JLabel getLocalTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
            final CustomReferenceElementItems items = (CustomReferenceElementItems)value;
            final JLabel label = (JLabel) super.getLocalTableCellRendererComponent(table, items.getNamesForTable(), isSelected, hasFocus, row, column);
            label.setIcon(items.getIcon());
            return label;
        }

        protected void setToolTip(final Object value, final Component c, final int row, final int column) {
            final CustomReferenceElementItems items = (CustomReferenceElementItems)value;
            final JLabel label = (JLabel) c;
            label.setToolTipText(createToolTipText(items));
        }
        /**
         * Plain text when there are no items; otherwise HTML with each name escaped. Several names
         * are listed one per line, while a single name is appended once. Failed rows add a note
         * after a blank line, e.g. for two failed items: intro, two name lines, then Some or all
         * elements could not be loaded.
         */
        private String createToolTipText(final CustomReferenceElementItems items) {
            final StringBuilder sb = new StringBuilder();
            sb.append("The data element to be assigned the workflow role.");

            if (items instanceof NoCustomReferenceElementItems) {
                return sb.toString();
            }

            final List<? extends String> names = items.getNames();
            // The html prefix is inserted only at this point so that the no-items case stays plain
            // text.
            sb.insert(0, "<html>");
            sb.append("<br/>");
            if (names.size() > 1) {
                for (String name : names) {
                    sb.append(StringEscapeUtils.escapeHtml4(name)).append("<br/>");
                }
            } else {
                sb.append(StringEscapeUtils.escapeHtml4(names.get(0)));
            }
            if (items instanceof FailedToLoadCustomReferenceElementItems) {
                sb.append("<br/><br/>");
                if (names.size() > 1) {
                    sb.append("Some or all elements could not be loaded.");
                } else {
                    sb.append("The element could not be loaded.");
                }
            }
            sb.append("</html>");
            return sb.toString();
        }
    }

    /**
     * Draws icon cells with no text and always as unselected, so the navigate and delete icons
     * never take the selection highlight; the icon is set after the superclass call.
     */
    private static class IconNotSelectableRenderer extends ClcTable.DefaultCLCTableCellRenderer {
        private static final long serialVersionUID = 1L;
        @Override
        protected JLabel getLocalTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
            final Object superValue = null;
            final boolean superSelected = false;
            final JLabel label = (JLabel) super.getLocalTableCellRendererComponent(table, superValue, superSelected, hasFocus, row, column);
            label.setIcon((Icon)value);
            return label;
        }

        /**
         * Icons are matched by identity with the model's constants.
         */
        protected void setToolTip(final Object value, final Component c, final int row, final int column) {
            final JLabel label = (JLabel)c;
            if (NAVIGATE_ICON == value) {
                label.setToolTipText("Select an element");
            } else if (REMOVE_ICON == value) {
                label.setToolTipText("Delete this workflow role");
            }
        }
    }

    /**
     * Item browser bound to one row; a selection is stored into that row.
     */
    private class CustomReferenceItemsSelector extends PersistenceBrowser {
        private static final long serialVersionUID = 1L;
        private final CustomReferenceElementRow row;
        public CustomReferenceItemsSelector(final CustomReferenceElementRow row) {
            super(manager);
            this.row = row;
        }

        @Override
        public void objectsSelected(PersistenceStructure[] ps) {
            super.objectsSelected(ps);
            final List<ClcUrlBean> clcUrlBeans = getSelectedUrlsTryResolveToReferences();
            final List<ClcObject> objects = new ArrayList<>();
            for (PersistenceStructure each : ps) {
                objects.add(each.getObject());
            }
            row.setClcUrlBeans(clcUrlBeans);
            row.setResolvedObjects(objects);
            row.setUnresolvable(false);
        }

        /**
         * Limits what may be picked: by the reference type mapped from the role when one exists,
         * otherwise by the allow-all restrictor; for the SERVER save location the server model
         * restriction is added with AND.
         */
        protected MultiSelectRestrictor getMultiSelector() {
            final String currentRole = row.getRole();
            MultiSelectRestrictor byItemTypeRestrictor = ALLOW_ALL_RESTRICTOR;
            if (StringUtils.isNotBlank(currentRole)) {
                final ReferenceType referenceType = ReferenceDataElementTypeMappings.tryGetReferenceTypeByLocation(currentRole);
                if (referenceType != null) {
                    byItemTypeRestrictor = referenceType.getMultiSelectRestrictor();
                } else {
                    // keep allowAllRestrictor
                }
            }
            final CustomDataSetLocation dsLocation = getCustomDataSetLocation();
            if (CustomDataSetLocation.SERVER == dsLocation) {
                return new AndAppendableMultiSelectRestrictor(
                        byItemTypeRestrictor,
                        new ServerModelRestrictor()
                );
            }
            return byItemTypeRestrictor;
        }
    }

    /**
     * Adds an empty row; its button shows text only, since createIcon returns null.
     */
    private class AddElementAction extends DefaultClcAction {
        private static final long serialVersionUID = 1L;
        public AddElementAction() {
            putValue(SHORT_DESCRIPTION, "Add a workflow role");
        }

        public ClcIcon createIcon() {
            return null;
        }

        public String getName() {
            return "Add";
        }

        protected void execute(ActionEvent e) {
            addEmptyRow();
        }
    }

    private class AddRolesFromWorkflowAction extends DefaultClcAction {
        private static final long serialVersionUID = 1L;
        public AddRolesFromWorkflowAction() {
            putValue(SHORT_DESCRIPTION, "Add workflow roles defined in an installed workflow");
        }

        public ClcIcon createIcon() {
            return null;
        }

        public String getName() {
            return "Add to Match Workflow...";
        }

        /**
         * A null result from the role dialog means there is nothing to add.
         */
        protected void execute(ActionEvent e) {
            final Collection<WorkflowRoleSelection> selectedRoles = SelectRolesFromWorkflowDialog.selectRoles(CustomReferenceSetDialog.this);
            if (selectedRoles != null) {
                addRoles(selectedRoles);
            }
        }
    }

    /**
     * Removes all rows; onUpdatedTable then disables this action because the list is empty.
     */
    private class ClearElementsAction extends DefaultClcAction {
        private static final long serialVersionUID = 1L;
        public ClearElementsAction() {
            putValue(SHORT_DESCRIPTION, "Remove all workflow roles");
        }

        public ClcIcon createIcon() {
            return null;
        }

        public String getName() {
            return "Clear";
        }

        protected void execute(ActionEvent e) {
            elementRows.clear();
            onUpdatedTable();
        }
    }

    /**
     * Accepts any candidate object whatever is already selected, but a container structure cannot
     * be selected as an item.
     */
    private static class AllowAllCustomReferenceItemsRestrictor extends DefaultMultiSelectRestrictor {
        public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
            return true;
        }
        @Override
        public boolean persistenceStructureSelected(final PersistenceStructure ps) {
            if (ps instanceof PersistenceContainer) {
                return false;
            }
            return super.persistenceStructureSelected(ps);
        }
    }

    /**
     * Immutable dialog options; allowSelectLocation controls whether the Save At chooser may be
     * shown.
     */
    public static class Settings {
        private final boolean allowSelectLocation;
        public Settings(boolean allowSelectLocation) {
            this.allowSelectLocation = allowSelectLocation;
        }
        public boolean isAllowSelectLocation() {
            return allowSelectLocation;
        }
    }

    /**
     * allowSelectLocation defaults to false, giving the same result as DEFAULT_SETTINGS.
     */
    public static class SettingsBuilder {
        private boolean allowSelectLocation = false;

        public SettingsBuilder setAllowSelectLocation(boolean allowSelectLocation) {
            this.allowSelectLocation = allowSelectLocation;
            return this;
        }

        public Settings finish() {
            return new Settings(allowSelectLocation);
        }
    }

    /**
     * Starts a create builder and returns the dialog without showing it, so callers can fill it
     * before open().
     */
    public static CustomReferenceSetDialog beginCreateDialog(
            final CustomReferenceDataFacadeInternal facade,
            final CustomDataSetLocation dsLocation,
            final JComponent owner)
    {
        final CustomReferenceDataSetBuilderInternal createBuilder = facade.beginCreateCustomDataSet();
        return new CustomReferenceSetDialog(owner, createBuilder, dsLocation, DEFAULT_SETTINGS, TITLE_CREATE);
    }

    /**
     * A fresh set starts with one empty row to fill in; addRoles later replaces that row if it is
     * still empty.
     */
    public static void create(
            final CustomReferenceDataFacadeInternal facade,
            final CustomDataSetLocation dsLocation,
            final JComponent owner)
    {
        final CustomReferenceSetDialog dialog = beginCreateDialog(facade, dsLocation, owner);
        dialog.addEmptyRow();
        dialog.open();
    }

    /**
     * Uses an edit builder for the existing set and keeps its name; fields and rows come from the
     * set and its items resolve in the background.
     */
    public static void edit(
            final CustomReferenceDataFacadeInternal facade,
            final CustomReferenceDataSet dataSet,
            final CustomDataSetLocation dsLocation,
            final JComponent owner)
    {
        final CustomReferenceDataSetBuilderInternal editBuilder = facade.beginEditCustomDataSet(dataSet);
        final CustomReferenceSetDialog dialog = new CustomReferenceSetDialog(owner, editBuilder, dsLocation, DEFAULT_SETTINGS, TITLE_EDIT);
        dialog.populateBy(new CustomReferenceDataSetAsCustomReferenceDataSetStartingPoint(dataSet));
        dialog.setVisible(true);
    }

    /**
     * Creates a new set prefilled from an existing one and named with the copy suffix.
     */
    public static void createCopy(
            final CustomReferenceDataFacadeInternal facade,
            final CustomReferenceDataSet dataSet,
            final CustomDataSetLocation dsLocation,
            final JComponent owner)
    {
        final CustomReferenceSetDialog dialog = beginCreateDialog(facade, dsLocation, owner);
        dialog.populateBy(new CustomReferenceDataSetAsCustomReferenceDataSetStartingPoint(dataSet), getWithCopySuffix(dataSet.getName()));
        dialog.open();
    }

    /**
     * Like a copy, but starts from a general reference data set and uses the caller's settings.
     */
    public static void createBaseOn(
            final CustomReferenceDataFacadeInternal facade,
            final ReferenceDataSet rds,
            final CustomDataSetLocation dsLocation,
            final JComponent owner,
            final Settings settings)
    {
        final CustomReferenceDataSetBuilderInternal createBuilder = facade.beginCreateCustomDataSet();
        final CustomReferenceSetDialog dialog = new CustomReferenceSetDialog(owner, createBuilder, dsLocation, settings, TITLE_CREATE);
        dialog.populateBy(new ReferenceDataSetAsCustomReferenceDataSetStartingPoint(rds), getWithCopySuffix(rds.getName()));
        dialog.open();
    }

    public void open() {
        setVisible(true);
    }

    /**
     * Merges workflow role selections into the rows. A lone row with no role and no items, as
     * create leaves it, is dropped first. Each role reuses the row with that role or appends a new
     * one; roles with default items replace the row's items, lose any resolved objects and are
     * queued for resolution, while roles without defaults keep their items. E.g. picking A with
     * two defaults and B with none on a fresh dialog gives two rows, with only A queued.
     */
    private void addRoles(final Collection<WorkflowRoleSelection> roles) {
        if (roles.size() > 0 && elementRows.size() == 1) {
            final CustomReferenceElementRow row = elementRows.get(0);
            if (StringUtils.isBlank(row.getRole()) && row.getClcUrlBeans().isEmpty()) {
                elementRows.clear();
            }
        }

        // These two lists stay index-aligned for ResolveByWorkflowRoleSelectionRunnable.
        final List<CustomReferenceElementRow> elementRowsToResolve = new ArrayList<>();
        final List<List<? extends WorkflowElementReferenceDataMapping.Item>> defaultItemsToResolve = new ArrayList<>();
        for (WorkflowRoleSelection roleSelection : roles) {
            final String role = roleSelection.getRole();
            CustomReferenceElementRow row = findWithRole(role);
            if (row == null) {
                row = new CustomReferenceElementRow();
                row.setRole(role);
                elementRows.add(row);
            }
            final Collection<WorkflowElementReferenceDataMapping.Item> defaultItems = roleSelection.getDefaultItems();
            if (defaultItems.size() > 0) {
                final List<ClcUrlBean> urlBeans = new ArrayList<>(defaultItems.size());
                for (WorkflowElementReferenceDataMapping.Item item : defaultItems) {
                    final ClcUrlBean urlBean = ParameterFactoryManager.getParameterFactory().createClcUrl(item.getName(), item.getUrl());
                    urlBeans.add(urlBean);
                }
                row.setClcUrlBeans(urlBeans);
                row.clearResolvedObjects();
                elementRowsToResolve.add(row);
                defaultItemsToResolve.add(new ArrayList<>(defaultItems));
            }
        }
        onUpdatedTable();

        if (elementRowsToResolve.size() > 0) {
            final ResolveByWorkflowRoleSelectionRunnable resolveRunnable = new ResolveByWorkflowRoleSelectionRunnable(
                    elementRowsToResolve,
                    defaultItemsToResolve
            );
            final Thread populateThread = new Thread(resolveRunnable, "CustomRefDataSet-populate-wf");
            populateThread.start();
        }
    }

    /**
     * Exact, case-sensitive match; null if no row has the role.
     */
    private CustomReferenceElementRow findWithRole(final String role) {
        for (CustomReferenceElementRow row : elementRows) {
            if (role.equals(row.getRole())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Data locations usable from the currently selected save location, in the facade's preferred
     * order; the resolve threads read this for each item.
     */
    private List<ReferenceDataLocation> getDataLocationsInPreferredOrder() {
        final CustomDataSetLocation dsLocation = (CustomDataSetLocation)dataSetLocationField.getSelectedItem();
        return facade.getSupportedDataLocations(dsLocation);
    }

    /**
     * E.g. Samples becomes Samples (copy).
     */
    public static String getWithCopySuffix(final String name) {
        return name + " (copy)";
    }

    /**
     * Used for the reload after a concurrent update and for the server restriction in the item
     * browser.
     */
    private CustomDataSetLocation getCustomDataSetLocation() {
        return (CustomDataSetLocation) dataSetLocationField.getSelectedItem();
    }
}
