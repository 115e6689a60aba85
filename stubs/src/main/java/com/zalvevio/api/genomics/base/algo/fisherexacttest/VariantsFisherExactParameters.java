// Stand-in for the workbench's VariantsFisherExactParameters: the parameters of the case/control comparison of variants.
package com.zalvevio.api.genomics.base.algo.fisherexacttest;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;

public class VariantsFisherExactParameters extends AlgoParametersInterpreter {
    /** How the p-values are corrected for the number of variants tested. */
    public enum Correction {
        NONE("No correction"), BONFERRONI("Bonferroni"), FDR("False discovery rate");

        private final String text;

        Correction(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public final ClcObjectKey controlTracks = Keys.newClcObjectKey(this, "control-tracks", VariantTrack.class, FeatureTrack.class)
            .labelled("Control variant tracks").withMultiplicity(1, Integer.MAX_VALUE).done();
    public final EnumKey<Correction> correctPvalue = Keys.newEnumKey(this, "correction", Correction.class)
            .labelled("Correction").defaultsTo(Correction.NONE).done();
    public final DoubleKey cutoffThreshold = Keys.newDoubleKey(this, "p-value-threshold").labelled("P-value threshold")
            .defaultsTo(0.05).withRange(0, 1).done();

    public VariantsFisherExactParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "variants_fisher_exact";
    }
}
