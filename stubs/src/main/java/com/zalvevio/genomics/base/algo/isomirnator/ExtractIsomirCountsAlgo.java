// Stand-in for the isomiR engine: counts each sequence of an annotated miRNA as an isomiR of the most common one.
package com.zalvevio.genomics.base.algo.isomirnator;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.main.base.data.experiment.smallrna.SmallRnaGroupedSample;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExtractIsomirCountsAlgo extends StandInAlgo {
    public ExtractIsomirCountsAlgo(ApplicationContext context) {
        super(context, "Extract IsomiR Counts", "extract_isomir_counts_algo", null);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            Map<String, List<SmallRnaGroupedSample.Row>> byMirna = new LinkedHashMap<>();
            for (SmallRnaGroupedSample.Row r : ((SmallRnaGroupedSample) input).getRows()) {
                if (!r.getAnnotation().isEmpty()) {
                    byMirna.computeIfAbsent(r.getAnnotation(), a -> new ArrayList<>()).add(r);
                }
            }
            GeneralClcTabular.Builder table = GeneralClcTabular.createBuilder(input.getName() + " (isomiRs)", "IsomiR counts",
                    new String[]{"miRNA", "Sequence", "Count", "5' shift", "3' shift"});
            for (Map.Entry<String, List<SmallRnaGroupedSample.Row>> e : byMirna.entrySet()) {
                SmallRnaGroupedSample.Row top = e.getValue().get(0);
                for (SmallRnaGroupedSample.Row r : e.getValue()) {
                    top = r.getCount() > top.getCount() ? r : top;
                }
                for (SmallRnaGroupedSample.Row r : e.getValue()) {
                    int shift = shift(top.getSequence(), r.getSequence());
                    Serializable five = shift == Integer.MIN_VALUE ? "-" : shift;
                    Serializable three = shift == Integer.MIN_VALUE ? "-" : r.getSequence().length() - top.getSequence().length() - shift;
                    table.addRow(new Serializable[]{e.getKey(), r.getSequence(), r.getCount(), five, three});
                }
            }
            outputs.add(table.finish());
        }
        return outputs;
    }

    /** How many bases the isomiR starts before the most common one, or MIN_VALUE when their cores differ. */
    private static int shift(String reference, String isomir) {
        for (int s = -3; s <= 3; s++) {
            int from = Math.max(0, s);
            int refFrom = Math.max(0, -s);
            int n = Math.min(isomir.length() - from, reference.length() - refFrom);
            if (n >= 15 && isomir.regionMatches(from, reference, refFrom, n)) {
                return s;
            }
        }
        return Integer.MIN_VALUE;
    }
}
