/*
 * Presents the demultiplex step model as an upstream batch configuration source. Its caption is
 * the demultiplex element's name, and it offers the barcode mapping table's column names as
 * iterate columns to any iterate element that asks. The element is looked up through the model on
 * every call rather than stored. The origin key hashes and compares by that element, so keys from
 * sources over the same element are equal.
 */
package com.zalvevio.genomics.workflow.multiplex;

import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.clc.base.workflow.control.ControlWorkflowAsserts;
import com.zalvevio.api.clc.workflow.upstream.UpstreamBatchConfigurationSource;
import com.zalvevio.genomics.base.workflow.multiplex.DemultiplexDefinition;

import java.util.List;

/**
 * Converts the demultiplexing step model to an
 * {@link com.zalvevio.api.clc.workflow.upstream.UpstreamBatchConfigurationSource} as well
 * as providing the batch column names from the barcode mapping table.
 *
 *
 */
class DemultiplexStepModelAsUpstreamBatchConfigurationSource implements UpstreamBatchConfigurationSource {
    private final DemultiplexStepModel model;
    /**
     * A single instance is returned for every iterate element.
     */
    private final DemultiplexIterateColumns iterateColumns = new DemultiplexIterateColumns();

    public DemultiplexStepModelAsUpstreamBatchConfigurationSource( DemultiplexStepModel model ) {
        this.model = model;
    }

    @Override
    public String getSourceCaption() {
        WorkflowElement demultiplexElement = getDemultiplexElement();
        return demultiplexElement.getName();
    }

    @Override
    public boolean isSupplyingIterateColumns(WorkflowElement iterateElement) {
        // After the assertion, this answers true whatever iterate element is passed.
        ControlWorkflowAsserts.assertNoParallelIterationsWhenUpstreamDefined();
        return true;
    }

    @Override
    public UpstreamBatchConfigurationIterateColumns getIterateColumns(WorkflowElement iterateElement) throws UnsupportedOperationException {
        return iterateColumns;
    }

    private WorkflowElement getDemultiplexElement() {
        DemultiplexDefinition demultiplexDefinition = model.getDemultiplexDefinition();
        WorkflowElement demultiplexElement = demultiplexDefinition.getDemultiplexElement();
        return demultiplexElement;
    }

    private class DemultiplexIterateColumns implements UpstreamBatchConfigurationIterateColumns {
        private final OriginKey originKey = new DemultiplexOriginKey();

        @Override
        public String getColumnSourceDescription() {
            return "Define batch units using metadata column";
        }

        @Override
        public List<String> getColumns() {
            // Columns are read from the live table on each call and follow later edits; the table
            // is created here if needed.
            WorkflowBarcodeMappingTable barcodeMappingTable = model.getBarcodeMappingTable();
            return barcodeMappingTable.getColumnNames();
        }

        @Override
        public OriginKey getOriginKey() {
            return originKey;
        }

    }

    /**
     * hashCode and equals both delegate to the current demultiplex element, which keeps them
     * consistent with each other; each call resolves the element through the model and throws
     * IllegalStateException unless exactly one definition exists.
     */
    private class DemultiplexOriginKey implements OriginKey {

        @Override
        public int hashCode() {
            return getDemultiplexElement().hashCode();
        }

        private WorkflowElement getDemultiplexElement() {
            return DemultiplexStepModelAsUpstreamBatchConfigurationSource.this.getDemultiplexElement();
        }
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DemultiplexOriginKey) {
                DemultiplexOriginKey that = (DemultiplexOriginKey) obj;
                WorkflowElement lhs = this.getDemultiplexElement();
                WorkflowElement rhs = that.getDemultiplexElement();
                return lhs.equals(rhs);
            } else {
                // A key of any other type is never equal, even one whose origin is the same
                // element.
                return false;
            }
        }

    }
}
