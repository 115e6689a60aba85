/*
 * Keeps the editable list of QC summary items shown in a report-settings table, with each item
 * grouped under a header row for its report type name. The selected report types decide which
 * summary registrants apply. If none apply, every registrant is offered and a warning is set. One
 * flat `rows` list holds both group headers and item rows. The outer class and the inner table
 * model both index into it, so table row indices equal list indices. Each add, remove or clear
 * fires the matching table event and then notifies the registered listeners. Edits made in the
 * table notify them too.
 */
package com.zalvevio.genomics.actions.samplereport;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.util.MapOfLists;
import com.zalvevio.api.clc.report.summary.SampleReportSummaryOperator;
import com.zalvevio.api.clc.report.summary.SampleReportSummaryRegistrant;
import com.zalvevio.api.clc.util.string.StringSorter;
import com.zalvevio.api.free.datatypes.report.identifier.ReportIdentifier;
import com.zalvevio.api.free.editors.framework.RepaintableTableModel;
import com.zalvevio.genomics.base.algo.samplereport.ReportSummaryElement;
import com.zalvevio.genomics.base.algo.samplereport.SampleReportSummaryRegistrantLookup;
import com.zalvevio.genomics.base.algo.samplereport.SampleReportSummarySeverity;
import com.zalvevio.progene.base.algo.report.ReportRetypingTools;
import com.zalvevio.progene.base.algo.report.ReportTypeOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

class SampleReportSummaryItems {
	/**
	 * The indices follow each other, giving NAME 0, OPERATOR 1, THRESHOLD 2, SEVERITY 3, DELETE 4
	 * and COLUMN_COUNT 5.
	 */
	public static final int NAME_INDEX = 0;
	public static final int OPERATOR_INDEX = NAME_INDEX + 1;
	public static final int THRESHOLD_INDEX = OPERATOR_INDEX + 1;
	public static final int SEVERITY_INDEX = THRESHOLD_INDEX + 1;
	public static final int DELETE_INDEX = SEVERITY_INDEX + 1;
	public static final int COLUMN_COUNT = DELETE_INDEX + 1;
	public static final String NAME_CAPTION = "Summary item";
	public static final String HEADER_TOOLTIP = "The summary item is highlighted in the report using the chosen color when the defined condition is not met.";
	public static final Class<?> COLUMN_CLASS = String.class;
	/**
	 * Used as the group name for items whose class key has no registrant, and added last to the
	 * preferred group order.
	 */
	public static final String UNRESOLVABLE = "Unresolvable";

	/**
	 * Stays null until the first setReportTypes call, and hasWildcards returns false while it is
	 * null.
	 */
	private List<? extends ReportTypeOption> reportTypes; // May be null
	/**
	 * Serves as the fallback applicable list when nothing matches, and as the second source of the
	 * group order.
	 */
	private final List<? extends SampleReportSummaryRegistrant> allRegistrantsOrdered;
	/** {@link #allRegistrantsOrdered} is sorted by {@link SampleReportSummaryRegistrant#getReportTypeName()}.
	 * This list is in order of {@link SampleReportSummaryRegistrantLookup#getAllRegistrants()} */
	private final List<? extends SampleReportSummaryRegistrant> allRegistrantsByRegistryOrder;
	/**
	 * Starts empty, so isAmongApplicable rejects every element until setReportTypes has run.
	 */
	private List<? extends SampleReportSummaryRegistrant> applicableRegistrants = Collections.emptyList();
	private String warningMessage; // May be null
	/**
	 * Each group header row is followed by the item rows of that group, up to the next header or
	 * the end of the list.
	 */
	private final List<SummaryTableRow> rows = new ArrayList<>();
	private final ReportSummaryTableModel summaryModel = new ReportSummaryTableModel();
	private final Collection<Listener> listeners = new ArrayList<>();
	/**
	 * Built from applicableRegistrants, so setReportTypes resets it whenever that list changes.
	 */
	private List<String> groupNamesInPreferredOrder; // null until calculated

	/**
	 * Both orders come from the same registry snapshot: one is sorted by report type name, the
	 * other keeps registry order.
	 */
	public SampleReportSummaryItems() {
		Collection<? extends SampleReportSummaryRegistrant> allRegistrants = SampleReportSummaryRegistrantLookup.getAllRegistrants();
		allRegistrantsOrdered = getRegistrantsByGroupName(allRegistrants);
		allRegistrantsByRegistryOrder = new ArrayList<>(allRegistrants);
	}

	/** Also initializes {@link #applicableRegistrants} and {@link #warningMessage}. */
	public void setReportTypes(List<? extends ReportTypeOption> reportTypes) {
		// A list equal to the current one is ignored. The argument must be non-null because it is
		// iterated below.
		if (this.reportTypes == null || !this.reportTypes.equals(reportTypes)) {
			Collection<? extends SampleReportSummaryRegistrant> allRegistrants = SampleReportSummaryRegistrantLookup.getAllRegistrants();
			// Builds a reverse index so each selected report identifier can find every registrant
			// that declares it.
			MapOfLists<ReportIdentifier, SampleReportSummaryRegistrant> reportIdentifierToRegistrant = MapOfLists.createEmpty();
			for (SampleReportSummaryRegistrant registrant : allRegistrants) {
				List<? extends ReportIdentifier> forRegistrant = registrant.getReportIdentifiers();
				for (ReportIdentifier reportIdentifier : forRegistrant) {
					reportIdentifierToRegistrant.add(reportIdentifier, registrant);
				}
			}
			// Deduplicates by class key and keeps the first occurrence, so `matching` follows the
			// order of the report types and then the registry order.
			Set<String> visitedClassKeys = new HashSet<>();
			Collection<SampleReportSummaryRegistrant> matching = new ArrayList<>();
			boolean hasSpecifics = false;
			boolean hasWildcard = false;
			for (ReportTypeOption reportType : reportTypes) {
				ReportIdentifier reportIdentifier;
				if (reportType instanceof ReportTypeOption.Specific specific) {
					reportIdentifier = specific.getReportType().getReportIdentifier();
					hasSpecifics = true;
				} else if (reportType instanceof ReportTypeOption.Wildcard wildcard) {
					reportIdentifier = wildcard.getReportIdentifier();
					hasWildcard = true;
				} else {
					throw new IllegalArgumentException("Unexpected report type " + reportType);
				}
				List<SampleReportSummaryRegistrant> registrantsForReportIdentifier = reportIdentifierToRegistrant.get(reportIdentifier);
				if (registrantsForReportIdentifier.size() > 0) {
					// Time to account for user set report types
					Collection<SampleReportSummaryRegistrant> toAdd;
					// When the user set a report type, each registrant is replaced by the
					// forwarding registrant from the lookup, and its class key is the one
					// deduplicated.
					if (reportType instanceof ReportTypeOption.Specific specific && specific.getReportType().hasUserSetReportType()) {
						String userSetReportType = specific.getReportType().getUserSetReportType();
						toAdd = new ArrayList<>(registrantsForReportIdentifier.size());
						for (SampleReportSummaryRegistrant forwardTo : registrantsForReportIdentifier) {
							SampleReportSummaryRegistrant forwarding = SampleReportSummaryRegistrantLookup.forUserType(forwardTo, userSetReportType);
							toAdd.add(forwarding);
						}
					} else {
						toAdd = registrantsForReportIdentifier;
					}
					for (SampleReportSummaryRegistrant each : toAdd) {
						if (visitedClassKeys.add(each.getClassKey())) {
							matching.add(each);
						}
					}
				}
			}
			// This check runs after the loop but before any field is assigned, so the exception
			// leaves the previous state untouched. Because of it, the stored list never mixes the
			// two kinds.
			if (hasSpecifics && hasWildcard) {
				throw new IllegalArgumentException("Got mix up specifics and wildcards");
			}
			// With no match, all registrants stay offered and the warning explains why.
			if (matching.size() > 0) {
				applicableRegistrants = new ArrayList<>(matching);
				warningMessage = null;
			} else {
				applicableRegistrants = allRegistrantsOrdered;
				warningMessage = "None of the selected reports support QC summaries.";
			}
			this.reportTypes = reportTypes;
			// The cached group order depends on applicableRegistrants, so it must be rebuilt on
			// next use.
			groupNamesInPreferredOrder = null;
		}
	}

	/**
	 * Replaces every row, then fires one data-changed event and one listener notification rather
	 * than one per element.
	 */
	public void setSummaryElements(Collection<? extends ReportSummaryElement> summaryElements) {
		rows.clear();
		for (ReportSummaryElement summaryElement : summaryElements) {
			doAddSummaryElement(summaryElement);
		}
		summaryModel.fireTableDataChanged();
		onTableRowsAddedOrRemoved();
	}

	/**
	 * Keeps the input order. An empty input returns the immutable empty list instead of a new
	 * list.
	 */
	public Collection<? extends ReportSummaryElement> selectApplicables(Collection<? extends ReportSummaryElement> summaryElements) {
		if (summaryElements.size() > 0) {
			Collection<ReportSummaryElement> applicables = new ArrayList<>();
			for (ReportSummaryElement summaryElement : summaryElements) {
				if (isAmongApplicable(summaryElement)) {
					applicables.add(summaryElement);
				}
			}
			return applicables;
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * UnrecognizedSummaryTableRow is a subclass of the element row type, so unresolved elements
	 * are returned as well. Only group headers are skipped.
	 */
	public Collection<? extends ReportSummaryElement> getSummaryElements() {
		Collection<ReportSummaryElement> summaryElements = new ArrayList<>();
		for (SummaryTableRow row : rows) {
			if (row instanceof ReportSummaryElementAsSummaryTableRow reportSummaryElementRow) {
				summaryElements.add(reportSummaryElementRow.getSummaryElement());
			}
		}
		return summaryElements;
	}

	/**
	 * The inserted range includes the new group header when one was created. For example, adding
	 * to an empty table fires rows 0 to 1.
	 */
	public ReportSummaryElement addSummary(SampleReportSummaryRegistrant registrant) {
		ReportSummaryElement summaryElement = ReportSummaryElement.createNew(registrant);
		Pair<Integer,Integer> startEndIndex = doAddSummaryElement(summaryElement);
		summaryModel.fireTableRowsInserted(startEndIndex.left(), startEndIndex.right());
		onTableRowsAddedOrRemoved();
		return summaryElement;
	}

	/**
	 * Matches by identity, not equals, so an equal but different element instance is not found.
	 */
	ReportSummaryElementAsSummaryTableRow getRowWith(ReportSummaryElement summaryElement) {
		for (SummaryTableRow row : rows) {
			if (row instanceof ReportSummaryElementAsSummaryTableRow summaryRow) {
				if (summaryElement == summaryRow.getSummaryElement()) {
					return summaryRow;
				}
			}
		}
		throw new IllegalArgumentException("No row with " + summaryElement);
	}

	public void clear() {
		rows.clear();
		summaryModel.fireTableDataChanged();
		onTableRowsAddedOrRemoved();
	}

	public List<? extends SampleReportSummaryRegistrant> getApplicableRegistrants() {
		return applicableRegistrants;
	}

	/** Whether any of the selected report types represents a wildcard */
	public boolean hasWildcards() {
		if (reportTypes != null && !reportTypes.isEmpty()) {
			ReportTypeOption any = reportTypes.iterator().next();
			return any instanceof ReportTypeOption.Wildcard;
		} else {
			return false;
		}
	}

	public String getWarningMessage() {
		return warningMessage;
	}

	/**
	 * The index must point at an item row, which always sits after a header. If that header is
	 * then followed by the end of the list or another header, the group is empty and its header is
	 * removed too. For example, removing index 1 from [G, a, G2, b] removes G as well and fires
	 * deletion of rows 0 to 1.
	 */
	public void removeSummaryElementRow(int rowIndex) {
		rows.remove(rowIndex);
		boolean lastInGroup = false;
		if (rows.get(rowIndex - 1) instanceof GroupRow) {
			if (rowIndex == rows.size() || rows.get(rowIndex) instanceof GroupRow) {
				lastInGroup = true;
			}
		}
		if (lastInGroup) {
			rows.remove(rowIndex - 1);
			summaryModel.fireTableRowsDeleted(rowIndex - 1, rowIndex);
		} else {
			summaryModel.fireTableRowsDeleted(rowIndex, rowIndex);
		}
		onTableRowsAddedOrRemoved();
	}

	public RepaintableTableModel getAsTableModel() {
		return summaryModel;
	}

	public SummaryTableRow getRow(int rowIndex) {
		return rows.get(rowIndex);
	}

	public int getRowCount() {
		return rows.size();
	}

	/** @return the start index and end index */
	private Pair<Integer,Integer> doAddSummaryElement(ReportSummaryElement summaryElement) {
		String classKey = summaryElement.getClassKey();
		SampleReportSummaryRegistrant registrant = SampleReportSummaryRegistrantLookup.getRegistrant(classKey);
		String lookForGroupName;
		ReportSummaryElementAsSummaryTableRow newRow;
		if (registrant != null) {
			lookForGroupName = registrant.getReportTypeName();
			newRow = new ReportSummaryElementAsSummaryTableRow(registrant, summaryElement);
		} else {
			lookForGroupName = UNRESOLVABLE;
			newRow = new UnrecognizedSummaryTableRow(summaryElement);
		}
		for (int rowIndex = 0;rowIndex < rows.size();rowIndex++) {
			SummaryTableRow row = rows.get(rowIndex);
			if (row instanceof GroupRow groupRow && lookForGroupName.equals(groupRow.getName())) {
				int insertionIndex;
				if (registrant != null) {
					insertionIndex = getInsertionIndexForRegistrant(rowIndex, registrant);
				} else {
					insertionIndex = rows.size();
				}
				rows.add(insertionIndex, newRow);
				return Pair.of(insertionIndex, insertionIndex);
			}
		}
		int insertionIndexForGroup = getInsertionIndexForGroup(lookForGroupName);
		rows.add(insertionIndexForGroup, new GroupRow(lookForGroupName));
		rows.add(insertionIndexForGroup + 1, newRow);
		return Pair.of(insertionIndexForGroup, insertionIndexForGroup + 1);
	}

	/**
	 * A retyped class key is also accepted through its forward-to key, but only when wildcard
	 * report types are selected.
	 */
	public boolean isAmongApplicable(ReportSummaryElement summaryElement) {
		String classKey = summaryElement.getClassKey();
		if (isClassKeyAmongApplicable(classKey)) {
			return true;
		} else if (ReportRetypingTools.isKeyForRetyped(classKey) && hasWildcards()) {
			ReportRetypingTools.ParsedRetypedKey parsed = ReportRetypingTools.parseRetyped(classKey);
			String unretypedClassKey = parsed.getForwardToKey();
			if (isClassKeyAmongApplicable(unretypedClassKey)) {
				return true;
			}
		}
		return false;
	}

	private boolean isClassKeyAmongApplicable(String classKey) {
		for (SampleReportSummaryRegistrant registrant : applicableRegistrants) {
			if (registrant.getClassKey().equals(classKey)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the index of the first existing header that ranks later, or the list end. For
	 * example, with order [X, Y, Unresolvable] and rows [Y, y1], inserting X returns 0. A name
	 * absent from the order ranks -1, so it goes before any known group.
	 */
	private int getInsertionIndexForGroup(String groupName) {
		List<String> ordered = getGroupNamesInPreferredOrder();
		int thisRank = ordered.indexOf(groupName);
		for (int rowIndex = 0;rowIndex < rows.size();rowIndex++) {
			SummaryTableRow row = rows.get(rowIndex);
			if (row instanceof GroupRow groupRow) {
				int thatRank = ordered.indexOf(groupRow.getName());
				if (thatRank > thisRank) {
					return rowIndex;
				}
			}
		}
		return rows.size();
	}

	/**
	 * Scans from the row after the header until the next header or an item with a higher registry
	 * rank. Equal ranks do not stop the scan, so a new item goes after existing items of the same
	 * registrant.
	 */
	private int getInsertionIndexForRegistrant(int groupRowIndex, SampleReportSummaryRegistrant registrant) {
		int thisRank = allRegistrantsByRegistryOrder.indexOf(registrant);
		int insertionIndex = groupRowIndex + 1;
		while (insertionIndex != rows.size()) {
			SummaryTableRow row = rows.get(insertionIndex);
			if (row instanceof GroupRow) {
				return insertionIndex;
			} else if (row instanceof ReportSummaryElementAsSummaryTableRow summaryElementRow) {
				SampleReportSummaryRegistrant thatRegistrant = summaryElementRow.getRegistrant();
				int thatRank = allRegistrantsByRegistryOrder.indexOf(thatRegistrant);
				if (thatRank > thisRank) {
					return insertionIndex;
				}
			}
			insertionIndex += 1;
		}
		return insertionIndex;
	}

	/**
	 * Applicable type names come first in applicable order, then all names sorted, then
	 * Unresolvable. LinkedHashSet keeps each name at its first position. For example, applicable
	 * [B, A] and all [A, B, C] give [B, A, C, Unresolvable].
	 */
	private List<String> getGroupNamesInPreferredOrder() {
		if (groupNamesInPreferredOrder == null) {
			Set<String> result = new LinkedHashSet<>();
			for (SampleReportSummaryRegistrant applicable : applicableRegistrants) {
				result.add(applicable.getReportTypeName());
			}
			for (SampleReportSummaryRegistrant registrant : allRegistrantsOrdered) {
				result.add(registrant.getReportTypeName());
			}
			result.add(UNRESOLVABLE);
			groupNamesInPreferredOrder = new ArrayList<>(result);
		}
		return groupNamesInPreferredOrder;
	}

	/**
	 * This hook is protected and overridable. The add, remove, clear and set paths call it after
	 * their table events.
	 */
	protected void onTableRowsAddedOrRemoved() {
		fireQcCriteriaChanges();
	}

	/**
	 * Cell edits call this directly and skip the overridable hook.
	 */
	private void fireQcCriteriaChanges() {
		for (Listener listener : listeners) {
			listener.onQcCriteriaChanges();
		}
	}

	public interface Listener {
		void onQcCriteriaChanges();
	}

	public void addListener(Listener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Reads the outer `rows` list directly, so it shows every change without copying.
	 */
	private class ReportSummaryTableModel extends RepaintableTableModel {
		private static final long serialVersionUID = 1L;

		public ReportSummaryTableModel() {
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			SummaryTableRow row = rows.get(rowIndex);
			switch (columnIndex) {
			case NAME_INDEX:
				return row.getName();
			case OPERATOR_INDEX:
				if (row instanceof ReportSummaryElementAsSummaryTableRow summaryTableRow) {
					return summaryTableRow.getOperator();
				} else {
					return null;
				}
			case THRESHOLD_INDEX:
				if (row instanceof ReportSummaryElementAsSummaryTableRow summaryTableRow) {
					return summaryTableRow.getQcValue();
				} else {
					return null;
				}
			case SEVERITY_INDEX:
				if (row instanceof ReportSummaryElementAsSummaryTableRow summaryTableRow) {
					return summaryTableRow.getSeverity();
				} else {
					return null;
				}
			case DELETE_INDEX:
			default:
				return null;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (NAME_INDEX == columnIndex || DELETE_INDEX == columnIndex) {
				return false;
			} else {
				SummaryTableRow row = rows.get(rowIndex);
				if (row instanceof ReportSummaryElementAsSummaryTableRow summaryRow) {
					if (columnIndex == SEVERITY_INDEX && !summaryRow.isQcValueSet()) {
						return false;
					} else {
						return true;
					}
				} else {
					return false;
				}
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			super.setValueAt(aValue, rowIndex, columnIndex);
			ReportSummaryElementAsSummaryTableRow row = (ReportSummaryElementAsSummaryTableRow)rows.get(rowIndex);
			switch (columnIndex) {
			case OPERATOR_INDEX: {
				SampleReportSummaryOperator newOperator = (SampleReportSummaryOperator)aValue;
				if (newOperator != row.getOperator()) {
					row.setOperator(newOperator);
					fireQcCriteriaChanges();
				}
				break;
			}
			case THRESHOLD_INDEX: {
				String newQcValue = (String)aValue;
				String oldQcValue = row.getQcValue();
				if (!Objects.equals(newQcValue, oldQcValue)) {
					row.setQcValue(newQcValue);
					// When a threshold goes from set to unset or back, severity editability
					// changes, so the row is redrawn.
					if (ReportSummaryElementAsSummaryTableRow.isSet(oldQcValue) != ReportSummaryElementAsSummaryTableRow.isSet(newQcValue)) {
						fireTableRowsUpdated(rowIndex, rowIndex);
					}
					fireQcCriteriaChanges();
				}
				break;
			}
			case SEVERITY_INDEX: {
				SampleReportSummarySeverity newSeverity = (SampleReportSummarySeverity)aValue;
				if (newSeverity != row.getSeverity()) {
					row.setSeverity(newSeverity);
					fireQcCriteriaChanges();
				}
				break;
			}
			}
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return COLUMN_COUNT;
		}

		@Override
		public String getColumnName(int column) {
			// The operator and delete columns have blank headers. An index outside the columns
			// returns null.
			switch (column) {
			case NAME_INDEX:
				return NAME_CAPTION;
			case OPERATOR_INDEX:
				return "";
			case THRESHOLD_INDEX:
				return "Threshold";
			case SEVERITY_INDEX:
				return "When not met";
			case DELETE_INDEX:
				return "";
			}
			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return COLUMN_CLASS;
		}
	}

	/**
	 * Sorts by report type name. The constructor uses it to build allRegistrantsOrdered.
	 */
	public static List<? extends SampleReportSummaryRegistrant> getRegistrantsByGroupName(Collection<? extends SampleReportSummaryRegistrant> allRegistrants) {
		return StringSorter.getSorted(allRegistrants, SampleReportSummaryRegistrant::getReportTypeName);
	}
}
