// Stand-in for the variant statistics engine: counts the variants of a track by type, and by chromosome.
package com.zalvevio.genomics.base.algo.variantstatistics;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.genomics.base.algo.variantstatistics.VariantTrackStatisticsReportParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VariantTrackStatisticsReportAlgo extends StandInAlgo {
    public VariantTrackStatisticsReportAlgo(ApplicationContext context) {
        super(context, "Create Variant Track Statistics Report", "variant_track_statistics_report_algo", VariantTrackStatisticsReportParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        VariantTrackStatisticsReportParameters p = new VariantTrackStatisticsReportParameters(getParameters());
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            Report report = new Report(track.getName() + " (statistics)");
            Map<String, Integer> types = new TreeMap<>();
            for (Chromosome c : track.getGenome().getChromosomes()) {
                List<TrackItem<Variant>> items = track.getItems(c);
                if (p.perChromosome.get()) {
                    report.addLine("Variants per chromosome", c.getName() + ": " + items.size());
                }
                for (TrackItem<Variant> item : items) {
                    types.merge(type(item.get()), 1, Integer::sum);
                }
            }
            report.addLine("Summary", "Variants: " + track.getItemCount());
            types.forEach((type, n) -> report.addLine("Variant types", type + ": " + n));
            outputs.add(report);
        }
        return outputs;
    }

    static String type(Variant v) {
        String ref = v.getReference().replace("-", "");
        String alt = v.getAllele().replace("-", "");
        if (ref.isEmpty()) {
            return "Insertion";
        }
        if (alt.isEmpty()) {
            return "Deletion";
        }
        if (ref.length() != alt.length()) {
            return "Replacement";
        }
        return ref.length() == 1 ? "SNV" : "MNV";
    }
}
