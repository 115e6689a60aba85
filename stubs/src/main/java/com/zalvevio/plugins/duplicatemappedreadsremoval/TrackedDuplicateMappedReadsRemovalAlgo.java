// Stand-in for the duplicate read removal engine: of the reads that start at the same place on the same strand and differ in at most the allowed bases, the first is kept.
package com.zalvevio.plugins.duplicatemappedreadsremoval;

import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ScatteredLocalAlignment;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.List;

public class TrackedDuplicateMappedReadsRemovalAlgo extends StandInAlgo {
    public TrackedDuplicateMappedReadsRemovalAlgo(ApplicationContext context) {
        super(context, "Remove Duplicate Mapped Reads", "duplicate_mapped_reads_removal_algo", DuplicateMappedReadsRemovalParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) {
        DuplicateMappedReadsRemovalParameters p = new DuplicateMappedReadsRemovalParameters(getParameters());
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            MatchTrack track = (MatchTrack) input;
            MatchTrack kept = new MatchTrack(track.getName() + " (deduplicated)", track.getGenome());
            MatchTrack duplicates = new MatchTrack(track.getName() + " (duplicates)", track.getGenome());
            for (Chromosome c : track.getGenome().getChromosomes()) {
                List<TrackItem<ScatteredLocalAlignment>> keptHere = new ArrayList<>();
                for (TrackItem<ScatteredLocalAlignment> read : track.getItems(c)) {
                    boolean copy = false;
                    for (TrackItem<ScatteredLocalAlignment> k : keptHere) {
                        copy |= k.getStart() == read.getStart() && k.get().isReverse() == read.get().isReverse()
                                && differences(k.get().getBasicSequence().getSequenceString(), read.get().getBasicSequence().getSequenceString()) <= p.threshold.get();
                    }
                    if (copy) {
                        duplicates.addItem(c, read);
                    } else {
                        keptHere.add(read);
                        kept.addItem(c, read);
                    }
                }
            }
            outputs.add(kept);
            if (p.saveDuplicates.get()) {
                outputs.add(duplicates);
            }
            if (p.createReport.get()) {
                Report report = new Report(track.getName() + " (duplicate removal report)");
                report.addLine("Summary", "Reads: " + track.getItemCount());
                report.addLine("Summary", "Duplicates removed: " + duplicates.getItemCount());
                report.addLine("Summary", "Reads kept: " + kept.getItemCount());
                outputs.add(report);
            }
        }
        return outputs;
    }

    private static int differences(String a, String b) {
        int n = Math.abs(a.length() - b.length());
        for (int i = 0; i < Math.min(a.length(), b.length()); i++) {
            n += a.charAt(i) == b.charAt(i) ? 0 : 1;
        }
        return n;
    }
}
