/*
 * Builds the Swing panel where a user loads a barcode mapping from a tabular file or a barcode
 * table element into the shared WorkflowBarcodeMappingTable, then picks which table column feeds
 * each barcode and the sample name. A browse action calls importSelectedFile, which uses the
 * stored source type to choose one of two paths. A file without headers goes through
 * TableModelImportExport with a callback that handles invalid tables; a file with headers is
 * validated and then copied in. Every successful import records the file name and refreshes the
 * column combo boxes. The source type and any non-default column choices live in the State given
 * by stateAccessor, and toggling the headers checkbox re-imports the current file.
 */
package com.zalvevio.genomics.workflow.multiplex;

import com.zalvevio.api.base.util.State;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingBarcodeMappingColumns;
import com.zalvevio.api.clc.util.tabular.TabularImport;
import com.zalvevio.api.clc.util.tabular.TabularImportException;
import com.zalvevio.api.clc.util.tabular.TabularImportSettings;
import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.actions.framework.DefaultClcAction;
import com.zalvevio.api.free.actions.framework.toolbar.ActionIconLabel;
import com.zalvevio.api.free.datatypes.ClcTableModel;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.gui.components.FileBrowser;
import com.zalvevio.api.free.gui.components.FileChooserFactory;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.ClcIconSize;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.actions.multiplexing.ImportableBarcodeTable;
import com.zalvevio.genomics.actions.multiplexing.TableModelImportExport;
import com.zalvevio.genomics.base.algo.multiplex.validate.BarcodeTableValidator;
import com.zalvevio.progene.base.tabular.TabularLoader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.eclipse.collections.api.block.function.Function;

class BarcodeMappingSelector {
	/**
	 * Key under which the headers or no-headers choice is kept in State; getSourceType reads it
	 * and setSourceType writes it.
	 */
	private static final String BARCODE_MAPPING_SOURCE_TYPE_KEY = "barcodeMappingSourceType";

	private static final Icon WARNING_ICON = new DefaultClcIcon("messages/alert_or_warning_1");

	/**
	 * Asked for the State on every read and write, so the selector never holds a State of its own.
	 */
	public interface StateAccessor {
		public State getState();
	}

	/**
	 * The size of this list decides how many barcode column widgets are built.
	 */
	public interface BarcodeDefinitionsSource {
		public List<DemultiplexStepModel.BarcodeDefinition> getBarcodeDefinitions();
	}

	/**
	 * Used as the checkbox caption and quoted in the invalid-table warning so that the hint names
	 * the control.
	 */
	private static final String SELECTION_IS_METADATA_TITLE = "File contains headers";

	/**
	 * The file chooser passes TRY_REMEDY and a re-import after a checkbox toggle passes REVERT;
	 * only the import callback reads it.
	 */
	private enum ImportFailureMode {
		TRY_REMEDY, REVERT;
	}

	private final WorkflowBarcodeMappingTable barcodeMappingTable;
	private final BarcodeDefinitionsSource barcodeDefinitionsSource;
	private final StateAccessor stateAccessor;
	private final JPanel component;
	private final FileSelectionWidget fileSelectionWidget;
	/** Selected when in {@link BarcodeMappingSourceInWizardType#WITH_HEADERS} mode. */
	private final JCheckBox selectionIsMetadata;
	private final List<ColumnMappingWidget> columnMappingWidgets = new ArrayList<>();
	/** If >0, importing would cause another call to {@link #toggledSelectionIsMetadata()} and would avoid trying import again */
	private int silenceRetryImportOnToggleMetadataCount = 0;
	/**
	 * Cached source type; null until the first getSourceType call loads it from State.
	 */
	private BarcodeMappingSourceInWizardType sourceType;

	public BarcodeMappingSelector(
			WorkflowBarcodeMappingTable barcodeMappingTable,
			BarcodeDefinitionsSource barcodeDefinitionsSource,
			StateAccessor stateAccessor) {
		this.barcodeMappingTable = barcodeMappingTable;
		this.barcodeDefinitionsSource = barcodeDefinitionsSource;
		this.stateAccessor = stateAccessor;

		this.component = new JPanel(new GridBagLayout());
		this.fileSelectionWidget = new FileSelectionWidget();

		this.selectionIsMetadata = new JCheckBox(SELECTION_IS_METADATA_TITLE);
		String selectionIsMetadataToolTipText = "<html>If the file has headers it must be selected which constitute barcode(s) and name; <br/>"
				+ "otherwise it is assumed that it starts with barcode(s) and then names.</html>";
		this.selectionIsMetadata.setToolTipText(selectionIsMetadataToolTipText);
		// An ActionListener fires on user clicks, not on setSelected, so syncing the box in code
		// does not start an import.
		this.selectionIsMetadata.addActionListener(e -> toggledSelectionIsMetadata());

		// Widgets must exist before populateComponent lays them out.
		determineColumnMappingWidgets();

		populateComponent();
	}

	/**
	 * Adds one widget per barcode definition, then the Name widget last; two definitions give
	 * barcode widgets for indices 0 and 1, each told the count is 2, plus Name, three in all. With
	 * no definitions only Name is added.
	 */
	private void determineColumnMappingWidgets() {
		List<DemultiplexStepModel.BarcodeDefinition> barcodeDefinitions = this.barcodeDefinitionsSource.getBarcodeDefinitions();
		int barcodeCount = barcodeDefinitions.size();

		for(int barcodeIndex = 0; barcodeIndex < barcodeCount; barcodeIndex++) {
			columnMappingWidgets.add(new BarcodeColumnMappingWidget(barcodeIndex, barcodeCount));
		}

		columnMappingWidgets.add(new NameColumnMappingWidget());
	}

	/**
	 * Row 0 holds the Load label and a stretching file widget, row 1 holds the checkbox across
	 * both columns, and each mapping widget then gets its own row with the label in column 0 and
	 * the combo in column 1; with two barcodes those are rows 2 and 3 and Name is row 4.
	 */
	private void populateComponent() {
		GridBagConstraints componentConstraints = new GridBagConstraints();;
		{
			componentConstraints.insets = new Insets(0, 3, 3, 3);
			componentConstraints.gridx = 0;
			componentConstraints.gridy = 0;
			component.add(this.fileSelectionWidget.getLabel(), componentConstraints);
			componentConstraints.gridx++;
			componentConstraints.fill = GridBagConstraints.HORIZONTAL;
			componentConstraints.weightx = 1;
			component.add(this.fileSelectionWidget.getComponent(), componentConstraints);

			// Resets the stretch so that later cells keep their natural width.
			componentConstraints.fill = GridBagConstraints.NONE;
			componentConstraints.weightx = 0;

			componentConstraints.gridx = 0;
			componentConstraints.gridy++;
			componentConstraints.anchor = GridBagConstraints.WEST;
			componentConstraints.gridwidth = 2;
			component.add(this.selectionIsMetadata, componentConstraints);
			// Restores single-cell width for the rows below.
			componentConstraints.gridwidth = 1;
		}

		componentConstraints.gridx = 0;
		componentConstraints.gridy++;

		for(ColumnMappingWidget widget : this.columnMappingWidgets) {
			component.add(widget.getLabel(), componentConstraints);
			componentConstraints.gridx++;
			componentConstraints.fill = GridBagConstraints.HORIZONTAL;
			component.add(widget.getComboBox(), componentConstraints);
			componentConstraints.fill = GridBagConstraints.NONE;

			componentConstraints.gridx = 0;
			componentConstraints.gridy++;
		}


		// Syncs the combos with the current table and saved state once they are on the panel.
		updateColumnSelectionWidgets();
	}

	public JPanel getComponent() {
		return component;
	}

	/**
	 * Only re-syncs the checkbox with the stored source type; no import runs.
	 */
	public void update() {
		updateSelectionIsMetadata();
	}

	/**
	 * The table is expected to be empty already, as the assertion checks. Old widgets are dropped
	 * and the panel is rebuilt, because barcode column names depend on the barcode count; without
	 * removeAll the old rows would remain.
	 */
	public void onNumberOfBarcodesChanged() {
		WorkflowBarcodeMappingTable.assertContentsClearedWhenNumberOfBarcodesChange();
		this.fileSelectionWidget.clear();
		this.columnMappingWidgets.clear();
		determineColumnMappingWidgets();

		this.component.removeAll();
		populateComponent();
	}

	private void updateSelectionIsMetadata() {
		BarcodeMappingSourceInWizardType st = getSourceType();
		boolean useMetadata = BarcodeMappingSourceInWizardType.WITH_HEADERS == st;
		this.selectionIsMetadata.setSelected(useMetadata);
	}

	/**
	 * Loads lazily and falls back to getDefault when State has no entry.
	 */
	private BarcodeMappingSourceInWizardType getSourceType() {
		if(null == this.sourceType) {
			State state = this.stateAccessor.getState();
			this.sourceType = (BarcodeMappingSourceInWizardType) state.get(BARCODE_MAPPING_SOURCE_TYPE_KEY, BarcodeMappingSourceInWizardType.class, BarcodeMappingSourceInWizardType.getDefault());
		}

		return sourceType;
	}

	/**
	 * Updates the cache and State together so that later reads agree.
	 */
	private void setSourceType(BarcodeMappingSourceInWizardType newSourceType) {
		this.sourceType = newSourceType;
		State state = stateAccessor.getState();
		state.put(BARCODE_MAPPING_SOURCE_TYPE_KEY, newSourceType);
	}

	/**
	 * Maps the checkbox to a source type and stores it, then re-imports any file already chosen
	 * under the new type with REVERT as its failure mode, unless forceSelectionIsMetadata has
	 * raised the silence counter. Widgets refresh in every case so that combo enablement follows
	 * the checkbox.
	 */
	private void toggledSelectionIsMetadata() {
		BarcodeMappingSourceInWizardType newSourceType = this.selectionIsMetadata.isSelected()?
				BarcodeMappingSourceInWizardType.WITH_HEADERS : BarcodeMappingSourceInWizardType.WITHOUT_HEADERS;
		setSourceType(newSourceType);

		if(0 == this.silenceRetryImportOnToggleMetadataCount) {
			File alreadySelected = this.fileSelectionWidget.getFile();

			if(null != alreadySelected) {
				importSelectedFile(alreadySelected, ImportFailureMode.REVERT);
			}
		}

		updateColumnSelectionWidgets();
	}

	private void updateColumnSelectionWidgets() {
		for(ColumnMappingWidget widget : this.columnMappingWidgets) {
			widget.update();
		}
	}

	/**
	 * The file is recorded as selected only when importData reports true; otherwise the outcome is
	 * left to the callback.
	 */
	private void importFromFileWithoutHeaders(File selectedFile, ImportFailureMode failureMode) {
		WorkbenchManager manager = WorkbenchManager.getSharedInstance();
		TableModelImportExport.ImportTableCallback callback = new BarcodeMappingSelectorImportTableCallback(selectedFile, failureMode);
		boolean imported = TableModelImportExport.importData(this.barcodeMappingTable, manager, selectedFile, callback);

		if(imported) {
			onSelectedFileSuccess(selectedFile);
		}
	}

	/**
	 * Keeps the first row as headers, checks the model and shows an error without touching the
	 * field if it is invalid; try-with-resources closes the import on every path.
	 */
	private void importFromFileWithHeaders(File selectedFile) {
		TabularImportSettings settings = TabularImportSettings.begin().ignoreHeaders(false).finish();

		try(TabularImport tabularImport = TabularLoader.importTabular(selectedFile, settings)) {
			ClcTableModel tm = tabularImport.getTableModel();
			String invalidMessage = this.barcodeMappingTable.checkValidIncomingTableWithHeaders(tm);

			if(null != invalidMessage) {
				ClcMessages.showError(this.component, "Invalid metadata file", invalidMessage);
				return;
			}

			this.barcodeMappingTable.populateFromIncomingTableWithHeaders(tm);
			onSelectedFileSuccess(selectedFile);
		} catch(TabularImportException e) {
			ClcMessages.showEndUserError(this.component, "Failed to parse table file", e.getMessage(), e, null);
		}
	}

	/**
	 * Runs the same check as a file with headers, but there is no File, so the field shows the
	 * element name and a later checkbox toggle finds no file to re-import.
	 */
	private void importFromElement(GeneralClcTabular barcodeTable) {
		ClcTableModel tm = barcodeTable.getTableModel();
		String invalidMessage = this.barcodeMappingTable.checkValidIncomingTableWithHeaders(tm);

		if(null != invalidMessage) {
			ClcMessages.showError(this.component, "Invalid metadata file", invalidMessage);
			return;
		}

		this.barcodeMappingTable.populateFromIncomingTableWithHeaders(tm);
		onSelectedFileSuccess(null, barcodeTable.getName());
	}

	/**
	 * Dispatches on the stored type; the default branch does nothing.
	 */
	private void importSelectedFile(File selectedFile, ImportFailureMode failureMode) {
		BarcodeMappingSourceInWizardType st = getSourceType();

		switch(st) {
		case WITHOUT_HEADERS:
			importFromFileWithoutHeaders(selectedFile, failureMode);
			break;
		case WITH_HEADERS:
			importFromFileWithHeaders(selectedFile);
			break;
		default:
			break;
		}
	}

	private void onSelectedFileSuccess(File file) {
		onSelectedFileSuccess(file, file.getName());
	}

	/**
	 * Clears any earlier warning, records the source and refreshes the combos so their items
	 * reflect the new table columns.
	 */
	private void onSelectedFileSuccess(File file, String name) {
		clearFileFormatWarning();
		this.fileSelectionWidget.setFile(file, name);
		updateColumnSelectionWidgets();
	}

	private static boolean isPopUpMessageOnInvalidTableFormat() {
		return false;
	}

	/**
	 * Shows a warning icon on the Load label, with the message as its tooltip.
	 */
	public void setFileFormatWarning(String fileFormatWarning) {
		this.fileSelectionWidget.setWarning(fileFormatWarning);
	}

	public void clearFileFormatWarning() {
		this.fileSelectionWidget.clearWarning();
	}

	/**
	 * Callback for calls to {@link TableModelImportExport#importData}
	 */
	private class BarcodeMappingSelectorImportTableCallback implements TableModelImportExport.ImportTableCallback {
		private static final String MESSAGE_TITLE = "Invalid table format";

		private final File selectedFile;
		private final ImportFailureMode failureMode;

		public BarcodeMappingSelectorImportTableCallback(File selectedFile, ImportFailureMode failureMode) {
			this.selectedFile = selectedFile;
			this.failureMode = failureMode;
		}

		@Override
		public boolean onInvalidTabular(String message) {
			if(isPopUpMessageOnInvalidTableFormat()) {
				switch(this.failureMode) {
				case TRY_REMEDY:
					tryRemedy(message);
					break;
				case REVERT:
					revert(message);
					break;
				default:
					break;
				}
			} else {
				// Records the file even though the import failed, so that ticking the headers box
				// later finds it through getFile and re-imports it with headers; the table is
				// reset to its default contents meanwhile.
				BarcodeMappingSelector.this.setFileFormatWarning(message + " Check '" + SELECTION_IS_METADATA_TITLE + "' to select which to use.");
				BarcodeMappingSelector.this.fileSelectionWidget.setFile(this.selectedFile, this.selectedFile.getName());
				BarcodeMappingSelector.this.barcodeMappingTable.clearRevertToDefault();
				BarcodeMappingSelector.this.updateColumnSelectionWidgets();
			}

			return true;
		}

		private void tryRemedy(String message) {
			String totalMessage = message + System.lineSeparator()
			+ System.lineSeparator()
			+ "Do you wish to import as a metadata table?" + " This allows selecting which columns to use.";
			int result = ClcMessages.showConfirm(BarcodeMappingSelector.this.component, totalMessage, MESSAGE_TITLE, JOptionPane.YES_NO_OPTION);

			if(3 == result) {
				forceSelectionIsMetadata();
				importFromFileWithHeaders(this.selectedFile);
			}
		}

		private void revert(String message) {
			String totalMessage = message + System.lineSeparator()
			+ System.lineSeparator()
			+ "The file must be treated as containing headers.";
			ClcMessages.showWarning(BarcodeMappingSelector.this.component, totalMessage, MESSAGE_TITLE);
			forceSelectionIsMetadata();
		}

		/**
		 * Raises the silence counter while the type is forced to WITH_HEADERS and the checkbox is
		 * synced, so toggledSelectionIsMetadata skips its re-import; the finally block lowers it
		 * again even if an update throws.
		 */
		private void forceSelectionIsMetadata() {
			++BarcodeMappingSelector.this.silenceRetryImportOnToggleMetadataCount;

			try {
				setSourceType(BarcodeMappingSourceInWizardType.WITH_HEADERS);
				updateSelectionIsMetadata();
			} finally {
				--BarcodeMappingSelector.this.silenceRetryImportOnToggleMetadataCount;
			}
		}
	}

	/**
	 * Pairs a label with a combo that binds one logical column, either barcode i or the name, to a
	 * table column index; subclasses read and write that index on barcodeMappingTable.
	 */
	private abstract class ColumnMappingWidget {
		private final JLabel label;
		private final JComboBox<ColumnMappingSelection> comboBox;
		/** Also used as name for model column and default from which the column is selected */
		private final String predefinedBarcodeColumnName;
		/** Also used as key in state */
		private final String stateKey;

		public ColumnMappingWidget(String caption, String predefinedBarcodeColumnName) {
			this.label = new JLabel(caption + ":");
			this.comboBox = new JComboBox<>(new ColumnMappingComboBoxModel());
			this.comboBox.addItemListener(new ColumnMappingWidgetListener());

			this.predefinedBarcodeColumnName = predefinedBarcodeColumnName;
			this.stateKey = predefinedBarcodeColumnName;
		}

		public ColumnMappingWidget(String predefinedBarcodeColumnName) {
			this(predefinedBarcodeColumnName, predefinedBarcodeColumnName);
		}

		public JLabel getLabel() {
			return label;
		}

		public JComboBox<ColumnMappingSelection> getComboBox() {
			return comboBox;
		}

		/**
		 * Order matters: restoring the saved choice first sets the table index, then enablement
		 * follows the checkbox, and finally the combo shows that index.
		 */
		public void update() {
			restoreFromState();
			updateEnabled();
			updateSelection();
		}

		/**
		 * Finds the saved column name among the current table columns and keeps the first match;
		 * if State holds "Sample" and the columns are Barcode and Sample, the index becomes 1. If
		 * there is no saved name or no match, the index is left unchanged.
		 */
		private void restoreFromState() {
			String columnNameInState = (String) BarcodeMappingSelector.this.stateAccessor.getState().get(this.stateKey, String.class);

			if(null == columnNameInState) {
				return;
			}

			int columnCount = BarcodeMappingSelector.this.barcodeMappingTable.getColumnCount();

			for(int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
				String columnName = BarcodeMappingSelector.this.barcodeMappingTable.getColumnName(columnIndex);

				if(columnNameInState.equals(columnName)) {
					setCurrentColumnIndex(columnIndex);
					return;
				}
			}
		}

		private void updateEnabled() {
			this.comboBox.setEnabled(BarcodeMappingSelector.this.selectionIsMetadata.isSelected());
		}

		/**
		 * An index of -1, or one past the column count after a smaller table is loaded, clears the
		 * selection instead.
		 */
		private void updateSelection() {
			int index = getCurrentColumnIndex();

			if(0 <= index && index < BarcodeMappingSelector.this.barcodeMappingTable.getColumnCount()) {
				// A fresh instance matches the model's item because ColumnMappingSelection
				// compares by index.
				this.comboBox.setSelectedItem(new ColumnMappingSelection(index));
			} else {
				this.comboBox.setSelectedItem(null);
			}
		}

		protected abstract int getCurrentColumnIndex();

		protected abstract void setCurrentColumnIndex(int columnIndex);

		/**
		 * Only names other than the predefined one are stored; choosing the predefined column
		 * writes nothing, so any value stored earlier stays.
		 */
		private void saveInStateIfNotDefault(int columnIndex) {
			String columnName = BarcodeMappingSelector.this.barcodeMappingTable.getColumnName(columnIndex);

			if(!this.predefinedBarcodeColumnName.equals(columnName)) {
				State state = BarcodeMappingSelector.this.stateAccessor.getState();
				state.put(this.stateKey, columnName);
			}
		}

		/**
		 * Also runs when updateSelection sets the item in code, writing the index back; a null
		 * selection is ignored.
		 */
		private class ColumnMappingWidgetListener implements ItemListener {
			@Override
			public void itemStateChanged(ItemEvent e) {
				ColumnMappingSelection selection = (ColumnMappingSelection) ColumnMappingWidget.this.comboBox.getSelectedItem();

				if(null != selection) {
					int columnIndex = selection.getColumnIndex();
					setCurrentColumnIndex(columnIndex);
					saveInStateIfNotDefault(columnIndex);
				}
			}
		}
	}

	private class NameColumnMappingWidget extends ColumnMappingWidget {
		public NameColumnMappingWidget() {
			super("Name");
		}

		@Override
		protected int getCurrentColumnIndex() {
			return BarcodeMappingSelector.this.barcodeMappingTable.getNameColumnIndex();
		}

		@Override
		protected void setCurrentColumnIndex(int index) {
			BarcodeMappingSelector.this.barcodeMappingTable.setNameColumnIndex(index);
		}
	}

	/**
	 * Caption and state key come from the barcode index and count, so a different count yields
	 * different names.
	 */
	private class BarcodeColumnMappingWidget extends ColumnMappingWidget {
		private final int barcodeIndex;

		public BarcodeColumnMappingWidget(int barcodeIndex, int barcodeCount) {
			super(MultiPlexingBarcodeMappingColumns.getBarcodeColumnName(barcodeIndex, barcodeCount));
			this.barcodeIndex = barcodeIndex;
		}

		@Override
		protected int getCurrentColumnIndex() {
			return BarcodeMappingSelector.this.barcodeMappingTable.getBarcodeColumnIndex(this.barcodeIndex);
		}

		@Override
		protected void setCurrentColumnIndex(int index) {
			BarcodeMappingSelector.this.barcodeMappingTable.setBarcodeColumnIndex(this.barcodeIndex, index);
		}
	}

	/**
	 * Stores no items: the size and elements are read live from the table, so after each import
	 * the combo lists the new columns without being rebuilt.
	 */
	private class ColumnMappingComboBoxModel extends DefaultComboBoxModel<ColumnMappingSelection> {
		private static final long serialVersionUID = 1L;

		@Override
		public int getSize() {
			return BarcodeMappingSelector.this.barcodeMappingTable.getColumnCount();
		}

		@Override
		public ColumnMappingSelection getElementAt(int index) {
			return new ColumnMappingSelection(index);
		}
	}

	/**
	 * Equality and hash use the column index only; the displayed text is that column's current
	 * name.
	 */
	private class ColumnMappingSelection {
		private final int columnIndex;

		public ColumnMappingSelection(int columnIndex) {
			this.columnIndex = columnIndex;
		}

		public int getColumnIndex() {
			return columnIndex;
		}

		@Override
		public int hashCode() {
			return this.columnIndex;
		}

		@Override
		public boolean equals(Object obj) {
			if(obj instanceof ColumnMappingSelection) {
				ColumnMappingSelection that = (ColumnMappingSelection) obj;
				return this.columnIndex == that.columnIndex;
			} else {
				return false;
			}
		}

		@Override
		public String toString() {
			return BarcodeMappingSelector.this.barcodeMappingTable.getColumnName(this.columnIndex);
		}
	}

	/**
	 * Shows the loaded source's name in a disabled field next to icons that browse for an element
	 * or a file.
	 */
	private class FileSelectionWidget {
		private final JLabel label;
		private final JPanel component;
		private final JTextField field;
		/**
		 * Null when nothing is loaded or the source was an element.
		 */
		private File file;

		public FileSelectionWidget() {
			this.label = new JLabel("Load: ");
			this.component = new JPanel(new GridBagLayout());
			this.field = new JTextField();

			field.setEnabled(false);
			GridBagConstraints gbc = new GridBagConstraints();
			{
				gbc.fill = GridBagConstraints.BOTH;
				gbc.weightx = 1;
				gbc.gridy = 0;
				gbc.gridx = 0;
				component.add(field, gbc);

				gbc.weightx = 0;

				ClcAction browseElementAction = new BrowseElementAction();
				browseElementAction.init(WorkbenchManager.getSharedInstance());
				ActionIconLabel browseElementActionIconLabel = new ActionIconLabel(browseElementAction, ClcIconSize.size16);
				// Pins the minimum to the preferred size so the layout cannot shrink the icon.
				browseElementActionIconLabel.setMinimumSize(browseElementActionIconLabel.getPreferredSize());
				gbc.gridx++;
				component.add(browseElementActionIconLabel, gbc);

				ClcAction browseFileAction = new BrowseFileAction();
				browseFileAction.init(WorkbenchManager.getSharedInstance());
				ActionIconLabel actionIconLabel = new ActionIconLabel(browseFileAction, ClcIconSize.size16);
				actionIconLabel.setMinimumSize(actionIconLabel.getPreferredSize());
				gbc.gridx++;
				component.add(actionIconLabel, gbc);
			}
		}

		public JLabel getLabel() {
			return label;
		}

		public JComponent getComponent() {
			return component;
		}

		public File getFile() {
			return file;
		}

		/**
		 * The text can differ from the file's name, since an element import passes a null file and
		 * the element name.
		 */
		public void setFile(File file, String text) {
			this.file = file;
			this.field.setText(text);
		}

		public void setWarning(String message) {
			this.label.setIcon(WARNING_ICON);
			this.label.setToolTipText(message);
		}

		public void clearWarning() {
			this.label.setIcon(null);
			this.label.setToolTipText(null);
		}

		public void clear() {
			this.file = null;
			this.field.setText("");
		}
	}

	private class BrowseFileAction extends DefaultClcAction {
		private static final long serialVersionUID = 1L;

		public BrowseFileAction() {
		}

		@Override
		public String getName() {
			return "Load barcodes from file";
		}

		@Override
		public ClcIcon createIcon() {
			return new DefaultClcIcon("navigator/folder_closed_flat");
		}

		/**
		 * Allows one file with tabular extensions only; a cancelled dialog returns with no change,
		 * and an approved choice is imported with TRY_REMEDY.
		 */
		@Override
		protected void execute(ActionEvent e) throws Exception {
			JFileChooser chooser = FileChooserFactory.begin().done();
			chooser.setFileSelectionMode(FileBrowser.SelectionMode.FILES_ONLY.getJFileChooserConstant());
			chooser.setMultiSelectionEnabled(false);
			String[] fileExtensions = TabularLoader.TABULAR_FILE_FILTER.getFileExtension();
			FileFilter fileFilter = new FileNameExtensionFilter("Barcode table file", fileExtensions);
			chooser.setFileFilter(fileFilter);
			chooser.setAcceptAllFileFilterUsed(false);
			int dialogResult = chooser.showOpenDialog(BarcodeMappingSelector.this.component);

			if(JFileChooser.APPROVE_OPTION != dialogResult) {
				return;
			}

			File selectedFile = chooser.getSelectedFile();
			importSelectedFile(selectedFile, ImportFailureMode.TRY_REMEDY);
		}
	}

	private class BrowseElementAction extends DefaultClcAction {
		private static final long serialVersionUID = 1L;

		@Override
		public String getName() {
			return "Load barcodes from barcode table element";
		}

		@Override
		public ClcIcon createIcon() {
			return new DefaultClcIcon("actions/browse");
		}

		@Override
		protected void execute(ActionEvent e) throws Exception {
			// The table handed to selectBarcodeTableElement skips its own check, and the function
			// below checks that the table has at least as many columns as there are barcode
			// definitions; the chosen element then goes through importFromElement's header
			// validation. The intersection cast makes that lambda Serializable.
			ImportableBarcodeTable importableWithoutCheck = new ImportableBarcodeTable() {
				@Override
				public boolean populateFromIncomingTable(ClcTableModel tm) {
					return BarcodeMappingSelector.this.barcodeMappingTable.populateFromIncomingTable(tm);
				}

				@Override
				public String checkValidIncomingTable(ClcTableModel tm) {
					return null;
				}
			};
			TableModelImportExport.selectBarcodeTableElement(
					importableWithoutCheck,
					this.manager,
					barcodeTable -> BarcodeMappingSelector.this.importFromElement(barcodeTable),
					(Function<GeneralClcTabular, String> & Serializable) barcodeTable -> BarcodeTableValidator.checkValidTabularMinColumns(barcodeTable.getTableModel(), BarcodeMappingSelector.this.barcodeMappingTable.getBarcodeDefinitions().size()));
		}
	}
}
