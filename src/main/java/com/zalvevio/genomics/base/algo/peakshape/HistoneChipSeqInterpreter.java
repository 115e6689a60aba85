/*
 * Declares the inputs for calling histone peaks. These are optional control mappings, the width of
 * the window that peaks are scored in, and the fold change a window needs. Three output switches
 * are placed in the shared OUTPUT_OPTIONS group. The keys are built in field initialisers after
 * super(parameters) returns. The keys match those of the transcription factor variant except for
 * the larger default window.
 */
package com.zalvevio.genomics.base.algo.peakshape;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;

/**
 * Parameters of Histone ChIP-Seq: the control data, the window that peaks are scored in and the outputs.
 */
public class HistoneChipSeqInterpreter extends AlgoParametersInterpreter {
    /**
     * It is both optional and allowed from 0 to Integer.MAX_VALUE items, so it takes no control,
     * one or several ReadMappingObject controls. Without a control, the description says windows
     * are compared with the mean coverage.
     */
    public final ClcObjectKey controlData = Keys.newClcObjectKey(this, "control-data", ReadMappingObject.class)
            .labelled("Control data").describedAs("Read mappings of the control experiment").optional()
            .withMultiplicity(0, Integer.MAX_VALUE).done();
    /**
     * Defaults to 1000 within 10 to 100000, five times the 200 default of the transcription factor
     * variant, since histone marks are read over wider windows here.
     */
    public final IntegerKey windowSize = Keys.newIntegerKey(this, "window-size").labelled("Window size")
            .defaultsTo(1000).withRange(10, 100000).done();
    /**
     * Defaults to 3.0 with a lower bound of 1, so a window never needs less than the reference
     * coverage. With a mean coverage of 4 and the default, a window needs 12.
     */
    public final DoubleKey minimumFoldChange = Keys.newDoubleKey(this, "minimum-fold-change").labelled("Minimum fold change")
            .describedAs("Windows need this many times the mean coverage, or the control's coverage").defaultsTo(3.0).withRange(1, 1000).done();
    /**
     * Among the output switches only the report is on by default; the filter and the score graph
     * track are saved only when asked for.
     */
    public final BooleanKey createReport = Keys.newBooleanKey(this, "create-report").labelled("Create report")
            .defaultsTo(true).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();
    public final BooleanKey saveFilter = Keys.newBooleanKey(this, "save-filter").labelled("Save peak shape filter")
            .defaultsTo(false).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();
    public final BooleanKey saveScore = Keys.newBooleanKey(this, "save-score").labelled("Save peak shape score graph track")
            .defaultsTo(false).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    public HistoneChipSeqInterpreter(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "histone_chip_seq";
    }
}
