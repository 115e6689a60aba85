// Stand-in for the workbench's AminoAcidChangeAnnotateParameters.
package com.zalvevio.api.genomics.base.gis.parameter;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;

public class AminoAcidChangeAnnotateParameters extends AlgoParametersInterpreter {
    public final ParameterGroup hgvsCompliance = ParameterGroup.childOf(ParameterGroup.OUTPUT_OPTIONS, "HGVS compliance");
    public final ParameterGroup flankingGroup = ParameterGroup.childOf(ParameterGroup.DEFAULT, "Gene flanking region");

    public final ClcObjectKey cdsTrack = Keys.newClcObjectKey(this, "cds-track", FeatureTrack.class).labelled("CDS track").done();
    public final ClcObjectKey transcriptTrack = Keys.newClcObjectKey(this, "mrna-track", FeatureTrack.class).labelled("mRNA track")
            .optional().done();
    public final StringKey prioritizedTranscript = Keys.newStringKey(this, "prioritized-transcript").labelled("Prioritized transcript")
            .optional().done();
    public final ClcObjectKey sequenceTrack = Keys.newClcObjectKey(this, "sequence-track", SymbolTrack.class).labelled("Sequence track").done();
    public final BooleanKey outputHgvsCompliantVariantTrack = Keys.newBooleanKey(this, "hgvs-track")
            .labelled("Output HGVS compliant variant track").defaultsTo(false).inGroup(hgvsCompliance).done();
    public final IntegerKey upstreamFlankingBases = Keys.newIntegerKey(this, "upstream-flanking").labelled("Upstream flanking bases")
            .defaultsTo(0).withRange(0, 10000).inGroup(flankingGroup).done();
    public final IntegerKey downstreamFlankingBases = Keys.newIntegerKey(this, "downstream-flanking").labelled("Downstream flanking bases")
            .defaultsTo(0).withRange(0, 10000).inGroup(flankingGroup).done();
    public final BooleanKey filterSynonymous = Keys.newBooleanKey(this, "filter-synonymous").labelled("Filter synonymous variants")
            .defaultsTo(false).done();
    public final BooleanKey filterEmptyCdsRegions = Keys.newBooleanKey(this, "filter-non-coding").labelled("Filter variants outside CDS")
            .defaultsTo(false).done();
    public final BooleanKey useOneLetterCodon = Keys.newBooleanKey(this, "one-letter-codes").labelled("Use one letter codon code")
            .defaultsTo(false).done();
    public final IntegerKey geneticCode = Keys.newIntegerKey(this, "genetic-code").labelled("Genetic code")
            .describedAs("The genetic code table by number; 1 is the standard code").defaultsTo(1).withRange(1, 1).done();

    public AminoAcidChangeAnnotateParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "amino_acid_changes";
    }
}
