// Stand-in for the workbench's MultiPlexByTagInterpreter: the parameters of Demultiplex Reads.
package com.zalvevio.api.clc.algo.parameter;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.clc.algo.parameter.keys.multiplexing.MultiPlexTagStructureKey;
import com.zalvevio.api.clc.algo.parameter.keys.multiplexing.MultiPlexTagValuesKey;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagListModel;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.workbench.WorkbenchManager;

public class MultiPlexByTagInterpreter extends AlgoParametersInterpreter {
    static final ParameterGroup TAGS = ParameterGroup.topLevel("Tags", "Define tags");

    public final MultiPlexTagStructureKey linkerList1 = new MultiPlexTagStructureKey(Keys.newStringKey(this, "tags").labelled("Tags")
            .describedAs("The tag structure of the reads, such as Linker:4;Barcode:6;Sequence:1-1000").defaultsTo("").inGroup(TAGS).done(),
            false, MultiPlexingTagListModel.TagContext.STANDALONE);
    public final MultiPlexTagStructureKey linkerList2 = new MultiPlexTagStructureKey(Keys.newStringKey(this, "mate-tags").labelled("Tags of mate")
            .describedAs("The tag structure of the second reads of pairs").defaultsTo("").inGroup(TAGS).done(),
            true, MultiPlexingTagListModel.TagContext.STANDALONE);
    public final BooleanKey searchBothStrands = Keys.newBooleanKey(this, "search-both-strands").labelled("Search both strands")
            .defaultsTo(false).done();
    public final BooleanKey mismatchTolerantKey = Keys.newBooleanKey(this, "allow-mismatches").labelled("Allow mismatches")
            .defaultsTo(false).done();
    public final MultiPlexTagValuesKey linkerValues = new MultiPlexTagValuesKey(Keys.newStringKey(this, "barcodes").labelled("Barcodes")
            .describedAs("The samples and their barcodes, such as S1=ACGT;S2=TTGG").defaultsTo("").done(),
            linkerList1, linkerList2, searchBothStrands, mismatchTolerantKey);
    public final BooleanKey saveUntaggedReads = Keys.newBooleanKey(this, "save-untagged").labelled("Create list of reads which have no tag")
            .defaultsTo(false).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    /** Where the samples' barcodes come from: the tool's own wizard, or a workflow's barcode table embedded in the parameters. */
    public enum BarcodeMappingSourceType { WIZARD, EMBEDDED }

    public final EnumKey<BarcodeMappingSourceType> mappingSourceType = Keys.newEnumKey(this, "barcode-mapping-source", BarcodeMappingSourceType.class)
            .labelled("Barcode mapping source").defaultsTo(BarcodeMappingSourceType.WIZARD).done();
    /** The barcode table's columns that hold the barcodes, in barcode order. */
    public final StringKey barcodeColumns = Keys.newStringKey(this, "barcode-columns").labelled("Barcode columns").defaultsTo("")
            .withMultiplicity(0, Integer.MAX_VALUE).done();
    public final StringKey nameColumn = Keys.newStringKey(this, "name-column").labelled("Name column").defaultsTo("").done();
    /** The metadata of the samples from the barcode table's other columns, written out. */
    public final StringKey auxiliaryValuesList = Keys.newStringKey(this, "metadata").labelled("Metadata").defaultsTo("").done();

    public MultiPlexByTagInterpreter(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "multiplex_by_tag";
    }

    /** The run's history entry, with the switches that are not tag settings. */
    public HistoryEntry createHistoryEntry(AlgoLog algoLog, Algo algo, WorkbenchManager manager) {
        HistoryEntry entry = AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, algo);
        searchBothStrands.enrichHistoryEntry(entry, manager);
        mismatchTolerantKey.enrichHistoryEntry(entry, manager);
        saveUntaggedReads.enrichHistoryEntry(entry, manager);
        return entry;
    }
}
