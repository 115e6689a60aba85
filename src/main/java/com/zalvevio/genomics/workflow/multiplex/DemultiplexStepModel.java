/*
 * Backs the wizard step where demultiplexing is configured. It reads the demultiplex element's
 * parameters through the handle's UpstreamAlgoParametersSource and builds two tag list models from
 * the two linker list strings. From those models it derives display tag entries, barcode
 * definitions and a barcode mapping table. The models, entries and table are created lazily and
 * cached; on entering the step, caches built from outdated linker strings are dropped, and the
 * table is updated in place rather than rebuilt. commitDemultiplexSettings writes the table back
 * into the element's parameters through a mutator, and the table's callback fires model-changed
 * events whenever its validity changes or it is loaded.
 */
package com.zalvevio.genomics.workflow.multiplex;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.util.State;
import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.clc.algo.parameter.MultiPlexByTagInterpreter;
import com.zalvevio.api.clc.base.workflow.control.AlgoParametersMutator;
import com.zalvevio.api.clc.base.workflow.control.ControlWorkflowAsserts;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingByTagLinker;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagListModel;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagValuesModel;
import com.zalvevio.api.clc.workflow.upstream.UpstreamAlgoParametersSource;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;
import com.zalvevio.genomics.base.algo.multiplex.populate.BarcodePopulator;
import com.zalvevio.genomics.base.workflow.multiplex.DemultiplexDefinition;
import com.zalvevio.genomics.base.workflow.multiplex.MultiPlexAuxiliaryValue;
import com.zalvevio.genomics.base.workflow.multiplex.MultiPlexAuxiliaryValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The model for the dynamic step associated with the demultiplexing of data into groups.
 *
 *
 */
class DemultiplexStepModel extends ClcWizardStepModel {
    private static final String STEP_ID = "workflow_demultiplex";
    private static final String DESCRIPTION = "Configure demultiplexing";
    /**
     * Used as the whole caption when both tag lists hold exactly one barcode in total; otherwise
     * captions carry a 1-based number.
     */
    public static final String TAG_ENTRY_BARCODE_PREFIX = "Barcode";

    private final DemultiplexHandle handle;
    private final ClcWizardStepModel next;
    private final DemultiplexStepView view;

    /* Working state */
    private State state;

    /* String representations of the MultiPlexingTagListModels that built the current tagListModel and mateTagListModel, respectively.
     * (Caveat: The MultiPlexingTagListModels are mutable.) */
    private String tagListModelIsForString;
    private String mateTagListModelIsForString;

    /* Internal state. The following members are the results of the parameters of the demultiplex wrapper.
     * They are lazy populated, so they will be null as long as they are not needed. */
    private MultiPlexingTagListModel tagListModel;
    private MultiPlexingTagListModel mateTagListModel;
    /**
     * Derived from both tag list models, so it is reset whenever either linker string changes.
     */
    private List< TagEntry > tagEntries;

    /**
     * Created once and kept across linker changes; ensureTagsUpToDate pushes new barcode
     * definitions into it instead of replacing it.
     */
    private WorkflowBarcodeMappingTable barcodeMappingTable;

    public DemultiplexStepModel( DemultiplexHandle handle, ClcWizardStepModel next ) {
        this.handle = handle;
        this.next = next;
        this.setDescription( DESCRIPTION );
        // The view is built last, receiving this model with its handle and next step already set.
        view = new DemultiplexStepView(this);
    }

    /**
     * Very simple function that validates the current tag lists.
     * @return {@code null} if nothing is wrong (i.e. the tag lists make sense for metadata input);
     * a description of what is wrong if the tag lists do not make sense.
     */
    public String validateTagLists() {
        // The list is empty when neither tag list contains a barcode.
        List< BarcodeDefinition > barcodeDefinitions = getBarcodeDefinitions();
        if (barcodeDefinitions.isEmpty()) {
            return "No barcodes are defined in the tag list.";
        }
        return null;
    }

    public String getUniqueStepID() {
        return STEP_ID;
    }

    public String getShortDescription() {
        return DESCRIPTION;
    }

    @Override
    public ClcWizardStepView getView() {
        return view;
    }

    public ClcWizardStepModel next() {
        return next;
    }

    @Override
    public boolean isCommitable() {
        if (!super.isCommitable()) {
            return false;
        }
        // Calling this creates the table if it does not exist yet, so commitability can be checked
        // before the table has been shown.
        WorkflowBarcodeMappingTable table = getBarcodeMappingTable();
        if (!table.isValid()) {
            return false;
        }
        return true;
    }

    public DemultiplexDefinition getDemultiplexDefinition() {
        // Every parameter lookup passes through here, so a handle without exactly one definition
        // fails on any access to the parameters.
        ControlWorkflowAsserts.assertOnlyOneUpstreamDefined();
        Collection< DemultiplexDefinition > demultiplexDefinitions = handle.getDemultiplexDefinitions();
        if (demultiplexDefinitions.size() != 1) {
            throw new IllegalStateException("Expected exactly one demultiplexer");
        }
        DemultiplexDefinition definition = demultiplexDefinitions.iterator().next();
        return definition;
    }

    @Override
    protected void stepEntered() {
        // Stale caches are cleared before the superclass handles the step entry.
        ensureTagsUpToDate();
        super.stepEntered();
    }

    private void ensureTagsUpToDate() {
        MultiPlexByTagInterpreter p = getParameters();

        boolean tagListChanged = false;
        // A null string means the model was never built, so it cannot be stale and will later be
        // built from the current parameters.
        if (tagListModelIsForString != null) {
            String l1 = p.linkerList1.get();
            if (!tagListModelIsForString.equals(l1)) {
                tagListModel = null;
                tagListChanged = true;
            }
        }
        boolean mateTagListChanged = false;
        if (mateTagListModelIsForString != null) {
            String l2 = p.linkerList2.get();
            if (!mateTagListModelIsForString.equals(l2)) {
                mateTagListModel = null;
                mateTagListChanged = true;
            }
        }

        // When neither string changed, all cached state is still valid and is kept.
        if (!tagListChanged && !mateTagListChanged) {
            return;
        }

        // Tag entries mix both lists, so a change in either one invalidates them.
        tagEntries = null;

        if (barcodeMappingTable != null) {
            // This rebuilds whichever model was just set to null, from the current parameters.
            List< BarcodeDefinition > newBarcodeDefinitions = getBarcodeDefinitions();
            WorkflowBarcodeMappingTable.UpdateOutcome updateOutcome = barcodeMappingTable.updateBarcodeDefinitions(newBarcodeDefinitions);
            switch (updateOutcome) {
                // Only a change in the number of barcodes is reported to the view; any other
                // outcome needs no action here.
                case DIFFERENT_NUMBER_OF_BARCODES:
                    view.onNumberOfBarcodesChanged();
                    break;
            }
        }
    }

    private MultiPlexingTagListModel getTagListModel() {
        if (tagListModel == null) {
            MultiPlexByTagInterpreter p = getParameters();
            String l1 = p.linkerList1.get();
            tagListModel = MultiPlexingTagListModel.createInstanceFromString(p.linkerList1);
            // Records the string the model was built from, which ensureTagsUpToDate later compares
            // against the current parameter value.
            tagListModelIsForString = l1;
        }
        return tagListModel;
    }

    private MultiPlexingTagListModel getMateTagListModel() {
        if (mateTagListModel == null) {
            MultiPlexByTagInterpreter p = getParameters();
            String l2 = p.linkerList2.get();
            mateTagListModel = MultiPlexingTagListModel.createInstanceFromString(p.linkerList2);
            mateTagListModelIsForString = l2;
        }
        return mateTagListModel;
    }

    /**
     * Lists the entries of the first tag list, then the second, with barcode numbering shared
     * across both. For example, a first list of barcode then linker and a second list of one
     * barcode gives "Barcode 1", the linker type's name, then "Barcode 2".
     */
    public List<TagEntry> getTagEntries() {
        if (tagEntries == null) {
            MultiPlexingTagListModel m1 = getTagListModel();
            MultiPlexingTagListModel m2 = getMateTagListModel();

            BarcodeIndexIssuer barcodeIndexIssuer = new BarcodeIndexIssuer();
            List< TagEntry > result = new ArrayList<>(m1.getSize() + m2.getSize());
            addTagEntries(m1, result, barcodeIndexIssuer);
            addTagEntries(m2, result, barcodeIndexIssuer);
            tagEntries = result;
        }
        return tagEntries;
    }

    private void addTagEntries( MultiPlexingTagListModel m, List< TagEntry > result, BarcodeIndexIssuer barcodeIndexIssuer) {
        int size = m.getSize();
        for (int i = 0; i < size; ++i) {
            MultiPlexingByTagLinker element = m.getElementAt(i);
            MultiPlexingByTagLinker.LinkerType linkerType = element.getType();

            String caption;
            // Only barcodes consume an index, so linkers between barcodes do not create gaps in
            // the numbering.
            if (linkerType.isBarcode()) {
                int barcodeIndex = barcodeIndexIssuer.getAndIncrement();
                caption = getBarcodeCaption(barcodeIndex);
            } else {
                caption = linkerType.getName();
            }

            int fixedLength = element.getFixedLength();
            final int fromLength, toLength;
            // A fixed length of 0 means the length is variable. For example, fixed length 8 gives
            // the range "8", while fixed length 0 with a minimum of 4 and a maximum of 6 gives "4
            // to 6".
            if (fixedLength != 0) {
                fromLength = fixedLength;
                toLength = fixedLength;
            } else {
                fromLength = element.getMinLength();
                toLength = element.getMaxLength();
            }
            result.add(new TagEntry(caption, fromLength, toLength));
        }
    }

    public WorkflowBarcodeMappingTable getBarcodeMappingTable() {
        if (barcodeMappingTable == null) {
            List< BarcodeDefinition > barcodeDefinitions = getBarcodeDefinitions();
            // The callback turns table events into model-changed events.
            WorkflowBarcodeMappingTable.Callback callback = new CheckCommitableOnBarcodeMappings();
            barcodeMappingTable = new WorkflowBarcodeMappingTable(barcodeDefinitions, callback);
        }
        return barcodeMappingTable;
    }

    /**
     * Unlike the tag entries, this list is rebuilt on every call. With two barcodes in the first
     * list and one in the second, the captions are Barcode 1, Barcode 2 and Barcode 3.
     */
    public List<BarcodeDefinition> getBarcodeDefinitions() {
        MultiPlexingTagListModel m1 = getTagListModel();
        MultiPlexingTagListModel m2 = getMateTagListModel();

        BarcodeIndexIssuer barcodeIndexIssuer = new BarcodeIndexIssuer();
        List<BarcodeDefinition> result = new ArrayList<>(m1.getBarcodesCount() + m2.getBarcodesCount());
        addBarcodeDefinitions(m1, result, barcodeIndexIssuer);
        addBarcodeDefinitions(m2, result, barcodeIndexIssuer);
        return result;
    }

    private void addBarcodeDefinitions(MultiPlexingTagListModel m, List< BarcodeDefinition > result, BarcodeIndexIssuer barcodeIndexIssuer) {
        int barcodesCount = m.getBarcodesCount();
        for (int i = 0; i < barcodesCount; ++i) {
            int barcodeIndex = barcodeIndexIssuer.getAndIncrement();
            String caption = getBarcodeCaption(barcodeIndex);
            // Length is looked up by the barcode's position within its own list, while the caption
            // index runs across both lists.
            int length = m.getBarcodeLength(i);
            result.add(new BarcodeDefinition(caption, length));
        }
    }

    @Override
    public void loadState(State state) {
        super.loadState(state);
        // The loaded object is kept, so saveState later returns the same instance.
        this.state = state;
    }

    public State saveState() {
        return getOrCreateState();
    }

    public State getOrCreateState() {
        if (state == null) {
            // Without a prior loadState call, an empty State is created once and then reused.
            state = new State();
        }
        return state;
    }

    private String getBarcodeCaption(int barcodeIndex) {
        // The total counts barcodes in both lists. With two or more, index 0 becomes "Barcode 1";
        // with exactly one, the caption is plain "Barcode".
        int barcodeCount = getTotalBarcodeCount();
        if (barcodeCount > 1) {
            return "Barcode " + (barcodeIndex + 1);
        } else {
            return TAG_ENTRY_BARCODE_PREFIX;
        }
    }

    private int getTotalBarcodeCount() {
        MultiPlexingTagListModel m1 = getTagListModel();
        MultiPlexingTagListModel m2 = getMateTagListModel();
        return m1.getBarcodesCount() + m2.getBarcodesCount();
    }

    public void commitDemultiplexSettings() {
        UpstreamAlgoParametersSource algoParametersSource = handle.getAlgoParametersSource();
        WorkflowElement demultiplexElement = getDemultiplexElement();
        AlgoParametersMutator mutator = new DemultiplexAlgoParametersMutator();
        // The mutator is applied to this element's parameters by the upstream source.
        algoParametersSource.modifyAlgoParametersForElement(demultiplexElement, mutator);
    }

    protected DemultiplexHandle getHandle() {
        return handle;
    }

    private WorkflowElement getDemultiplexElement() {
        DemultiplexDefinition definition = getDemultiplexDefinition();
        WorkflowElement element = definition.getDemultiplexElement();
        return element;
    }

    public MultiPlexByTagInterpreter getParameters() {
        WorkflowElement element = getDemultiplexElement();
        UpstreamAlgoParametersSource algoParametersSource = handle.getAlgoParametersSource();
        AlgoParameters algoParameters = algoParametersSource.getAlgoParametersForElement(element);
        // A new interpreter is returned on each call, wrapping whatever parameters the source
        // returns at that moment.
        return new MultiPlexByTagInterpreter(algoParameters);
    }

    public static class TagEntry {
        private final String caption;
        private final int fromLength;
        private final int toLength;

        public TagEntry(String caption, int fromLength, int toLength) {
            this.caption = caption;
            this.fromLength = fromLength;
            this.toLength = toLength;
        }

        public String getCaption() {
            return caption;
        }

        /**
         * Equal bounds collapse to a single number; otherwise both bounds are shown.
         */
        public String getRange() {
            if (fromLength != toLength) {
                return fromLength + " to " + toLength;
            } else {
                return Integer.toString(fromLength);
            }
        }

        public int getFromLength() {
            return fromLength;
        }

        public int getToLength() {
            return toLength;
        }
    }

    public static class BarcodeDefinition {
        private final String caption;
        private final int length;

        public BarcodeDefinition(String caption, int length) {
            this.caption = caption;
            this.length = length;
        }

        public String getCaption() {
            return caption;
        }

        public int getLength() {
            return length;
        }
    }

    /**
     * A new issuer is used for each list build, so numbering starts at 0 every time and continues
     * from the first tag list into the second.
     */
    private static class BarcodeIndexIssuer {
        private int barcodeIndex = 0;

        public int getAndIncrement() {
            return barcodeIndex++;
        }
    }

    private class DemultiplexAlgoParametersMutator implements AlgoParametersMutator {

        @Override
        public void modify(AlgoParameters algoParameters) {
            MultiPlexByTagInterpreter p = new MultiPlexByTagInterpreter(algoParameters);
            // Marks the barcode mapping as embedded, with the mapping data stored in the
            // parameters written below.
            p.mappingSourceType.put(MultiPlexByTagInterpreter.BarcodeMappingSourceType.EMBEDDED);

            // Both models are rebuilt from the linker strings in the parameters being modified,
            // not taken from the step's caches.
            MultiPlexingTagListModel m1 = MultiPlexingTagListModel.createInstanceFromString(p.linkerList1);
            WorkflowBarcodeMappingTable table = getBarcodeMappingTable();
            MultiPlexingTagValuesModel valuesModel = MultiPlexingTagValuesModel.createEmpty();
            MultiPlexingTagListModel m2 = MultiPlexingTagListModel.createInstanceFromString(p.linkerList2);
            // The populator fills the values model from the table and both tag lists; the
            // serialized result is stored as the linker values.
            BarcodePopulator.populate(table, m1, m2, valuesModel);

            String valuesString = valuesModel.serializeToString();
            p.linkerValues.put(valuesString);

            int barcodesCount = table.getBarcodeDefinitions().size();
            List< String > barcodeColumns = new ArrayList<>(barcodesCount);
            // One column name is stored per barcode, in barcode order, by mapping each barcode
            // index to its table column.
            for (int barcodeIndex = 0; barcodeIndex < barcodesCount; ++barcodeIndex) {
                String barcodeColumn = table.getColumnName(table.getBarcodeColumnIndex(barcodeIndex));
                barcodeColumns.add(barcodeColumn);
            }
            p.barcodeColumns.putAll(barcodeColumns);

            String nameColumn = table.getColumnName(table.getNameColumnIndex());
            p.nameColumn.put(nameColumn);

            List< String > auxiliaryColumnNames = table.getAuxiliaryColumnNames();
            // Auxiliary values are saved as one list per table row; if there are no auxiliary
            // columns, the parameter is reset to its default.
            if (auxiliaryColumnNames.size() > 0) {
                int rowCount = table.getRowCount();
                List< List< MultiPlexAuxiliaryValue > > allValues = new ArrayList<>(rowCount);
                for (int i = 0; i < rowCount; ++i) {
                    List< MultiPlexAuxiliaryValue > auxiliaryValues = table.getAuxiliaryValues(i);
                    allValues.add(auxiliaryValues);
                }
                MultiPlexAuxiliaryValues avs = new MultiPlexAuxiliaryValues(allValues);
                String asString = avs.serializeToString();
                p.auxiliaryValuesList.put(asString);
            } else {
                p.auxiliaryValuesList.putDefault();
            }
        }
    }

    private class CheckCommitableOnBarcodeMappings implements WorkflowBarcodeMappingTable.Callback {

        @Override
        public void onValidityChanged() {
            // isCommitable depends on the table's validity, so a change in validity has to be
            // announced.
            fireModelChanged();
        }

        @Override
        public void onLoadedTable() {
            fireModelChanged();
        }

    }
}
