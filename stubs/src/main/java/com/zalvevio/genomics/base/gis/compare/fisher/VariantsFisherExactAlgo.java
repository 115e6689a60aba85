// Stand-in for the case/control engine: Fisher's exact test on the number of case and control tracks with each variant.
package com.zalvevio.genomics.base.gis.compare.fisher;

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
import com.zalvevio.api.genomics.base.algo.fisherexacttest.VariantsFisherExactParameters;

public class VariantsFisherExactAlgo extends StandInAlgo {
    public VariantsFisherExactAlgo(ApplicationContext context) {
        super(context, "Identify Enriched Variants in Case vs Control Samples", "variants_fisher_exact_algo", VariantsFisherExactParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        VariantsFisherExactParameters p = new VariantsFisherExactParameters(getParameters());
        List<VariantTrack> cases = new ArrayList<>();
        for (ClcObject o : inputs) {
            cases.add((VariantTrack) o);
        }
        List<VariantTrack> controls = new ArrayList<>();
        for (ClcObject o : p.controlTracks.getClcObjects(getApplicationContext())) {
            controls.add((VariantTrack) o);
        }
        VariantTrack first = cases.get(0);
        List<TrackItem<Variant>> tested = new ArrayList<>();
        List<Chromosome> on = new ArrayList<>();
        List<Double> pValues = new ArrayList<>();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (VariantTrack t : cases) {
            for (Chromosome c : t.getGenome().getChromosomes()) {
                for (TrackItem<Variant> item : t.getItems(c)) {
                    if (seen.add(item.get().toString())) {
                        int a = with(cases, c, item.get());
                        int b = with(controls, c, item.get());
                        tested.add(item);
                        on.add(first.getGenome().getChromosome(c.getName()));
                        pValues.add(fisher(a, cases.size() - a, b, controls.size() - b));
                    }
                }
            }
        }
        VariantTrack enriched = new VariantTrack(first.getName() + " (Fisher exact test)", first.getGenome());
        for (int i = 0; i < tested.size(); i++) {
            double pv = pValues.get(i);
            if (p.correctPvalue.get() == VariantsFisherExactParameters.Correction.BONFERRONI) {
                pv = Math.min(1, pv * tested.size());
            } else if (p.correctPvalue.get() == VariantsFisherExactParameters.Correction.FDR) {
                int rank = 1;
                for (double other : pValues) {
                    rank += other < pValues.get(i) ? 1 : 0;
                }
                pv = Math.min(1, pv * tested.size() / rank);
            }
            if (pv <= p.cutoffThreshold.get()) {
                Variant v = tested.get(i).get().copy();
                v.putAnnotation("Case samples", String.valueOf(with(cases, on.get(i), v)));
                v.putAnnotation("Control samples", String.valueOf(with(controls, on.get(i), v)));
                v.putAnnotation("P-value", String.format(java.util.Locale.ROOT, "%.4g", pv));
                enriched.addItem(on.get(i), new TrackItem<>(tested.get(i).getStart(), tested.get(i).getEnd(), v));
            }
        }
        List<ClcObject> outputs = new ArrayList<>();
        outputs.add(enriched);
        return outputs;
    }

    private static int with(List<VariantTrack> tracks, Chromosome c, Variant v) {
        int n = 0;
        for (VariantTrack t : tracks) {
            for (TrackItem<Variant> o : StandInTracks.overlapping(t, c, (int) v.getPosition(), (int) v.getPosition() + v.getReference().length())) {
                if (StandInTracks.sameVariant(o.get(), v)) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    /** One-sided p-value that the cases have the variant more often than the controls: the tables at least as extreme. */
    static double fisher(int caseWith, int caseWithout, int controlWith, int controlWithout) {
        // Drawing the samples with the variant, the cases marked: the chance of at least caseWith of them being cases.
        return upperTail(caseWith + caseWithout + controlWith + controlWithout, caseWith + controlWith, caseWith + caseWithout, caseWith);
    }
}
