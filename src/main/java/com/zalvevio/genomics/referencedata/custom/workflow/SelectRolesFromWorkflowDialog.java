/*
 * Lets the user pick either an installed workflow from a combo box or a workflow design from a
 * persistence browser. It then lists the reference-data roles that the workflow's element mappings
 * declare, one table row per role, each with its default items and no repeated URLs. Both
 * selectors feed showRolesFrom, which rebuilds the shared roleRows list that the table model, the
 * tooltip renderer and the select actions all read. Picking from one selector resets the other, so
 * only one source drives the table. Rows start selected, OK is enabled only while at least one row
 * is selected, and selectRoles returns the confirmed rows.
 */
package com.zalvevio.genomics.referencedata.custom.workflow;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.workflow.InstallableWorkflow;
import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.actions.framework.DefaultClcAction;
import com.zalvevio.api.free.gui.components.ClcTable;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.PersistenceMultiStructureBrowser;
import com.zalvevio.api.free.gui.dialog.ClcDialog;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.free.workbench.WorkflowManager;
import com.zalvevio.genomics.referencedata.custom.ShowCustomReferenceDataSetPanel;
import com.zalvevio.genomics.referencedata.util.ReferenceDataUIUtils;
import com.zalvevio.progene.workflow.execution.GenericWorkflowAction;
import com.zalvevio.progene.workflow.execution.refdatamapping.WorkflowElementReferenceDataMapping;
import com.zalvevio.progene.workflow.execution.refdatamapping.WorkflowReferenceDataMapping;
import com.zalvevio.progene.workflow.execution.refdatamapping.WorkflowReferenceDataMappings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** Dialog for selecting roles from a workflow as references
 */
public class SelectRolesFromWorkflowDialog extends ClcDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Column positions shared by createTable and RoleTableModel. The model's switch statements map
	 * each index to its class, header and value, so both places must agree.
	 */
	private static final int SELECTED_COLUMN_INDEX = 0;
	private static final int ROLE_COLUMN_INDEX = 1;
	private static final int ITEMS_COLUMN_INDEX = 2;
	
	/**
	 * Used both for the initial dialog size and to work out the preferred width of the items
	 * column.
	 */
	private static final int DIALOG_WIDTH = 640;
	
	private JPanel contents;
	
	private JComboBox<WorkflowItem> installedWorkflowsSelector;
	private EditableWorkflowSelector editableWorkflowSelector;
	
	/**
	 * Row i of the table is element i of this list. showRolesFrom replaces its contents rather
	 * than editing rows in place.
	 */
	private final List<RoleRow> roleRows = new ArrayList<>();
	private final RoleTableModel tableModel = new RoleTableModel();
	
	private final ClcAction selectAllAction = new SelectAllAction();
	private final ClcAction deselectAllAction = new DeselectAllAction();
	
	
	

	
	public SelectRolesFromWorkflowDialog(Dialog owner) {
		super(owner, "OK", "Cancel", null);
		setModalityType(DEFAULT_MODALITY_TYPE);
		init();
		setLocationRelativeTo(SwingUtilities.getWindowAncestor(owner));
		// roleRows is still empty here, so OK and both select buttons start disabled until a
		// workflow is chosen.
		updateButtons();
	}


	private void init() {
		setTitle("Select roles from workflow");
		setSize(DIALOG_WIDTH, 400);
		setResizable(true);
		
		contents = new JPanel();
		contents.setLayout(new BorderLayout());
		
		JComponent selectorsComponent = createSelectorsComponent();
		contents.add(selectorsComponent, BorderLayout.NORTH);
		
		JTable table = createTable();
		JScrollPane tableScrollPane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Painting the viewport in the table's colour makes the empty area below the last row look
		// like part of the table.
		tableScrollPane.getViewport().setBackground(table.getBackground());
		contents.add(tableScrollPane, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		GridBagConstraints buttonConstraints = new GridBagConstraints();
		buttonConstraints.gridx = 0;
		buttonConstraints.gridy = 0;
		buttonConstraints.insets = new Insets(5, 5, 0, 0);
		
		List<ClcAction> actions = List.of(selectAllAction, deselectAllAction);
		for (ClcAction action : actions) {
			buttonPanel.add(new JButton(action), buttonConstraints);
			// Moving one grid cell to the right per action lays the buttons out left to right in a
			// single row.
			buttonConstraints.gridx++;
		}
		
		contents.add(buttonPanel, BorderLayout.SOUTH);
		
		setComponent(contents);
	}


	private JComponent createSelectorsComponent() {
		
		// collect the installed workflows for the combobox
		Collection<Workflow> workflows = getInstalledWorkflows();
		List<WorkflowItem> items = new ArrayList<>(workflows.size());
		for (Workflow each : workflows) {
			items.add(new WorkflowItem(each));
		}
		
		// Sorting happens before the placeholder is inserted, so the placeholder stays first
		// whatever the workflow names are.
		Collections.sort(items, WorkflowItemComparator.INSTANCE);
		
		// add a dummy item that can be selected in case there are no installed workflows
		// it is always in the beginning of the list
		items.add(0, NoSelectionWorkflowItem.INSTANCE);
		
		// A JComboBox built from an array selects its first element, so the dialog opens on the
		// placeholder with an empty table.
		installedWorkflowsSelector = new JComboBox<>(items.toArray(new WorkflowItem[items.size()]));
		installedWorkflowsSelector.addItemListener(new InstallableWorkflowSelectedListener());
		
		editableWorkflowSelector = new EditableWorkflowSelector();
	
		
		// The middle pair has a null component and serves only as an "- or -" separator row
		// between the two selectors.
		List<Pair<JLabel, ? extends JComponent>> labelsAndComponents = Arrays.asList(
				Pair.of(ReferenceDataUIUtils.newLabel("Installed workflow"), installedWorkflowsSelector),
				Pair.of(ReferenceDataUIUtils.newLabel("- or -"), null),
				Pair.of(ReferenceDataUIUtils.newLabel("Workflow design"), editableWorkflowSelector)
			);
		
		
		JPanel panel = ReferenceDataUIUtils.createLabelsAndComponentPanel(labelsAndComponents);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
		return panel;
	}
	
	
	private JTable createTable() {
		JTable table = new ClcTable(this.tableModel);
		
		TableColumnModel columnModel = table.getColumnModel();
	
		int checkboxColumnWidth = 24;
		columnModel.getColumn(SELECTED_COLUMN_INDEX).setPreferredWidth(checkboxColumnWidth);
		int roleColumnWidth = 240;
		columnModel.getColumn(ROLE_COLUMN_INDEX).setPreferredWidth(roleColumnWidth);
		
		// make the last column big and add a tooltip with all the items
		
		int totalTableWidth = DIALOG_WIDTH - 20;
		TableColumn itemsColumn = columnModel.getColumn(ITEMS_COLUMN_INDEX);
		itemsColumn.setCellRenderer(new RoleTableItemsStringRenderer());
		// With the numbers here, the preferred width is (640 - 20) - (24 + 240) = 356. Because of
		// AUTO_RESIZE_ALL_COLUMNS these widths are only starting proportions that change when the
		// dialog is resized.
		itemsColumn.setPreferredWidth(totalTableWidth - (checkboxColumnWidth + roleColumnWidth));
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		return table;
	}
	
	private void updateButtons() {
		updateConfirmButton();
		updateSelectButtons();
	}
	
	private void updateConfirmButton() {
		boolean enable = canConfirm();
		getConfirmButton().setEnabled(enable);
	}
	
	private void updateSelectButtons() {
		// With no rows there is nothing to toggle, so both select actions are disabled.
		boolean enabled = !this.roleRows.isEmpty();
		this.selectAllAction.setEnabled(enabled);
		this.deselectAllAction.setEnabled(enabled);
	}
	
	
	/**
	 * Returns true at the first selected row. An empty table yields false.
	 */
	private boolean canConfirm() {
		
		for (RoleRow roleRow : this.roleRows) {
			if (roleRow.isSelected()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Combines the workbench's installed workflows with those held by registered
	 * GenericWorkflowAction instances whose class key ends in "-server". Both sources are appended
	 * as they are, installed ones first.
	 */
	private Collection<Workflow> getInstalledWorkflows() {
		Collection<Workflow> result = new ArrayList<>();
		WorkbenchManager manager = WorkbenchManager.getSharedInstance();
		WorkflowManager workflowManager = manager.getWorkflowManager();
		Collection<InstallableWorkflow> wbWorkflows = workflowManager.getWorkflows();
		result.addAll(wbWorkflows);
		
		// also collect the server-side workflows from the registered workflow actions
		
		Collection<Workflow> serverWorkflows = new ArrayList<>();
		Collection<ClcAction> allActions = manager.getActionManager().getAllActions();
		for (ClcAction action : allActions) {
			if (action instanceof GenericWorkflowAction) {
				String classKey = action.getClassKey();
				if (classKey.endsWith("-server")) {
					Workflow workflow = ((GenericWorkflowAction)action).getWorkflow();
					serverWorkflows.add(workflow);
				}
			}
		}
		
		result.addAll(serverWorkflows);
		
		return result;
		
	}
	

	
	
	/**
	 * Groups element mappings from all the given workflows by role string and merges each role's
	 * default items through RoleMapping. It then builds one new row per role in String order.
	 * Example: workflow A maps "ref" to URLs u1 and u2, and workflow B maps "ref" to u2 and
	 * "Genome" to u3. The result is the rows "Genome" (u3) and "ref" (u1, u2); uppercase sorts
	 * first because this is not the collator order used for workflow names.
	 */
	private void showRolesFrom(Collection<Workflow> workflows) {
		this.roleRows.clear();
		
		Map<String, RoleMapping> roleToMapping = new HashMap<>();
		
		for (Workflow workflow : workflows) {
			WorkflowReferenceDataMapping mapping = WorkflowReferenceDataMappings.getMappingFor(workflow);
			for (WorkflowElementReferenceDataMapping each : mapping) {
				String role = each.getRole();
				RoleMapping roleMapping = roleToMapping.get(role);
				if (roleMapping == null) {
					roleMapping = new RoleMapping();
					roleToMapping.put(role, roleMapping);
				}
				roleMapping.add(each);
			}
		}
		
		// sort by role name
		List<String> ordered = new ArrayList<>(roleToMapping.keySet());
		Collections.sort(ordered);
		
		for (String role : ordered) {
			RoleMapping roleMapping = roleToMapping.get(role);
			RoleRow roleRow = new RoleRow(role, roleMapping);
			// New rows start selected, so any earlier check-box choices are lost when the source
			// workflow changes.
			this.roleRows.add(roleRow);
		}
		
		this.tableModel.fireTableDataChanged();
		// Must follow the row rebuild, because OK and the select buttons are enabled from the new
		// roleRows.
		updateButtons();
		
		
	}
	
	
	
	/**
	 * Returns the selected rows in table order, meaning sorted by role. The result is empty if
	 * nothing is selected.
	 */
	public Collection<WorkflowRoleSelection> getSelectedRoles() {
		
		Collection<WorkflowRoleSelection> forSelected = new ArrayList<>();
		for (RoleRow each : this.roleRows) {
			if (each.isSelected()) {
				WorkflowRoleSelection roleSelection = each.getAsRoleSelection();
				forSelected.add(roleSelection);
			}
		}
		
		return forSelected;
	}
	
	/** Holds data structures related to a workflow role
	 */
	private static class RoleMapping {
		
		// collect the urls visited to ensure we only have one entry for each item
		private final Set<String> visitedDefaultItemUrls = new HashSet<>();
		
		private final Collection<WorkflowElementReferenceDataMapping.Item> defaultItems = new ArrayList<>();
		
		public RoleMapping() {
		}
		
		/**
		 * Keeps only the first item seen for each URL, in the order first met. Example: adding
		 * items with URLs [u1, u2] and then [u2, u3] leaves u1, u2, u3, with u2 taken from the
		 * first mapping.
		 */
		public void add(WorkflowElementReferenceDataMapping elementMapping) {
			Collection<WorkflowElementReferenceDataMapping.Item> items = elementMapping.getItems();
			for (WorkflowElementReferenceDataMapping.Item item : items) {
				String url = item.getUrl();
				if (!this.visitedDefaultItemUrls.contains(url)) {
					this.defaultItems.add(item);
					this.visitedDefaultItemUrls.add(url);
				}
			}
		}
		
		public Collection<WorkflowElementReferenceDataMapping.Item> getDefaultItems() {
			return this.defaultItems;
		}
	}
	
	
	/**
	 * One table row. It holds the role's check-box state and caches text derived from its fixed
	 * list of default items. The caches are filled on first use and kept for the row's lifetime,
	 * since rows are rebuilt rather than updated.
	 */
	private class RoleRow {
		
		private final String role;
		private final Collection<WorkflowElementReferenceDataMapping.Item> defaultItems;
		private boolean selected = true;
		
		// cache the default names, the table-formatted version of default names and items tooltip html
		private List<? extends String> defaultNames;
		private String itemsForTable; // formatted default names
		private String itemsTooltip;
		
		public RoleRow(String role, RoleMapping roleMapping) {
			this.role = role;
			this.defaultItems = roleMapping.getDefaultItems();
		}
		
		public String getRole() {
			return this.role;
		}
		
		public boolean isSelected() {
			return this.selected;
		}
		
		/**
		 * Refreshes OK only when the state actually flips. It does not notify the table model; the
		 * select actions fire that event themselves after changing rows.
		 */
		public void setSelected(boolean selected) {
			if (this.selected != selected) {
				this.selected = selected;
				updateConfirmButton();
			}
		}
		
		public List<? extends String> getDefaultNames() {
			
			if (this.defaultNames == null) {
				List<String> result = new ArrayList<>(this.defaultItems.size());
				for (WorkflowElementReferenceDataMapping.Item item : this.defaultItems) {
					result.add(item.getName());
				}
				this.defaultNames = result;
			}
			
			return this.defaultNames;
		}
		
		/**
		 * Rows without default items show "No defaults". Otherwise the names go through the shared
		 * table formatter.
		 */
		public String getItemsForTable() {
			
			if (this.itemsForTable == null) {
				List<? extends String> names = getDefaultNames();
				if (names.size() > 0) {
					itemsForTable = ShowCustomReferenceDataSetPanel.formatItemsForTable(names);
				} else {
					this.itemsForTable = "No defaults";
				}
			}
			
			return this.itemsForTable;
		}
		
		/**
		 * Two or more names become an HTML tooltip with one name per line. Zero or one name reuses
		 * the table text, so an empty row's tooltip reads "No defaults".
		 */
		public String getItemsTooltip() {
			
			if (this.itemsTooltip == null) {
				
				List<? extends String> names = getDefaultNames();
				
				// use an html tooltip and use a list for multiple items
				
				if (names.size() > 1) {
					StringBuilder sb = new StringBuilder();
					sb.append("<html>");
					for (String name : names) {
						sb.append(name).append("<br/>");
					}
					sb.append("</html>");
					this.itemsTooltip = sb.toString();
				} else {
					this.itemsTooltip = getItemsForTable();
				}
				
			}
			
			return this.itemsTooltip;
		}
		
		/**
		 * Passes the RoleMapping's own item collection through, so the selection and the row share
		 * it.
		 */
		public WorkflowRoleSelection getAsRoleSelection() {
			return new WorkflowRoleSelection(this.role, this.defaultItems);
		}
	}
	
	/**
	 * Reads roleRows directly, so a change to that list shows only after a fireTableDataChanged
	 * call.
	 */
	private class RoleTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		
		private static final int COLUMN_COUNT = 3;
		
		public RoleTableModel() {

		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case SELECTED_COLUMN_INDEX: return Boolean.class;
			case ROLE_COLUMN_INDEX: return String.class;
			case ITEMS_COLUMN_INDEX: return String.class;
			default:
				throw new IllegalArgumentException("Unexpected column index " + columnIndex);
			}
		}
		
		

		@Override
		public String getColumnName(int columnIndex) {
			
			switch (columnIndex) {
			case SELECTED_COLUMN_INDEX: return "";
			case ROLE_COLUMN_INDEX: return "Workflow role";
			case ITEMS_COLUMN_INDEX: return "Item(s)";
			default:
				throw new IllegalArgumentException("Unexpected column index " + columnIndex);
			}
		}

		@Override
		public int getRowCount() {
			return roleRows.size();
		}

		@Override
		public int getColumnCount() {
			return COLUMN_COUNT;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			RoleRow row = roleRows.get(rowIndex);
			switch (columnIndex) {
			case SELECTED_COLUMN_INDEX: return row.isSelected();
			case ROLE_COLUMN_INDEX: return row.getRole();
			case ITEMS_COLUMN_INDEX: return row.getItemsForTable();
			default:
				throw new IllegalArgumentException("Unexpected column index " + columnIndex);
			}
			
			
		}
		
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the check-box column is editable; role names and items are read-only.
			return SELECTED_COLUMN_INDEX == columnIndex;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			RoleRow row = roleRows.get(rowIndex);
			switch (columnIndex) {
			case SELECTED_COLUMN_INDEX: 
				// The column class is Boolean, so JTable's check-box editor hands in a Boolean
				// here.
				row.setSelected((Boolean)aValue);
				break;
			default:
				throw new IllegalArgumentException("Unexpected column index " + columnIndex);
			}
		}

		
		
		
	}
	
	private class RoleTableItemsStringRenderer extends ClcTable.DefaultCLCTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		protected void setToolTip(Object value, Component c, int rowIndex, int columnIndex) {
			JLabel label = (JLabel)c;
			
			RoleRow row = roleRows.get(rowIndex);
			label.setToolTipText(row.getItemsTooltip());
		}
		
		
		
	}
	
	/** Item to display in the drop-down list of installed workflows
	 */
	private static class WorkflowItem {
		private final Workflow workflow;
		public WorkflowItem(Workflow workflow) {
			this.workflow = workflow;
		}
		
		public Workflow getWorkflow() {
			return this.workflow;
		}
		
		public String getName() {
			return this.workflow.getName();
		}
		
		@Override
		public String toString() {
			return getName();
		}
	}
	
	// used to show a 'no selected workflow' in case there are no installed workflows
	private static class NoSelectionWorkflowItem extends WorkflowItem {

		/**
		 * One shared placeholder instance. Callers recognise it with instanceof, and selectRoles'
		 * browser path selects it by reference.
		 */
		static final NoSelectionWorkflowItem INSTANCE = new NoSelectionWorkflowItem();
		
		public NoSelectionWorkflowItem() {
			// Carries no workflow. It is added after sorting and supplies its own toString, and
			// the listener returns before reading its workflow.
			super(null);
		}
		
		@Override
		public String toString() {
			return "<Select an installed workflow>";
		}
		
	}
	
	private static class WorkflowItemComparator implements Comparator<WorkflowItem> {

		static final WorkflowItemComparator INSTANCE = new WorkflowItemComparator();
		
		/**
		 * A collator for the default locale orders installed workflow names in a locale-aware way.
		 */
		private static final Collator COLLATOR = Collator.getInstance();
		
		@Override
		public int compare(WorkflowItem o1, WorkflowItem o2) {
			String n1 = o1.getName();
			String n2 = o2.getName();
			return COLLATOR.compare(n1, n2);
		}
		
	}
	
	private class InstallableWorkflowSelectedListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			// Reads the combo's current selection rather than the event, so any item event leads
			// to the same check.
			WorkflowItem selectedItem = (WorkflowItem)installedWorkflowsSelector.getSelectedItem();
			if (selectedItem instanceof NoSelectionWorkflowItem) {
				return;
			}
			
			// Clears the design browser so the table reflects only the installed workflow just
			// picked.
			editableWorkflowSelector.setSelectedObjects(null);
			
			Workflow workflow = selectedItem.getWorkflow();
			Collection<Workflow> workflows = Collections.singleton(workflow);
			showRolesFrom(workflows);
		}
		
	}
	
	
	
	private class EditableWorkflowSelector extends PersistenceMultiStructureBrowser {
		private static final long serialVersionUID = 1L;
		
		public EditableWorkflowSelector() {
			super(WorkbenchManager.getSharedInstance());
		}
		
		
		@Override
		public void objectsSelected(PersistenceStructure[] ps) {
			Collection<Workflow> workflows = new ArrayList<>();
			// Ignores selected structures that are not workflows. If none are left, the table and
			// the combo stay unchanged.
			for (PersistenceStructure each : ps) {
				if (each instanceof Workflow) {
					workflows.add((Workflow)each);
				}
			}
			
			if (workflows.size() > 0) {
				// After showing roles, the combo is reset to the placeholder. The listener returns
				// early for the placeholder, so the table built from the design is kept.
				showRolesFrom(workflows);
				
				// select the first item in the dropdown (no selection item)
				installedWorkflowsSelector.setSelectedItem(NoSelectionWorkflowItem.INSTANCE);
			}
		}
		
		@Override
		protected MultiSelectRestrictor getMultiSelector() {
			
			// Limits the browser's picker to Workflow objects.
			@SuppressWarnings("rawtypes")
			Class[] classes = new Class[] {Workflow.class};
			
			MultiSelectClassRestrictor restrictor = new MultiSelectClassRestrictor(classes, "Select a workflow");
			
			return restrictor;
		}
		
	}
	
	
	private class SelectAllAction extends DefaultClcAction {

		private static final long serialVersionUID = 1L;

		@Override
		public ClcIcon createIcon() {
			// no icon
			return null;
		}

		@Override
		public String getName() {
			return "Select All";
		}

		@Override
		protected void execute(ActionEvent e) {
			for (RoleRow row : roleRows) {
				row.setSelected(true);
			}
			// setSelected does not notify the model, so this event is needed to repaint the check
			// boxes. Each setSelected call has already refreshed OK.
			tableModel.fireTableDataChanged();
		}

		
	}
	
	
	private class DeselectAllAction extends DefaultClcAction {

		private static final long serialVersionUID = 1L;

		@Override
		public ClcIcon createIcon() {
			// no icon
			return null;
		}

		@Override
		public String getName() {
			return "Deselect All";
		}

		@Override
		protected void execute(ActionEvent e) {
			for (RoleRow row : roleRows) {
				row.setSelected(false);
			}
			// As with Select All, the table is told to repaint because setSelected does not notify
			// the model. Here OK ends up disabled.
			tableModel.fireTableDataChanged();
		}

		
	}
	
	public static Collection<WorkflowRoleSelection> selectRoles(Dialog owner) {
		SelectRolesFromWorkflowDialog dialog = new SelectRolesFromWorkflowDialog(owner);
		// The constructor made the dialog modal, so setVisible blocks until the user closes it.
		dialog.setVisible(true);
		// Cancelling or closing the dialog any other way returns an empty list instead of the rows
		// left checked.
		if (ClcDialog.UserResponse.USER_CONFIRMED != dialog.getLastUserResponse()) {
			return Collections.emptyList();
		}
		return dialog.getSelectedRoles();
	}

}
