// Stand-in for the trio analysis engine: tells for each of the child's variants which parent has it, or that it is de novo.
package com.zalvevio.genomics.base.gis.analysis;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.StandInTracks;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;

import java.util.ArrayList;
import java.util.List;
import com.zalvevio.api.base.math.misc.ListTarget;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.genomics.base.algo.trioanalysis.TrioAnalysisParameters;
import com.zalvevio.base.algo.gis.imports.feature.cosmic.CosmicParser;

public class TrioAnalysisAlgo extends StandInAlgo {
    public TrioAnalysisAlgo(ApplicationContext context) {
        super(context, "Trio Analysis", "trio_analysis_algo", TrioAnalysisParameters::new);
    }

    /** Whether the genome has the chromosomes of the human genome. */
    public static boolean isHumanGenome(Genome genome) {
        return CosmicParser.HumanGenome.canRegocnizeAsHuman(genome);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        TrioAnalysisParameters p = new TrioAnalysisParameters(getParameters());
        Track<?> mother = (Track<?>) p.motherTrack.getClcObject(getApplicationContext());
        Track<?> father = (Track<?>) p.fatherTrack.getClcObject(getApplicationContext());
        boolean human = p.fullHumanGenome.get();
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack child = (VariantTrack) input;
            List<Chromosome> chromosomes = child.getGenome().getChromosomes();
            Chromosome y = human ? TrioAnalysisParameters.getChromosome(p.chromosomeY.get(), chromosomes, new ListTarget<>()) : null;
            Chromosome m = human ? TrioAnalysisParameters.getChromosome(p.chromosomeM.get(), chromosomes, new ListTarget<>()) : null;
            Chromosome x = human ? TrioAnalysisParameters.getChromosome(p.chromosomeX.get(), chromosomes, new ListTarget<>()) : null;
            boolean male = p.childGender.get() == TrioAnalysisParameters.GenderEnum.MALE;
            outputs.add(StandInTracks.mapVariants(child, child.getName() + " (trio analysis)", (c, item) -> {
                boolean inMother = found(mother, c, item);
                boolean inFather = found(father, c, item);
                String inheritance;
                if (c.equals(y)) {
                    inheritance = inFather ? "Inherited from father" : "De novo";
                } else if (c.equals(m) || (c.equals(x) && male)) {
                    inheritance = inMother ? "Inherited from mother" : "De novo";
                } else if (inMother && inFather) {
                    inheritance = "Inherited from both parents";
                } else if (inMother || inFather) {
                    inheritance = inMother ? "Inherited from mother" : "Inherited from father";
                } else {
                    inheritance = "De novo";
                }
                Variant v = item.get().copy();
                v.putAnnotation("Inheritance", inheritance);
                return v;
            }));
        }
        return outputs;
    }

    private static boolean found(Track<?> parent, Chromosome c, TrackItem<Variant> item) {
        for (TrackItem<?> other : StandInTracks.overlapping(parent, c, item.getStart(), item.getEnd())) {
            if (other.get() instanceof Variant && StandInTracks.sameVariant((Variant) other.get(), item.get())) {
                return true;
            }
        }
        return false;
    }
}
