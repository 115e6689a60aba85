/*
 * Describes how named table columns map to barcode-related meanings for a workflow. A Builder
 * collects column-name and definition pairs in call order and hands them to the configuration.
 * Each definition is either a barcode column with its index and a derived name, or one of three
 * fixed kinds: name, metadata or ignore, each offered as a shared instance.
 */
package com.zalvevio.genomics.workflow.multiplex;

import com.zalvevio.api.clc.util.multiplexing.MultiPlexingBarcodeMappingColumns;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WorkflowBarcodeMappingConfiguration {
	private final Collection<WorkflowBarcodeMapping> mappings;

	public WorkflowBarcodeMappingConfiguration(Collection<WorkflowBarcodeMapping> mappings) {
		// The collection is kept as passed in, not copied, so later changes to it show through
		// getMappings.
		this.mappings = mappings;
	}

	public Collection<WorkflowBarcodeMapping> getMappings() {
		return mappings;
	}

	public static Builder begin() {
		return new Builder();
	}

	public static class Builder {
		/**
		 * A list keeps the map calls in order and accepts the same column name more than once.
		 */
		private final List<WorkflowBarcodeMapping> mappings = new ArrayList<>();

		public Builder map(String columnName, BarcodeMappingColumnDefinition definition) {
			mappings.add(new WorkflowBarcodeMapping(columnName, definition));
			return this;
		}

		public WorkflowBarcodeMappingConfiguration finish() {
			// The builder's own list is handed over, so map calls made after finish also appear in
			// the finished configuration.
			return new WorkflowBarcodeMappingConfiguration(mappings);
		}
	}

	public static class WorkflowBarcodeMapping {
		private final String columnName;
		private final BarcodeMappingColumnDefinition definition;

		public WorkflowBarcodeMapping(String columnName, BarcodeMappingColumnDefinition definition) {
			this.columnName = columnName;
			this.definition = definition;
		}

		public String getColumnName() {
			return columnName;
		}

		public BarcodeMappingColumnDefinition getDefinition() {
			return definition;
		}

		@Override
		public String toString() {
			// The definition prints through its getColumnName, so a column "Sample" mapped to
			// NAME_INSTANCE prints as "Sample=Name".
			return columnName + "=" + definition;
		}
	}

	public static abstract class BarcodeMappingColumnDefinition {
		public abstract String getColumnName();

		@Override
		public String toString() {
			return getColumnName();
		}
	}

	public static class BarcodeColumn extends BarcodeMappingColumnDefinition {
		private final int barcodeIndex;
		private final String columnName;

		public BarcodeColumn(int barcodeIndex, int barcodeCount) {
			this.barcodeIndex = barcodeIndex;
			// The display name is derived once at construction from both the index and the total
			// barcode count, and never recomputed.
			this.columnName = MultiPlexingBarcodeMappingColumns.getBarcodeColumnName(barcodeIndex, barcodeCount);
		}

		public int getBarcodeIndex() {
			return barcodeIndex;
		}

		@Override
		public String getColumnName() {
			return columnName;
		}
	}

	public static class NameColumn extends BarcodeMappingColumnDefinition {
		/**
		 * Shared instance; the class has no fields, so every instance behaves the same.
		 */
		public static final NameColumn NAME_INSTANCE = new NameColumn();

		@Override
		public String getColumnName() {
			return "Name";
		}
	}

	public static class AuxiliaryColumn extends BarcodeMappingColumnDefinition {
		public static final AuxiliaryColumn AUX_INSTANCE = new AuxiliaryColumn();

		@Override
		public String getColumnName() {
			return "Include as metadata";
		}
	}

	public static class IgnoreColumn extends BarcodeMappingColumnDefinition {
		public static final IgnoreColumn IGNORE_INSTANCE = new IgnoreColumn();

		@Override
		public String getColumnName() {
			return "Ignore";
		}
	}
}
