// Stand-in for the InDels and Structural Variants engine: breakpoints where reads stop matching, and what their ends match instead.
package com.zalvevio.api.base.algo.structuralvariation.algo;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.genomics.base.algo.structuralvariation.StructuralVariantDetectionInterpreter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StructuralVariantDetectionAlgo extends StandInAlgo {
    /** How far from a breakpoint the unaligned end of a read is looked for. */
    private static final int SEARCH = 1000;

    public StructuralVariantDetectionAlgo(ApplicationContext context) {
        super(context, "InDels and Structural Variants", "structural_variant_detection_algo", StructuralVariantDetectionInterpreter::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        StructuralVariantDetectionInterpreter p = new StructuralVariantDetectionInterpreter(getParameters());
        int tail = p.minimumTail.get();
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            ReadMappingObject m = (ReadMappingObject) input;
            FeatureTrack breakpoints = new FeatureTrack(m.getName() + " (breakpoints)", m.getGenome());
            VariantTrack indels = new VariantTrack(m.getName() + " (InDel variants)", m.getGenome());
            FeatureTrack structural = new FeatureTrack(m.getName() + " (structural variants)", m.getGenome());
            for (int r = 0; r < m.getReferences().size(); r++) {
                String ref = m.getReferences().get(r).getSequenceString().toUpperCase();
                Chromosome c = m.getGenome().getChromosomes().get(r);
                // Position of the break, and the unaligned ends of the reads that break there.
                Map<Integer, List<String>> ends = new TreeMap<>();
                for (ReadMappingObject.MappedRead read : m.getReads()) {
                    String bases = read.getBases().toUpperCase();
                    // The read breaks where it first differs from the reference, unless that is a single changed base.
                    int split = 0;
                    while (split < bases.length() && read.getStart() + split < ref.length() && ref.charAt(read.getStart() + split) == bases.charAt(split)) {
                        split++;
                    }
                    if (read.getReference() == r && split >= tail && split + tail <= bases.length()
                            && mismatches(bases.substring(split, split + tail), ref, read.getStart() + split) >= 2) {
                        ends.computeIfAbsent(read.getStart() + split, k -> new ArrayList<>()).add(bases.substring(split));
                    }
                }
                for (Map.Entry<Integer, List<String>> e : ends.entrySet()) {
                    if (e.getValue().size() < p.minimumReads.get()) {
                        continue;
                    }
                    int at = e.getKey();
                    String end = e.getValue().get(0).substring(0, tail);
                    Feature bp = new Feature("Breakpoint", c.getName() + ":" + at, at, at + 1);
                    bp.addAnnotation("Reads", String.valueOf(e.getValue().size()));
                    breakpoints.addItem(c, new TrackItem<>(at, at + 1, bp));
                    int found = ref.indexOf(end, at + 1);
                    int inserted = -1;
                    for (int d = 1; d + tail <= e.getValue().get(0).length() && inserted < 0; d++) {
                        inserted = matches(e.getValue().get(0).substring(d, d + tail), ref, at) ? d : -1;
                    }
                    if (found > at && found - at <= SEARCH) {
                        indels.addItem(c, new TrackItem<>(at, found, new Variant(c.getName(), at, ref.substring(at, found), "-", e.getValue().size(), e.getValue().size())));
                    } else if (inserted > 0) {
                        indels.addItem(c, new TrackItem<>(at, at, new Variant(c.getName(), at, "-", e.getValue().get(0).substring(0, inserted), e.getValue().size(), e.getValue().size())));
                    } else {
                        Feature sv = new Feature("Complex", c.getName() + ":" + at, at, at + 1);
                        sv.addAnnotation("Reads", String.valueOf(e.getValue().size()));
                        structural.addItem(c, new TrackItem<>(at, at + 1, sv));
                    }
                }
            }
            if (p.report.get()) {
                Report report = new Report(m.getName() + " (structural variant report)");
                report.addLine("Summary", "Breakpoints: " + breakpoints.getItemCount());
                report.addLine("Summary", "InDels: " + indels.getItemCount());
                report.addLine("Summary", "Structural variants: " + structural.getItemCount());
                outputs.add(report);
            }
            if (p.breakpoints.get()) {
                outputs.add(breakpoints);
            }
            if (p.indel.get()) {
                outputs.add(indels);
            }
            if (p.structVariants.get()) {
                outputs.add(structural);
            }
        }
        return outputs;
    }

    /** Whether the bases are the reference's at that place, with at most one difference in ten. */
    private static boolean matches(String bases, String ref, int at) {
        return mismatches(bases, ref, at) <= bases.length() / 10;
    }

    private static int mismatches(String bases, String ref, int at) {
        int mismatches = 0;
        for (int i = 0; i < bases.length(); i++) {
            mismatches += at + i < 0 || at + i >= ref.length() || ref.charAt(at + i) != bases.charAt(i) ? 1 : 0;
        }
        return mismatches;
    }
}
