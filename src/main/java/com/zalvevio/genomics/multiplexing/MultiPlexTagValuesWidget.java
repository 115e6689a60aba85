/*
 * Shows and edits a table that maps barcode sequences to sample names for multiplexing, and writes
 * it back to a tag-values model. Subclasses provide the read and mate tag structures, the
 * committed values model and the commit target. update() copies the committed values into the one
 * shared BarcodeMappingTableModel. The buttons and cell edits then change that model and
 * revalidate it. forceCommit() builds a new values model from the table and commits it only when
 * population succeeds. runPreview() commits, asks the previewer for a fraction per name, and
 * writes each fraction into the row's Preview column.
 */
package com.zalvevio.genomics.multiplexing;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingBarcodeMappingColumns;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagListModel;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagValuesModel;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTools;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.ClcTableModel;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.datatypes.Tabular;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.alphabet.AlphabetTools;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.actions.multiplexing.BarcodeMapping;
import com.zalvevio.genomics.actions.multiplexing.BarcodeTableColumnModel;
import com.zalvevio.genomics.actions.multiplexing.BarcodeValidationCellRenderer;
import com.zalvevio.genomics.actions.multiplexing.ExportableBarcodeTable;
import com.zalvevio.genomics.actions.multiplexing.ImportableBarcodeTable;
import com.zalvevio.genomics.actions.multiplexing.TableModelImportExport;
import com.zalvevio.genomics.base.algo.multiplex.populate.BarcodePopulator;
import com.zalvevio.genomics.base.algo.multiplex.populate.BarcodeSource;
import com.zalvevio.genomics.base.algo.multiplex.tabular.TabularValueUtils;
import com.zalvevio.genomics.base.algo.multiplex.validate.BarcodeTableValidator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.collections.api.block.function.Function;

public abstract class MultiPlexTagValuesWidget {
	
	public static final long PREVIEW_COUNT = 10000;
	/**
	 * The static block fixes this to exactly one fraction digit, so a preview fraction of 0.1234
	 * is shown as 12.3% in an English locale.
	 */
	private static final NumberFormat PERC_FORMATTER = NumberFormat.getPercentInstance();
	static {
		PERC_FORMATTER.setMinimumFractionDigits(1);
		PERC_FORMATTER.setMaximumFractionDigits(1);
	}
	
	
	/**
	 * This stays null until the first getComponent call builds it.
	 */
	private JPanel tablePanel;
	/**
	 * This is the one model used by the JTable, every action, validation, commit and preview.
	 */
	private final BarcodeMappingTableModel tableModel = new BarcodeMappingTableModel();

	// methods that need to be overriden
	
	protected abstract WorkbenchManager getManager();
	protected abstract void commitTagValuesModel(MultiPlexingTagValuesModel tagValuesModel);
	protected abstract MultiPlexingTagListModel getTagStructureModel();
	protected abstract MultiPlexingTagListModel getMateTagStructureModel();
	protected abstract MultiPlexingTagValuesModel getTagValuesModel();
	protected abstract boolean isPaired();
	/**
	 * Only runPreview calls this and isMismatchTolerant, so subclasses that never preview can
	 * leave the throwing defaults.
	 */
	protected boolean isBothStrands() {throw new UnsupportedOperationException("isBothStrands must be implemented when using preview"); }
	protected boolean isMismatchTolerant() { throw new UnsupportedOperationException("isMismatchTolerant must be implemented when using preview");}
	
	// methods for usage
	
	public JComponent getComponent() {
		// The panel is built lazily once, and later calls return the same instance.
		if(tablePanel == null) {
			tablePanel = createTablePanel();
		}
		return tablePanel;
	}

	/**
	 * The total barcode count is read positions plus mate positions, so the read's barcodes take
	 * the lower indices and the mate's follow. For example, 2 read barcodes and 1 mate barcode
	 * give positions 0, 1 and 2, with the mate at 2.
	 */
	public void update() {
		MultiPlexingTagListModel lm1 = getTagStructureModel();
		int lm1BarcodeCount = lm1.getBarcodesCount();
		int barcodeCount;
		MultiPlexingTagListModel lm2;
		if(isPaired()) {
			lm2 = getMateTagStructureModel();
			int lm2BarcodeCount = lm2.getBarcodesCount();
			barcodeCount =  lm1BarcodeCount + lm2BarcodeCount;
		} else {
			lm2 = null;
			barcodeCount = lm1BarcodeCount;
		}
		
		MultiPlexingTagValuesModel valuesModel = getTagValuesModel();
		List<String> names = valuesModel.getNames();
				
		List<List<String>> barcodes = new ArrayList<List<String>>(barcodeCount);
		// Each entry is one barcode position, listing that position's sequence for every row in
		// the order of names.
		for (int i = 0; i < lm1BarcodeCount; i++) {
			List<String> bc = getBarcodesOrEmptyMatchingNames(valuesModel, i, names);
			barcodes.add(bc);
		}
		if(lm2 != null) {
			for (int i = 0; i < lm2.getBarcodesCount(); i++) {
				// Mate positions are offset by the read's barcode count, so they match the indices
				// used by the values model.
				List<String> bc = getBarcodesOrEmptyMatchingNames(valuesModel,i + lm1BarcodeCount, names);
				barcodes.add(bc);
			}
		}
		
		// The table model turns these per-position lists into rows, so each list must hold one
		// entry per name.
		tableModel.update(names, barcodes);
		
	}

	public boolean isEmpty() {
		return tableModel.getRowCount() == 0;
	}
	
	public boolean isValid() {
		return tableModel.isValid();
	}
	
	/**
	 * A position with no stored barcodes gets one empty string per name, so the transpose in
	 * update can index every row.
	 */
	private static List<String> getBarcodesOrEmptyMatchingNames(MultiPlexingTagValuesModel valuesModel, int barcodeIndex, List<String> names) {
		if(valuesModel.hasBarcodes(barcodeIndex)) {
			return valuesModel.getBarcodes(barcodeIndex);
		} else {
			List<String> blankBarcodes = new ArrayList<>(names.size());
			for(int i = 0; i < names.size(); i++) {
				blankBarcodes.add("");
			}
			return blankBarcodes;
		}
	}

	/**
	 * A new empty values model is filled from the table rows through BarcodePopulator, using the
	 * mate structure only when paired.
	 */
	public void forceCommit() {
		MultiPlexingTagListModel lm1 = getTagStructureModel();
		MultiPlexingTagValuesModel valuesModel = MultiPlexingTagValuesModel.createEmpty();
		boolean ok;
		boolean paired = isPaired();
		if (paired) {
			MultiPlexingTagListModel lm2 = getMateTagStructureModel();
			ok = BarcodePopulator.populate(tableModel, lm1, lm2, valuesModel);
		} else {
			ok = BarcodePopulator.populate(tableModel, lm1, valuesModel);
		}
		if (ok) { // if not ok the previously committed model is kept
			commitTagValuesModel(valuesModel);
		}
	}


	/**
	 * Returns null when the table can be committed, otherwise the first failing check in this
	 * order: empty, validation violations, barcode column count, per-cell length.
	 */
	public String validate() {
		if (isEmpty()) {
			return "Enter at least one valid Barcode";
		}

		if (!isValid()) {
			return "The barcode table contains invalid values";
		}

		int blFound = tableModel.getBarcodeCount();
		int blExpected = getExpectedBarcodes();
		if (blFound != blExpected) {
			return "Expected " + StringTools.getNumberAsString(blExpected) + " barcode columns, got " + blFound;
		}
	
		for (int row = 0; row < tableModel.getRowCount(); row++) {
			// getColumnCount() - 2 skips the name and preview columns, so i covers only barcode
			// positions; for example, 3 barcodes give 5 columns and i runs over 0 to 2.
			for (int i = 0; i < tableModel.getColumnCount() - 2; i++) {
				String cell = tableModel.getValueAt(row, i);
				// The column count already matched getExpectedBarcodes, so each i maps to a
				// configured read or mate position and its exact length.
				if (cell.length() != getExpectedBarcodeLength(i)) {
					return "Barcode length is not as expected";
				}
			}
		}
		return null;
	}

	
	private JPanel createTablePanel() {

		JPanel result = new JPanel(new BorderLayout());
		BarcodeMappingTable table = new BarcodeMappingTable(tableModel);

		JScrollPane scroller = new JScrollPane(table);
		// An empty border of 2 pixels above and 1 below is wrapped around the scroll pane's own
		// border.
		scroller.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 0, 1, 0), scroller.getBorder()));
		result.add(scroller, BorderLayout.CENTER);

		Box buttonBox = Box.createHorizontalBox();
		// Horizontal glue comes before the buttons, so the buttons are pushed to the right edge.
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.setBorder(BorderFactory.createEmptyBorder(1, 0, 2, 0));
		buttonBox.add(Box.createHorizontalGlue());
		List<? extends JButton> buttons = createButtons(table);
	
		for (int i = 0; i < buttons.size(); i++) {
			// A 5-pixel strut goes between buttons but not before the first one.
			if (i > 0) {
				buttonBox.add(Box.createHorizontalStrut(5));
			}
			JButton button = buttons.get(i);
			buttonBox.add(button);

		}
		result.add(buttonBox, BorderLayout.SOUTH);

		return result;
	}
	
	/**
	 * Subclasses can override this to change which buttons appear and their order; the panel lays
	 * them out in list order.
	 */
	protected List<? extends JButton> createButtons(JTable table) {
		return Arrays.asList(createAddButton(table), createDeleteButton(table), createLoadButton(table), createImportButton(table), createExportButton(table));
	}

	protected JButton createAddButton(JTable table) {
		AbstractAction addAction = new AddAction(table);
		JButton button = new JButton(addAction);
		button.setMnemonic(KeyEvent.VK_A);
		return button;
	}

	protected JButton createDeleteButton(JTable table) {

		DeleteAction action = new DeleteAction(table);
		String actionMapKey = "deleteAction";
		// The Delete key is bound to the same action instance as the button, so both are enabled
		// and disabled together.
		table.getInputMap().put(KeyStroke.getKeyStroke("DELETE"), actionMapKey);
		table.getActionMap().put(actionMapKey, action);

		// The action starts disabled because nothing is selected when the table is created.
		action.setEnabled(false);
		JButton button = new JButton(action);
		button.setMnemonic(KeyEvent.VK_D);

		table.getSelectionModel().addListSelectionListener(
						e -> action.setEnabled(0 < tableModel.getRowCount() && (0 <= table.getSelectedRow())));

		return button;
	}
	
	protected JButton createLoadButton(JTable table) {
		AbstractAction action = new LoadAction(table);
		JButton button = new JButton(action);
		button.setMnemonic(KeyEvent.VK_L);
		return button;
	}

	protected JButton createImportButton(JTable table) {
		AbstractAction action = new ImportAction(table);
		JButton button = new JButton(action);
		button.setMnemonic(KeyEvent.VK_I);
		return button;
	}
	
	
	protected JButton createExportButton(JTable table) {
		AbstractAction action = new ExportAction(table);
		JButton button = new JButton(action);
		button.setMnemonic(KeyEvent.VK_E);
		return button;
	}

	protected void runPreview(ClcObject[] inputs) {
		// Previewing is skipped while any barcode cell has a validation violation; name violations
		// do not block it.
		if (!tableModel.isValidBarcodes()) {
			return;
		}
		
		// The commit comes first so the previewer reads the values model that matches the current
		// table rows.
		forceCommit();  // add any non-committed barcodes to model
		
		MultiPlexingTagListModel tagStructureModel = getTagStructureModel();
		MultiPlexingTagListModel mateTagStructureModel = getMateTagStructureModel();
		MultiPlexingTagValuesModel tagValuesModel = getTagValuesModel();
		MultiPlexingTools.MultiPlexByTagNamingProtocol namingProtocol = tableModel.asNamingProtocol();
		boolean bothStrands = isBothStrands();
		boolean mismatchTolerant = isMismatchTolerant();
		
		// Counts are reset before applying results, so rows missing from the preview map show "-"
		// instead of a stale fraction.
		tableModel.resetCounts();

		Map<String, Double> previewMap = MultiPlexTagPreviewer.getPreview(inputs, tagStructureModel, mateTagStructureModel, tagValuesModel, namingProtocol, bothStrands, mismatchTolerant); 
		for (Map.Entry<String, Double> nameAndFraction : previewMap.entrySet()) {
			// setCount matches by name and ignores names that match no row.
			tableModel.setCount(nameAndFraction.getKey(), nameAndFraction.getValue());
		}
		
		tableModel.fireTableDataChanged();
	}
	
	/**
	 * This clears the preview of rows whose barcodes fail validation, so no percentage is left
	 * beside a sequence that cannot be matched.
	 */
	protected void onPreviewWillHaveChanged() {		
		tableModel.clearPreviewForInvalidRows();
	}
	
	
	protected void onError(String title, String message) {
		WorkbenchManager manager = getManager();
		ClcMessages.showError(manager.getCurrentMainFrame(), title, message);
	}
	
	// private stuff

	private class AddAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private final JTable table;

		public AddAction(JTable table) {
			super("Add", new DefaultClcIcon("actions/add"));

			this.table = table;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Any cell edit in progress is discarded before the model changes under the editor.
			if (table.isEditing()) {
				table.getCellEditor().cancelCellEditing();
			}

			if (addRow()) {
				tableModel.fireTableDataChanged(); // Update the barcode counts

				// The new row is appended at the end of the model, but the row sorter may place it
				// elsewhere, so it is converted to a view index before it is selected and scrolled
				// to.
				int insertRow = table.convertRowIndexToView(tableModel.getRowCount() - 1);
				table.setRowSelectionInterval(insertRow, insertRow);
				table.scrollRectToVisible(table.getCellRect(insertRow, 0, true));
			}
		}

		/**
		 * With a single barcode of length 8, this produces "Enter Barcode (8 nucleotides)".
		 * Otherwise there is one fillUp segment per position, joined by "-".
		 */
		private String getInputMessage() {
			if ((getExpectedBarcodes() == 1)) {
				return "Enter Barcode (" + getExpectedBarcodeLength(0) + " nucleotides)";
			} else {

				StringBuilder sb = new StringBuilder("Enter Barcode as (");
				for (int i = 0; i < getExpectedBarcodes(); i++) {
					if (i > 0) {
						sb.append("-");
					}
					sb.append(StringTools.fillUp("A", getExpectedBarcodeLength(i)));
				}
				sb.append(")");

				return sb.toString();
			}
		}

		private boolean addRow() {

			WorkbenchManager manager = getManager();

			// A null input means the dialog was cancelled, so the method returns false without
			// showing an error.
			String input = ClcMessages.showInputDialog(manager.getCurrentMainFrame(), getInputMessage(), "Barcode");
			if (input != null) {
				// Input is uppercased first, so lowercase entries are accepted and both the stored
				// sequence and the generated name use capitals.
				input = input.toUpperCase(); // convert into accepted input

				// Positions are separated by "-", so the number of parts must equal the expected
				// number of barcodes.
				String[] inputs = input.split("-");

				int index = 0;
				String error = null;
				if (inputs.length == getExpectedBarcodes()) {
					for (String bc : inputs) {
						int n = getExpectedBarcodeLength(index);

						error = AlphabetTools.verifyToAlphabet(bc, AlphabetTools.getDnaAlphabet(), false);
						if (error == null) {
							byte[] symbols = AlphabetTools.convertToBytes(bc, AlphabetTools.getDnaAlphabet());

							for (byte b : symbols) {
								// Symbol codes above 3 are rejected with the ambiguous-nucleotide
								// message.
								if (b > 3) {
									error = "ambigous nucleotide are not allowed";
									break;
								}
							}
						} else {
							error = "nucleotides are not valid";
						}

						// The length check runs after the alphabet check and overwrites its error,
						// so a wrong length is reported ahead of bad letters.
						if (bc.length() != n) {
							error = "length of barcode is not right";
						}
						index++;

						// Checking stops at the first failing part, so only that part's error is
						// shown.
						if (error != null) {
							break;
						}
					}
				} else {
					// For a wrong part count, the prompt text itself, lowercased, serves as the
					// error.
					error = StringUtils.uncapitalize(getInputMessage());
				}

				if (error == null) {
					List<String> barcodes = Arrays.asList(inputs);

					String name = createName(barcodes);
					BarcodeMapping bm = new BarcodeMapping(barcodes, name);

					// Both checks compare against every current row. They also fail when the table
					// already holds duplicates, even if the new row is distinct.
					if (tableModel.validateUniqueSequences(bm) && tableModel.validateUniqueName(bm)) {
						String mappingName = createName(barcodes);
						tableModel.add(new BarcodeMapping(barcodes, mappingName));
						return true;
					} else {
						error = "barcode \"" + input + "\" or name \"" + name + "\" is already present";
					}
				}

				ClcMessages.showError(manager.getCurrentMainFrame(), "Error", "Barcode is not valid (" + error + ")");
			}
			return false;
		}

		/**
		 * Upper-cases and joins the parts with "-" after a "Barcode:" prefix; for example,
		 * ["acgt", "ttga"] becomes "Barcode:ACGT-TTGA".
		 */
		private static String createName(List<String> barcode) {
			StringBuilder sb = new StringBuilder();
			for (String s : barcode) {
				if (sb.length() > 0) {
					sb.append("-");
				}
				sb.append(s.toUpperCase());
			}
			sb.insert(0, "Barcode:");

			return sb.toString();
		}

	}

	private class DeleteAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private final JTable table;

		public DeleteAction(JTable table) {
			super("Delete", new DefaultClcIcon("actions/delete_document_2"));

			this.table = table;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The state is recorded before removal, so the preview can be refreshed if deleting
			// rows turns an invalid table into a valid one.
			boolean validBarcodesBeforeDelete = tableModel.isValidBarcodes();
			if (0 < table.getSelectedRowCount()) {
				if (table.isEditing()) {
					table.getCellEditor().cancelCellEditing();
				}

				int[] removedRow = table.getSelectedRows();
				// Selected view rows are walked from last to first, and each is converted to a
				// model index just before removal.
				for (int i = removedRow.length - 1; i >= 0; i--) {
					tableModel.remove(table.convertRowIndexToModel(removedRow[i]));
				}

				// Remove selection and update column header
				tableModel.fireTableDataChanged();
				// The table is revalidated after removal because duplicate violations may have
				// gone with the deleted rows.
				tableModel.validateByCurrentContentsNotifyIfDifferent();
				
				// handle preview update due to valid restoration
				if (!validBarcodesBeforeDelete && tableModel.isValidBarcodes()) {
					onPreviewWillHaveChanged();
				}
			}
		}

	}

	private class LoadAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private final JTable table;
		
		public LoadAction(JTable table) {
			super("Load", new DefaultClcIcon("actions/browse"));
			this.table = table;
		}
			
		@Override
		public void actionPerformed(ActionEvent e) {
			if(table.isEditing()) {
				table.getCellEditor().cancelCellEditing();
			}
			WorkbenchManager manager = getManager();
						
			// The first lambda loads the chosen table into the model, and the second checks a
			// candidate table. The intersection cast makes that checker Serializable.
			TableModelImportExport.selectBarcodeTableElement(tableModel, manager, 
						barcodeTable -> tableModel.populateFromIncomingTable(new BarcodesAndNameTable(barcodeTable.getTableModel())),
						(Function<GeneralClcTabular, String>&Serializable) givenTable -> {
									return tableModel.checkValidIncomingTable(new BarcodesAndNameTable(((GeneralClcTabular)givenTable).getTableModel())); 
							});
		}
		
		/**
		 * This wraps an incoming table and caps its column count at barcodes + 1. Extra trailing
		 * columns, such as an exported Preview, are then ignored; for example, 2 barcodes and 4
		 * incoming columns give 3.
		 */
		private class BarcodesAndNameTable implements ClcTableModel {

			private final ClcTableModel incomingTableModel;
			
			public BarcodesAndNameTable(ClcTableModel tableModel) { 
				this.incomingTableModel = tableModel;
			}
			
			@Override
			public Object getValueAt(int row, int column) {
				return incomingTableModel.getValueAt(row, column);
			}

			@Override
			public int getRowCount() {
				return incomingTableModel.getRowCount();
			}

			@Override
			public String getHeaderText() {
				return incomingTableModel.getHeaderText();
			}

			@Override
			public String getColumnName(int column) {
				return incomingTableModel.getColumnName(column);
			}

			@Override
			public int getColumnCount() {
				return Math.min(tableModel.getBarcodeCount()+1, incomingTableModel.getColumnCount());
			}
				
		}

	}
	
	private class ImportAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private final JTable table;
		
		public ImportAction(JTable table) {
			super("Import", new DefaultClcIcon("actions/next_folder"));
			this.table = table;
		}
			
		@Override
		public void actionPerformed(ActionEvent e) {
			if(table.isEditing()) {
				table.getCellEditor().cancelCellEditing();
			}
			WorkbenchManager manager = getManager();
			// Import and validation are delegated to TableModelImportExport, which uses this
			// model's ImportableBarcodeTable methods.
			TableModelImportExport.importData(tableModel, manager, "Barcodes");
		}

	}
	
	private class ExportAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private final JTable table;
		
		public ExportAction(JTable table) {
			super("Export", new DefaultClcIcon("actions/previous_folder"));
			this.table = table;
		}
			
		@Override
		public void actionPerformed(ActionEvent e) {
			if(table.isEditing()) {
				table.getCellEditor().cancelCellEditing();
			}
			WorkbenchManager manager = getManager();
			
			// Export goes through createGeneralClcTabular, which leaves out the Preview column.
			TableModelImportExport.exportData(tableModel, manager, "Barcodes");
		}

	}
	
	
	/**
	 * Holds the rows, a preview list kept the same length as the rows, and the last validation
	 * result. Columns are laid out as barcode positions 0 to n-1, then Name at n, then Preview at
	 * n + 1.
	 */
	private class BarcodeMappingTableModel extends AbstractTableModel implements Tabular, ClcTableModel, BarcodeSource, ExportableBarcodeTable, ImportableBarcodeTable,BarcodeValidationCellRenderer.ViolationAccessor {

		private static final long serialVersionUID = 1L;
		/**
		 * This sentinel marks a row without a preview fraction; getValueAt shows it as "-".
		 */
		private static final double PREVIEW_UNSET = -1;

		private final List<BarcodeMapping> data = new ArrayList<BarcodeMapping>();
		/**
		 * This stays at one barcode position until update sets it from the tag structure.
		 */
		private int numberOfBarcodes = 1;
		/**
		 * Each add, remove, clear and load changes this list together with data, so index i always
		 * refers to the same row.
		 */
		private final List<Double> preview = new ArrayList<Double>();
		/**
		 * This stays null until the first validation; getViolation and isValidBarcodes treat null
		 * as no violations.
		 */
		private BarcodeTableValidator.ValidationResult lastValidationResult;
		
		public BarcodeMappingTableModel() {
		}
		
		@Override
		public ClcTableModel getTableModel() {
			return null;
		}

		@Override
		public String getHeaderText() {
			return null;
		}
		
		public List<String> getAllNames() {
			List<String> names = new ArrayList<String>(getRowCount());
			for (BarcodeMapping bm : data) {
				names.add(bm.getName());
			}
			return names;
		}

		/**
		 * Collects one barcode position across every row, in row order.
		 */
		public List<String> getAllBarcodes(int index) {
			List<String> barcodes = new ArrayList<String>(getRowCount());
			for (BarcodeMapping bm : data) {
				barcodes.add(bm.getBarcode(index));
			}
			return barcodes;
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public int getColumnCount() {
			// Barcode positions plus the Name and Preview columns; for example, 2 barcodes give 4
			// columns.
			return numberOfBarcodes + 1 + 1;
		}

		public void resetCounts() {
			for (int i = 0; i < preview.size(); i++) {
				preview.set(i, PREVIEW_UNSET);
			}
		}

		public void remove(int removeRow) {
			data.remove(removeRow);
			preview.remove(removeRow);
			this.fireTableDataChanged();
		}

		public void add(BarcodeMapping barcodeMapping) {
			data.add(barcodeMapping);
			preview.add(PREVIEW_UNSET);
			// A new row starts with no preview, and any rows already failing validation have their
			// previews cleared.
			onPreviewWillHaveChanged();
			this.fireTableDataChanged();
		}

		/**
		 * Only the first row with a matching name is updated; if names are duplicated, later rows
		 * keep their old preview.
		 */
		public void setCount(String name, double perc) {
			int i = 0;
			for (BarcodeMapping bm : data) {
				if (bm.getName().equals(name)) {
					preview.set(i, perc);
					this.fireTableDataChanged();
					return;
				}
				i++;
			}
		}

		public int getBarcodeCount() {
			return numberOfBarcodes;
		}

		private int getNameColumnIndex() {
			return numberOfBarcodes;
		}

		private int getPreviewColumnIndex() {
			return getNameColumnIndex() + 1;

		}

		@Override
		public String getValueAt(int rowIndex, int columnIndex) {
			BarcodeMapping row = data.get(rowIndex);

			if (columnIndex < numberOfBarcodes) {
				return row.getBarcode(columnIndex);
			}

			int nameColumnIndex = getNameColumnIndex();
			if (nameColumnIndex == columnIndex) {
				return row.getName();
			}

			int previewColumnIndex = getPreviewColumnIndex();
			if (previewColumnIndex == columnIndex) {
				Double previewValue = preview.get(rowIndex);
				// The unset sentinel is compared after unboxing; any other value is formatted as a
				// percentage.
				if (previewValue != null && previewValue == PREVIEW_UNSET) {
					return "-";
				} else {
					return PERC_FORMATTER.format(previewValue);
				}
			}

			throw new IllegalArgumentException("Invalid column index " + columnIndex);
		}

		@Override
		public String getColumnName(int columnIndex) {
			if (columnIndex < numberOfBarcodes) {
				return MultiPlexingBarcodeMappingColumns.getBarcodeColumnName(columnIndex, numberOfBarcodes);
			}

			int nameColumnIndex = getNameColumnIndex();
			if (nameColumnIndex == columnIndex) {
				return "Name";
			}

			int previewColumnIndex = getPreviewColumnIndex();
			if (previewColumnIndex == columnIndex) {
				return "Preview";
			}

			throw new IllegalArgumentException("Invalid column index " + columnIndex);

		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Barcode and name cells can be edited; preview cells are read-only.
			return columnIndex != getPreviewColumnIndex();
		}

		@Override
		public GeneralClcTabular createGeneralClcTabular() {
			// The header leaves out the last column, so exports carry barcodes and names but not
			// Preview.
			String[] header = new String[getColumnCount() - 1];
			for (int i = 0, n = getColumnCount() - 1; i < n; i++) {
				header[i] = getColumnName(i);
			}
			GeneralClcTabular.Builder builder = GeneralClcTabular.createBuilder("Barcodes", "", header);

			for (BarcodeMapping row : data) {
				builder.addRow(row.asRow());
			}

			return builder.finish();
		}

		@Override
		public String checkValidIncomingTable(ClcTableModel tm) {
			return BarcodeTableValidator.checkValidTabular(tm, numberOfBarcodes);
		}

		@Override
		public boolean populateFromIncomingTable(ClcTableModel tm) {
			// The structure is checked first. On failure an error dialog is shown and the current
			// rows stay unchanged.
			String validTabularMessage = checkValidIncomingTable(tm);
			if(validTabularMessage != null) {
				onError("Input error", validTabularMessage);
				return false;
			}
			
			int rowCount = tm.getRowCount();
			int columnCount = tm.getColumnCount();
			int nameColumnIndex = numberOfBarcodes;
			List<BarcodeMapping> loadedRows = new ArrayList<BarcodeMapping>(rowCount);


			// A completely empty first column is treated as the wrong format
			boolean firstColumnIsEmpty = true;
			for(int i = 0; i < rowCount; i++) {
				if(tm.getValueAt(i, 0)!= null) { 
					firstColumnIsEmpty = false;
				}
			}

			if(firstColumnIsEmpty) {
				throw new IllegalArgumentException("First column is empty, ensure imported file is corectly formatted."); 
			}


			// All rows are parsed into loadedRows before data is touched. An exception for a
			// missing cell therefore leaves the existing table intact.
			for (int i = 0; i < rowCount; i++) {


				List<String> barcodes = new ArrayList<String>(numberOfBarcodes);
				// Every column except the last is read as a barcode. With the BarcodesAndNameTable
				// wrapper, that is exactly numberOfBarcodes columns.
				for (int j = 0; j < columnCount - 1; j++) {

					if(tm.getValueAt(i, j) == null) {
						throw new IllegalArgumentException("Imported/loaded barcodes are invalid. Entry at ("+i+","+j+") is missing a value.");
					} else {
						barcodes.add(tm.getValueAt(i, j).toString());
					}
				}

				// The name is taken from the column right after the barcodes.
				String name = TabularValueUtils.getStringValue(tm, i, nameColumnIndex);

				BarcodeMapping newMapping = new BarcodeMapping(barcodes, name);
				
				loadedRows.add(newMapping);
			}

			lastValidationResult = BarcodeTableValidator.validateContents(tm, numberOfBarcodes, vbi -> getExpectedBarcodeLength(vbi));
			data.clear();
			data.addAll(loadedRows);
			onLoadedTable();

			return true;
		}
		
		/**
		 * Revalidates the rows, rebuilds the preview list with one unset entry per loaded row,
		 * clears previews of invalid rows and refreshes the view.
		 */
		private void onLoadedTable() {
			validateByCurrentContents();
			preview.clear();
			for (int i = 0; i < getRowCount(); i++) {
				preview.add(PREVIEW_UNSET);
			}
			onPreviewWillHaveChanged();
			this.fireTableDataChanged();
		}
		
		private void clearPreviewForInvalidRows() {
			for(int rowIndex = 0; rowIndex < data.size(); rowIndex++) {
				if(hasBarcodeValidationFailure(rowIndex)) {
					preview.set(rowIndex, PREVIEW_UNSET);
				}
			}
		}

		/**
		 * Only barcode columns count here; a violation in the name column does not mark the row as
		 * a barcode failure.
		 */
		private boolean hasBarcodeValidationFailure(int rowIndex) {
			for(int columnIndex = 0; columnIndex < numberOfBarcodes; columnIndex++) {
				BarcodeTableValidator.Violation violation = getViolation(rowIndex, columnIndex);
				if(violation != null) {
					return true;
				}
			}
			return false;
		}

		public void update(List<String> names, List<List<String>> barcodes) {
			data.clear();
			preview.clear();
			// When the number of barcode positions changes, the columns differ, so a structure
			// change is fired instead of a data change to make the JTable rebuild its columns.
			boolean layoutChanged = numberOfBarcodes != barcodes.size();
			numberOfBarcodes = barcodes.size();

			for (int i = 0; i < names.size(); i++) {
				List<String> bc = new ArrayList<String>(barcodes.size());
				for (int j = 0; j < barcodes.size(); j++) {
					// This is a transpose: row i takes entry i from each position list.
					bc.add(barcodes.get(j).get(i));
				}
				data.add(new BarcodeMapping(bc, names.get(i)));
				preview.add(PREVIEW_UNSET);
			}
			validateByCurrentContents();
			onPreviewWillHaveChanged();
			
			if (layoutChanged) {
				fireTableStructureChanged();
			} else {
				fireTableDataChanged();
			}
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Non-string values, including null, are reported through the error dialog and not
			// stored.
			if(!(value instanceof String)) {
				String msg = "Unexpected value: " + value;
				if(value != null) {
					msg += " (of type " + value.getClass().getName() +")";
				}
				onError("Input error", msg);
				return;
			}
			String s = (String) value;
			
			int column = columnIndex;
			BarcodeMapping oldRow = data.get(rowIndex);
			boolean updatePreview = false;
			BarcodeMapping newRow = null;
			// Editing a barcode builds a new mapping with just that position replaced, since rows
			// are replaced rather than changed in place.
			if (column < numberOfBarcodes) {
				List<String> oldBarcodes = oldRow.getBarcodes();
				List<String> newBarcodes = new ArrayList<String>(oldBarcodes.size());

				for (int i = 0; i < oldBarcodes.size(); i++) {
					if (i != column) {
						newBarcodes.add(oldBarcodes.get(i));
					} else {
						newBarcodes.add(s);
					}
				}

				newRow = new BarcodeMapping(newBarcodes, oldRow.getName());
				updatePreview = true;

			} else if (columnIndex == getNameColumnIndex()) {
				newRow = new BarcodeMapping(oldRow.getBarcodes(), s);
			}
			if (newRow != null) {
				data.set(rowIndex, newRow);
				tableValueSet(rowIndex, columnIndex);
			}
			// Barcode edits drop that row's preview, because the old fraction belongs to the old
			// sequence.
			if (updatePreview) { // Todo, only reset if validate ok?
				preview.set(rowIndex, PREVIEW_UNSET);
				onPreviewWillHaveChanged();
			}

			this.fireTableDataChanged();
		}

		private void tableValueSet(int rowIndex, int columnIndex) {
			fireTableCellUpdated(rowIndex, columnIndex);
			// Revalidation runs after every stored edit, and listeners are refreshed again only if
			// the set of violations changed.
			validateByCurrentContentsNotifyIfDifferent();
		}

		/**
		 * Compares joined barcode strings through a set. A set smaller than the row count means
		 * duplicates already exist. With a null argument, only the existing rows are checked.
		 */
		public boolean validateUniqueSequences(BarcodeMapping bmnew) {
			Set<String> unique = new HashSet<String>();
			for (BarcodeMapping bm : data) {
				unique.add(bm.getBarcodeAsString());
			}

			boolean ok = (unique.size() == data.size());

			if (bmnew != null) {
				return (ok && !unique.contains(bmnew.getBarcodeAsString()));
			} else {
				return (unique.size() == data.size());
			}
		}

		public boolean validateUniqueName(BarcodeMapping bmnew) {
			Set<String> unique = new HashSet<String>();
			for (BarcodeMapping bm : data) {
				unique.add(bm.getName());
			}
			boolean ok = (unique.size() == data.size());
			if (bmnew != null) {
				return (ok && !unique.contains(bmnew.getName()));
			} else {
				return (unique.size() == data.size());
			}
		}

		private int getExpectedBarcodeLength(int barcodeIndex) {
			return MultiPlexTagValuesWidget.this.getExpectedBarcodeLength(barcodeIndex);
		}

		/**
		 * Converts each row into a pair of its barcode list and its name, for the default naming
		 * protocol used by the previewer.
		 */
		private MultiPlexingTools.MultiPlexByTagNamingProtocol asNamingProtocol() {
			List<Pair<List<String>, String>> list = new ArrayList<Pair<List<String>, String>>(data.size());
			for (BarcodeMapping bm : data) {
				list.add(bm.asPair(numberOfBarcodes));
			}
			return MultiPlexingTools.createDefaultNamingProtocol(list);
		}
	
		/**
		 * A refresh is fired when the first result has violations, or when a later result differs
		 * from the previous one.
		 */
		private void  validateByCurrentContentsNotifyIfDifferent() {
			BarcodeTableValidator.ValidationResult prevLastValidation = lastValidationResult;
			validateByCurrentContents();
			if(prevLastValidation == null && lastValidationResult.hasViolations()) {
				this.fireValidationChanged();
			} else if(prevLastValidation != null && !prevLastValidation.isSameContentsAs(lastValidationResult)) {
				this.fireValidationChanged();	
			}
		}

		private void validateByCurrentContents() {
			lastValidationResult = BarcodeTableValidator.validateContents(new BarcodeMappingTableAsBarcodeTableContentsAccessor());
		}

		private void fireValidationChanged() {
			this.fireTableDataChanged();
		}

		@Override
		public BarcodeTableValidator.Violation getViolation(int rowIndex, int columnIndex) {
			if(lastValidationResult == null) {
				return null;
			}
			return lastValidationResult.getViolation(rowIndex, columnIndex);
		}

		/**
		 * This is a looser check than isValid: it returns true before any validation and ignores
		 * name-column violations and an empty table.
		 */
		public boolean isValidBarcodes() {
			if(lastValidationResult == null) {
				return true;
			}
			for(int rowIndex = 0; rowIndex < data.size(); rowIndex++) {
				if(hasBarcodeValidationFailure(rowIndex)) {
					return false;
				}
			}
			return true;
		}

		/**
		 * This requires at least one row and no violation of any kind in the last validation
		 * result.
		 */
		public boolean isValid() {
			if(data.isEmpty()) {
				return false;
			}
			if(lastValidationResult != null && lastValidationResult.hasViolations()) {
				return false;
			}
			
			return true;
		}

		/**
		 * Shows the table to the validator with barcode position k at column k and the name right
		 * after the last barcode.
		 */
		private class BarcodeMappingTableAsBarcodeTableContentsAccessor implements BarcodeTableValidator.BarcodeTableContentsAccessor {

			public int getRowCount() {
				return data.size();
			}

			public String getValueAt(int rowIndex, int columnIndex) {
				return BarcodeMappingTableModel.this.getValueAt(rowIndex, columnIndex);
			}

			public int getNumberOfBarcodes() {
				return numberOfBarcodes;
			}

			public int getBarcodeColumnIndex(int barcodeIndex) {
				return barcodeIndex;
			}

			public int getNameColumnIndex() {
				return numberOfBarcodes;
			}

			public int getExpectedBarcodeLength(int barcodeIndex) {
				return BarcodeMappingTableModel.this.getExpectedBarcodeLength(barcodeIndex);
			}

		}

	}
	
	private static class BarcodeMappingTable extends JTable {

		private static final long serialVersionUID = 1L;

		public BarcodeMappingTable(BarcodeMappingTableModel model) {
			// The column model gets convertRowIndexToModel so it can map sorted view rows back to
			// model rows.
			setColumnModel(new BarcodeTableColumnModel(model, this::convertRowIndexToModel));

			setModel(model);
			// Column reordering is disabled, so view column indices always match the model's
			// barcode, name and preview layout.
			getTableHeader().setReorderingAllowed(false);
			setPreferredScrollableViewportSize(new Dimension(400, 150));
			getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

			// Rows are 1.5 times the default height, rounded down.
			setRowHeight((int) (getRowHeight() * 1.5));
			
			// Sorting is enabled, so every action converts between view and model row indices.
			setAutoCreateRowSorter(true);
		}

	}

	/**
	 * Position indices cover read barcodes first, then mate barcodes. For example, with 2 read
	 * barcodes, position 3 maps to mate barcode 1. Past the read's barcodes when unpaired, the
	 * result is -1.
	 */
	private final int getExpectedBarcodeLength(int column) {

		boolean paired = isPaired();
		MultiPlexingTagListModel lm1 = getTagStructureModel();
		if (column < lm1.getBarcodesCount()) {
			return lm1.getBarcodeLength(column);
		} else {
			column = column - lm1.getBarcodesCount();
			if (paired) {
				MultiPlexingTagListModel lm2 = getMateTagStructureModel();
				return lm2.getBarcodeLength(column);
			} else {
				return -1;
			}
		}

	}

	/**
	 * The read's barcode count, plus the mate's count only when paired.
	 */
	private final int getExpectedBarcodes() {

		boolean paired = isPaired();
		MultiPlexingTagListModel lm1 = getTagStructureModel();
		int n = lm1.getBarcodesCount();
		if (paired) {
			MultiPlexingTagListModel lm2 = getMateTagStructureModel();
			n += lm2.getBarcodesCount();
		}

		return n;
	}


}
