// Stand-in for the workbench's TrioAnalysisParameters: the parents' tracks and the chromosomes that are inherited apart.
package com.zalvevio.api.genomics.base.algo.trioanalysis;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;

import java.util.List;

public class TrioAnalysisParameters extends AlgoParametersInterpreter {
    public enum GenderEnum { MALE, FEMALE }

    public final ParameterGroup topGroup = ParameterGroup.topLevel("trio", "Select parent variant tracks");
    public final ParameterGroup parentsGroup = ParameterGroup.childOf(topGroup, "Parents");
    public final ParameterGroup fullHumanGenomeGroup = ParameterGroup.childOf(topGroup, "Human genome");

    public final ClcObjectKey motherTrack = Keys.newClcObjectKey(this, "mother", VariantTrack.class, FeatureTrack.class)
            .labelled("Mother's variant track").inGroup(parentsGroup).done();
    public final ClcObjectKey fatherTrack = Keys.newClcObjectKey(this, "father", VariantTrack.class, FeatureTrack.class)
            .labelled("Father's variant track").inGroup(parentsGroup).done();
    public final BooleanKey fullHumanGenome = Keys.newBooleanKey(this, "human-genome").labelled("Human genome")
            .describedAs("Inherit the X, Y and mitochondrial chromosomes by the rules of the human genome").defaultsTo(false)
            .inGroup(fullHumanGenomeGroup).done();
    public final EnumKey<GenderEnum> childGender = Keys.newEnumKey(this, "gender", GenderEnum.class).labelled("Gender of the child")
            .defaultsTo(GenderEnum.FEMALE).inGroup(fullHumanGenomeGroup).done();
    public final StringKey chromosomeX = Keys.newStringKey(this, "chromosome-x").labelled("X chromosome").defaultsTo("")
            .optional().inGroup(fullHumanGenomeGroup).done();
    public final StringKey chromosomeY = Keys.newStringKey(this, "chromosome-y").labelled("Y chromosome").defaultsTo("")
            .optional().inGroup(fullHumanGenomeGroup).done();
    public final StringKey chromosomeM = Keys.newStringKey(this, "chromosome-m").labelled("Mitochondrial chromosome").defaultsTo("")
            .optional().inGroup(fullHumanGenomeGroup).done();

    public TrioAnalysisParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "trio_analysis";
    }

    /** The chromosome of that name; when there is none, the name is reported to the target and null returned. */
    public static Chromosome getChromosome(String name, List<Chromosome> chromosomes, Target<Chromosome> others) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (Chromosome c : chromosomes) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        return null;
    }
}
