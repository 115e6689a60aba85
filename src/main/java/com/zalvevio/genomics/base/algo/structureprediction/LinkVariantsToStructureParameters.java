/*
 * Declares the inputs for linking variants to a protein structure: an optional CDS feature track,
 * an optional sequence track, and a genetic code number. The two tracks are separate optional
 * keys, and nothing here makes one depend on the other.
 */
package com.zalvevio.genomics.base.algo.structureprediction;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;

/**
 * Parameters of Link Variants to 3D Protein Structure: the coding regions, the genome sequence
 * and the genetic code used to translate them.
 */
public class LinkVariantsToStructureParameters extends AlgoParametersInterpreter {
    public final ClcObjectKey cdsTrack = Keys.newClcObjectKey(this, "cds-track", FeatureTrack.class)
            .labelled("CDS track").optional().done();
    public final ClcObjectKey sequenceTrack = Keys.newClcObjectKey(this, "sequence-track", SymbolTrack.class)
            .labelled("Sequence track").optional().done();
    public final IntegerKey geneticCode = Keys.newIntegerKey(this, "genetic-code").labelled("Genetic code")
            .describedAs("Translation table; 1 is the standard code").defaultsTo(1).withRange(1, 1).done();

    public LinkVariantsToStructureParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "link_variants_to_structure";
    }
}
