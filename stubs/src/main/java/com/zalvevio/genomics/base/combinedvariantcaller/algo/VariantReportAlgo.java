// Stand-in for the variant report engine: counts the variants of each track by chromosome and change.
package com.zalvevio.genomics.base.combinedvariantcaller.algo;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VariantReportAlgo extends StandInAlgo {
    public VariantReportAlgo(ApplicationContext context) {
        super(context, "Create Variant Report", "variant_report_algo", null);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            Report report = new Report(track.getName() + " (Report)");
            report.addLine("Summary", "Variants: " + track.getItemCount());
            Map<String, Integer> changes = new TreeMap<>();
            for (Chromosome c : track.getGenome().getChromosomes()) {
                List<TrackItem<Variant>> items = track.getItems(c);
                report.addLine("Variants by chromosome", c.getName() + ": " + items.size());
                for (TrackItem<Variant> item : items) {
                    changes.merge(item.get().getReference() + ">" + item.get().getAllele(), 1, Integer::sum);
                }
            }
            for (Map.Entry<String, Integer> e : changes.entrySet()) {
                report.addLine("Variants by change", e.getKey() + ": " + e.getValue());
            }
            outputs.add(report);
        }
        return outputs;
    }
}
