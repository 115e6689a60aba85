// Stand-in for the repeat annotation engine: marks the variants that lie in homopolymers or short tandem repeats of the reference.
package com.zalvevio.genomics.base.algo.repeatdetection;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RepeatDetectionAlgo extends StandInAlgo {
    public RepeatDetectionAlgo(ApplicationContext context) {
        super(context, "Annotate with Repeat and Homopolymer Information", "repeat_detection_algo", RepeatDetectionAlgoParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        RepeatDetectionAlgoParameters p = new RepeatDetectionAlgoParameters(getParameters());
        Map<String, String> reference = sequencesByName(p.referenceTrack.getClcObject(getApplicationContext()));
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            VariantTrack result = new VariantTrack(track.getName() + " (repeats)", track.getGenome());
            for (Chromosome c : track.getGenome().getChromosomes()) {
                String ref = reference.get(c.getName());
                if (ref == null) {
                    throw new AlgoException("The reference track has no chromosome " + c.getName());
                }
                for (TrackItem<Variant> item : track.getItems(c)) {
                    Variant v = item.get().copy();
                    int at = (int) v.getPosition();
                    int homopolymer = 1;
                    while (at + homopolymer < ref.length() && ref.charAt(at + homopolymer) == ref.charAt(at)) {
                        homopolymer++;
                    }
                    for (int i = at - 1; i >= 0 && ref.charAt(i) == ref.charAt(at); i--) {
                        homopolymer++;
                    }
                    v.putAnnotation("Homopolymer", String.valueOf(homopolymer >= p.minimumHomopolymerLength.get()));
                    v.putAnnotation("Repeat", String.valueOf(inTandemRepeat(ref, at, p.minimumRepeatCopies.get())));
                    result.addItem(c, new TrackItem<>(item.getStart(), item.getEnd(), v));
                }
            }
            outputs.add(result);
        }
        return outputs;
    }

    /** Whether the position is in a run of at least the given copies of a 2 to 6 base unit. */
    private static boolean inTandemRepeat(String ref, int at, int copies) {
        for (int unit = 2; unit <= 6; unit++) {
            for (int start = Math.max(0, at - unit * copies); start <= at; start++) {
                int n = 1;
                while (start + (n + 1) * unit <= ref.length() && ref.regionMatches(start, ref, start + n * unit, unit)) {
                    n++;
                }
                if (n >= copies && start + n * unit > at) {
                    return true;
                }
            }
        }
        return false;
    }
}
