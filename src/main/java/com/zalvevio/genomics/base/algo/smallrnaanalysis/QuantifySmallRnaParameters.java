/*
 * Declares a sequence list, a species selection drawn from it, and a mismatch limit. The first two
 * are custom key classes. Each is wrapped in an anonymous KeyBuilder subclass built around this
 * interpreter's AlgoParameters and class key, and the species key receives the mirBase key, so it
 * is tied to that list. Field order matters: mirBase must exist before species is built.
 */
package com.zalvevio.genomics.base.algo.smallrnaanalysis;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyBuilder;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.genomics.base.smallrnaanalysis.parameter.keys.ListSelectionKey;
import com.zalvevio.genomics.base.smallrnaanalysis.parameter.keys.SequenceListKey;

/**
 * Parameters of Quantify miRNA: the miRBase list, the species taken from it, and how closely a read
 * must match a mature miRNA.
 */
public class QuantifySmallRnaParameters extends AlgoParametersInterpreter {

    /**
     * The empty braces after the constructor call create an anonymous KeyBuilder subclass, which
     * lets the builder chain run on a key instance made here.
     */
    public final SequenceListKey mirBase = new KeyBuilder<ClcUrlBean, SequenceListKey>(
            new SequenceListKey(getAlgoParameters(), getClassKey(), "mirbase")) {
    }.labelled("miRBase").describedAs("The mature miRNA sequences, named as in miRBase").done();

    public final ListSelectionKey species = new KeyBuilder<String, ListSelectionKey>(
            new ListSelectionKey(getAlgoParameters(), getClassKey(), "species", mirBase)) {
    }.labelled("Species").describedAs("The species whose miRNAs are counted").withMultiplicity(1, Integer.MAX_VALUE).done();

    public final IntegerKey maximumMismatches = Keys.newIntegerKey(this, "maximum-mismatches").labelled("Maximum mismatches")
            .defaultsTo(0).withRange(0, 2).done();

    public QuantifySmallRnaParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "quantify_small_rna";
    }
}
