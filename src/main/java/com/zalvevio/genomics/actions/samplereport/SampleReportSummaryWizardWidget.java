/*
 * Edits the key's report summary elements in a table of group heading rows and element rows, each
 * element row having operator, QC value, severity and delete cells. updateWidget works out the
 * applicable report types from the selected input, or uses every summarizable type when none can
 * be worked out. It then loads those types and the key's applicable elements into the shared items
 * model, and updateParameters writes the items back to the key. Item changes reach the wizard
 * state through criteriaChanged, except while updateWidget holds the updating counter above zero,
 * so the widget's own refreshes are not reported as user edits. The Add, Clear and copy/paste
 * buttons all work on the same items instance that backs the table.
 */
package com.zalvevio.genomics.actions.samplereport;

import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.util.Null;
import com.zalvevio.api.clc.gui.components.table.ComboBoxCellEditor;
import com.zalvevio.api.clc.gui.wizard.WizardErrorHandler;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardWidgetContainer;
import com.zalvevio.api.clc.report.summary.SampleReportSummaryOperator;
import com.zalvevio.api.clc.report.summary.SampleReportSummaryRegistrant;
import com.zalvevio.api.clc.util.NonNegativeCount;
import com.zalvevio.api.free.actions.framework.DefaultClcAction;
import com.zalvevio.api.free.datatypes.report.identifier.ReportIdentifier;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.framework.components.wizard.AbstractKeyWizardWidget;
import com.zalvevio.genomics.base.algo.samplereport.ReportSummaryElement;
import com.zalvevio.genomics.base.algo.samplereport.SampleReportSummaryKey;
import com.zalvevio.genomics.base.algo.samplereport.SampleReportSummaryRegistrantLookup;
import com.zalvevio.genomics.base.algo.samplereport.SampleReportSummarySeverity;
import com.zalvevio.progene.actions.wizards.report.ReportWidgetCommons;
import com.zalvevio.progene.base.algo.report.CombinableReportType;
import com.zalvevio.progene.base.algo.report.OrderedReportStrategy;
import com.zalvevio.progene.base.algo.report.ReportTypeOption;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang3.StringUtils;

public class SampleReportSummaryWizardWidget extends AbstractKeyWizardWidget<String, SampleReportSummaryKey> {

	private static final ClcIcon REMOVE_ICON = new DefaultClcIcon("editoractions/remove_parameter");

	private final WorkbenchManager manager;
	/**
	 * Hooks row additions and removals so that, after the base handling, the widget re-evaluates
	 * whether Clear is enabled.
	 */
	private final SampleReportSummaryItems items = new SampleReportSummaryItems() {

		@Override
		protected void onTableRowsAddedOrRemoved() {
			super.onTableRowsAddedOrRemoved();

			SampleReportSummaryWizardWidget.this.onTableRowsAddedOrRemoved();
		}
	};
	private final JTable table;

	private final AddAction addAction;
	private final ClearAction clearAction;

	private final JPanel component;

	/**
	 * Counts running updateWidget calls; criteriaChanged forwards changes to the wizard state only
	 * while this is zero.
	 */
	private final NonNegativeCount updatingCount = new NonNegativeCount();

	/**
	 * Holds the Add dialog's state from its last closing so the next dialog can be restored to it;
	 * null until the first Add.
	 */
	private AddSampleReportSummariesDialog.LastDialogState lastDialogState;

	public SampleReportSummaryWizardWidget(final WizardState state, final SampleReportSummaryKey key, final WorkbenchManager manager) {
		super(state, key);

		this.manager = manager;

		// The listener is registered before the table exists, so every later change to the items
		// goes through criteriaChanged.
		items.addListener(this::criteriaChanged);
		table = new JTable(items.getAsTableModel());
		initializeTable();

		final JScrollPane scrollTable = new JScrollPane(table);
		// A preferred width of 1 leaves the width to the grid bag fill and weight, while 250 sets
		// the table's starting height.
		scrollTable.setPreferredSize(new Dimension(1, 250));
		// Painting the viewport with the table background keeps the empty area below the last row
		// the same colour as the rows.
		scrollTable.getViewport().setBackground(table.getBackground());

		component = new JPanel(new GridBagLayout());
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		component.add(scrollTable, constraints);

		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// The helper reaches the same items and panel through the inner subclass and places its
		// buttons ahead of Add and Clear.
		final SampleReportSummaryCopyPasteHelper copyPasteHelper = new SampleReportSummaryCopyPasteHelperImpl();

		addAction = new AddAction();
		clearAction = new ClearAction();

		copyPasteHelper.addToButtonsPanel(buttonPanel);
		buttonPanel.add(new JButton(addAction));
		buttonPanel.add(new JButton(clearAction));

		// Second grid row: the buttons stretch only horizontally, and zero vertical weight leaves
		// all extra height to the table.
		constraints.gridy++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0.0;
		component.add(buttonPanel, constraints);
	}

	/**
	 * Columns are addressed by fixed index here, in the renderer and in the click handler: 1
	 * operator, 2 QC value, 3 severity, 4 delete, so the items table model must keep that order.
	 */
	private void initializeTable() {
		table.setShowGrid(false);

		final JTableHeader tableHeader = table.getTableHeader();
		tableHeader.setReorderingAllowed(false);
		tableHeader.setToolTipText("The summary item is highlighted in the report using the chosen color when the defined condition is not met.");

		// One renderer serves every column of the model's column class, which is why it branches
		// on the column index.
		table.setDefaultRenderer(SampleReportSummaryItems.COLUMN_CLASS, new ReportSummaryTableCellRenderer());

		final TableColumnModel columnModel = table.getColumnModel();

		columnModel.getColumn(0).setPreferredWidth(315);

		columnModel.getColumn(1).setCellEditor(new OperatorCellEditor());
		columnModel.getColumn(1).setPreferredWidth(10);

		columnModel.getColumn(2).setCellEditor(new DecimalCellEditor());
		columnModel.getColumn(2).setPreferredWidth(80);

		columnModel.getColumn(3).setCellEditor(new SeverityCellEditor());
		columnModel.getColumn(3).setPreferredWidth(80);

		columnModel.getColumn(4).setPreferredWidth(10);

		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Stops the edit when the table loses focus, so a value typed just before pressing a
		// wizard button is committed, or rejected by DecimalCellEditor, instead of staying in the
		// editor.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		// clicking the delete column removes the summary element row
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				final int rowIndex = table.getSelectedRow();
				final int columnIndex = table.getSelectedColumn();

				if (rowIndex >= 0 && 4 == columnIndex) {
					final SummaryTableRow row = items.getRow(rowIndex);

					// Group rows also have a column 4 cell but show no icon, so only element rows
					// can be deleted.
					if (row instanceof ReportSummaryElementAsSummaryTableRow) {
						items.removeSummaryElementRow(rowIndex);
					}
				}
			}
		});
	}

	@Override
	public void addTo(final WizardWidgetContainer wwc) {
		wwc.add(component, WizardWidgetContainer.Modifier.BOTH_EXPAND);
	}

	@Override
	public void updateWidget() {
		// Raising the counter mutes criteriaChanged for the model changes below; the finally block
		// lowers it again even if a lookup throws.
		updatingCount.increment();
		try {
			final OrderedReportStrategy orderedReportStrategy = key.getOrderedReportStrategy();
			final List<? extends CombinableReportType> reportTypesByInput = ReportWidgetCommons.tryGetReportTypesFromSelectedInput(state, orderedReportStrategy);

			final List<? extends ReportTypeOption> reportTypes;
			// Null means no report types could be derived from the selected input, so every
			// summarizable type is offered as a wildcard instead.
			if (null != reportTypesByInput) {
				reportTypes = ReportTypeOption.specifics(reportTypesByInput);
			} else {
				reportTypes = getAllSummarizableReportTypes();
			}
			items.setReportTypes(reportTypes);

			final Collection<? extends ReportSummaryElement> summaryElements = key.getSummaryElements();
			// Only the key's elements that apply to the current report types are loaded into the
			// table.
			final Collection<? extends ReportSummaryElement> applicables = items.selectApplicables(summaryElements);
			items.setSummaryElements(applicables);
		} finally {
			updatingCount.decrement();
		}
	}

	/**
	 * Returns a list of all report types known to be summarizable for any report strategy, combinable or not.
	 */
	private List<? extends ReportTypeOption.Wildcard> getAllSummarizableReportTypes() {
		final Collection<? extends SampleReportSummaryRegistrant> registrants = SampleReportSummaryRegistrantLookup.getAllRegistrants();
		// Ordering registrants by group name first makes the resulting report type order follow
		// the group order.
		final List<? extends SampleReportSummaryRegistrant> ordered = SampleReportSummaryItems.getRegistrantsByGroupName(registrants);
		// The linked set drops identifiers shared by several registrants and keeps first-seen
		// order, e.g. registrants {r1, r2} and {r2, r3} yield r1, r2, r3.
		final Set<ReportIdentifier> distinct = new LinkedHashSet<ReportIdentifier>(); // notice linked hash set
		for (final SampleReportSummaryRegistrant registrant : ordered) {
			distinct.addAll(registrant.getReportIdentifiers());
		}
		final List<ReportTypeOption.Wildcard> result = new ArrayList<ReportTypeOption.Wildcard>(distinct.size());
		for (final ReportIdentifier reportIdentifier : distinct) {
			result.add(ReportTypeOption.wildcard(reportIdentifier));
		}
		return result;
	}

	/**
	 * Updates the key with current items.
	 */
	@Override
	public void updateParameters(final WizardErrorHandler errorHandler) {
		// Copies the table's current elements into the key; the error handler is not used, since
		// the QC values were already checked when their edits stopped.
		final Collection<? extends ReportSummaryElement> summaryElements = items.getSummaryElements();
		key.setSummaryElements(summaryElements);
	}

	private void criteriaChanged() {
		// Zero means the change did not come from updateWidget, so it is reported to the wizard as
		// a user edit.
		if (updatingCount.isZero()) {
			state.widgetChanged(this);
		}
	}

	private void onTableRowsAddedOrRemoved() {
		// Clear is enabled whenever the table has any row, heading rows included.
		final boolean notEmpty = 0 < items.getRowCount();
		clearAction.setEnabled(notEmpty);
	}

	/**
	 * Draws heading labels for group rows, the remove icon in the delete column, operator text, an
	 * underline for an empty QC value and a colour swatch for severity.
	 */
	private class ReportSummaryTableCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		/**
		 * These two labels are shared across cells; a table paints each returned renderer
		 * component at once, so one instance per kind is enough.
		 */
		private final JLabel groupLabel = ReportWidgetCommons.createHeadingLabel();
		private final JLabel deleteLabel = new JLabel(REMOVE_ICON);

		public ReportSummaryTableCellRenderer() { }

		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
				final int rowIndex, final int columnIndex) {

			if (0 == columnIndex) {
				final SummaryTableRow row = items.getRow(rowIndex);
				if (row instanceof GroupRow) {
					groupLabel.setText(row.getName());

					return groupLabel;
				}
			}

			if (4 == columnIndex) {
				final SummaryTableRow row = items.getRow(rowIndex);
				if (!(row instanceof GroupRow)) {
					return deleteLabel;
				}
			}

			// The same renderer label is reused for every other cell, so each property that the
			// branches below change is reset first; otherwise a border or colour from an earlier
			// cell would carry over.
			final JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);

			label.setBackground(Color.WHITE);
			label.setForeground(null);
			label.setBorder(null);
			label.setEnabled(true);
			setHorizontalAlignment(LEADING);
			setHorizontalTextPosition(TRAILING);

			if (1 == columnIndex) {
				setHorizontalTextPosition(CENTER);
				setHorizontalAlignment(CENTER);
				final SampleReportSummaryOperator operator = (SampleReportSummaryOperator)value;
				// A null operator keeps whatever text the default renderer produced for the null
				// value.
				if (operator != null) {
					label.setText(operator.getDisplay());
				}
			}

			if (2 == columnIndex) {
				final SummaryTableRow row = items.getRow(rowIndex);
				if (row instanceof ReportSummaryElementAsSummaryTableRow) {
					final ReportSummaryElementAsSummaryTableRow summaryElementRow = (ReportSummaryElementAsSummaryTableRow)row;
					final String qc = summaryElementRow.getQcValue();
					// A blank QC value gets a grey underline so the empty cell still reads as an
					// input field.
					if (StringUtils.isBlank(qc)) {
						label.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
					}
				}

			}

			if (3 == columnIndex) {
				final SummaryTableRow row = items.getRow(rowIndex);
				if (row instanceof ReportSummaryElementAsSummaryTableRow) {
					final ReportSummaryElementAsSummaryTableRow summaryElementRow = (ReportSummaryElementAsSummaryTableRow)row;
					final SampleReportSummarySeverity severity = summaryElementRow.getSeverity();

					label.setText("");

					// Without a QC value the severity has nothing to act on, so the swatch is
					// shown disabled and white.
					final boolean isQcSet = summaryElementRow.isQcValueSet();
					label.setEnabled(isQcSet);
					if (isQcSet) {
						label.setBorder(BorderFactory.createLineBorder(Color.GRAY));
						label.setBackground(severity.getColor());
					} else {
						label.setBackground(Color.WHITE);
					}
				}
			}

			return label;
		}

	}

	/**
	 * Offers every operator value in a combo box and shows each one by its display text rather
	 * than its enum name.
	 */
	private static class OperatorCellEditor extends ComboBoxCellEditor {

		private static final long serialVersionUID = 1L;

		public OperatorCellEditor() {
			this(new JComboBox<>(SampleReportSummaryOperator.values()));
		}

		private OperatorCellEditor(final JComboBox<SampleReportSummaryOperator> comboBox) {
			super(comboBox);
			comboBox.setRenderer(new OperatorRenderer());
		}

		private static class OperatorRenderer extends BasicComboBoxRenderer {

			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected,
					final boolean cellHasFocus) {
				final JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				final SampleReportSummaryOperator operator = (SampleReportSummaryOperator)value;
				label.setText(operator.getDisplay());

				return label;
			}
		}

	}

	/**
	 * Accepts empty text or text that Double.valueOf parses, e.g. "0.95" or "1e3"; text such as
	 * "abc" turns the border red and keeps the editor open.
	 */
	private static class DecimalCellEditor extends DefaultCellEditor {

		private static final long serialVersionUID = 7712419732996767481L;

		private static final Border RED = new LineBorder(Color.RED);
		private static final Border BLACK = new LineBorder(Color.BLACK);

		private JTextField textField;

		public DecimalCellEditor() {
			this(new JTextField());
		}

		private DecimalCellEditor(final JTextField textField) {
			super(textField);
			this.textField = textField;
			this.textField.setHorizontalAlignment(JTextField.LEFT);
			// A single click starts editing, instead of the two clicks a text field editor needs
			// by default.
			this.clickCountToStart = 1;
		}

		@Override
		public boolean stopCellEditing() {
			try {
				// Text that Null.isEmpty reports as empty is not parsed, so a value can be
				// cleared.
				if (!Null.isEmpty(textField.getText())) {
					Double.valueOf(textField.getText());
				}
			} catch (NumberFormatException e) {
				// not a valid value, keep editing
				textField.setBorder(RED);
				return false;
			}

			return super.stopCellEditing();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// Resetting the border to black clears the red border left by an earlier rejected
			// edit.
			textField.setBorder(BLACK);
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}

	}

	private static class SeverityCellEditor extends ComboBoxCellEditor {

		private static final long serialVersionUID = 1L;

		public SeverityCellEditor() {
			this(new JComboBox<>(SampleReportSummarySeverity.values()));
		}

		private SeverityCellEditor(final JComboBox<?> comboBox) {
			super((JComboBox<SampleReportSummarySeverity>)comboBox);
			comboBox.setRenderer(new SeverityRenderer());
		}

		/**
		 * Shows each severity as a swatch with no text; because the swatch colour takes the
		 * background, the selected entry is marked with a border in the list's selection colour.
		 */
		private static class SeverityRenderer extends BasicComboBoxRenderer {

			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected,
					final boolean cellHasFocus) {
				final JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				final SampleReportSummarySeverity severity = (SampleReportSummarySeverity)value;
				label.setBackground(severity.getColor());
				label.setText("");

				if (isSelected) {
					label.setBorder(BorderFactory.createLineBorder(list.getSelectionBackground()));
				} else {
					label.setBorder(null);
				}

				return label;
			}
		}

	}

	private class SampleReportSummaryCopyPasteHelperImpl extends SampleReportSummaryCopyPasteHelper {

		@Override
		protected SampleReportSummaryItems getItems() {
			return items;
		}

		@Override
		public JComponent getComponent() {
			return component;
		}

	}

	private class AddAction extends DefaultClcAction {

		private static final long serialVersionUID = 1L;

		@Override
		public String getName() {
			return "Add...";
		}

		@Override
		protected void execute(final ActionEvent e) {
			// The dialog gets items.addSummary as its callback, so the summaries it adds go
			// straight into the shared items and table.
			final AddSampleReportSummariesDialog dialog = new AddSampleReportSummariesDialog(manager, items, items::addSummary);
			if (lastDialogState != null) {
				dialog.restoreState(lastDialogState);
			}
			dialog.setVisible(true);
			// The state is read after setVisible returns and restored into the next dialog, so
			// earlier choices carry over between Add clicks.
			lastDialogState = dialog.getState();
		}

	}

	private class ClearAction extends DefaultClcAction {

		private static final long serialVersionUID = 1L;

		@Override
		public String getName() {
			return "Clear";
		}

		@Override
		protected void execute(final ActionEvent e) {
			items.clear();
		}

	}
}
