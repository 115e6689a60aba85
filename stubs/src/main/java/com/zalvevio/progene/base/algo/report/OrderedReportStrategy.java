// Stand-in for the workbench's OrderedReportStrategy: the order the input reports are combined in, kept as their names.
package com.zalvevio.progene.base.algo.report;

import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class OrderedReportStrategy {
    private final StringKey order;

    /** The key holds the report names in order, separated by ';'; reports not named there come last, in input order. */
    public OrderedReportStrategy(StringKey order) {
        this.order = order;
    }

    public StringKey getOrderKey() {
        return order;
    }

    /** The reports among the objects, in the chosen order. */
    public List<Report> order(ClcObject[] objects) {
        List<String> names = order.get() == null || order.get().isBlank() ? List.of() : Arrays.asList(order.get().split("\\s*;\\s*"));
        List<Report> reports = new ArrayList<>();
        for (ClcObject o : objects) {
            if (o instanceof Report) {
                reports.add((Report) o);
            }
        }
        reports.sort(Comparator.comparingInt(r -> names.contains(r.getName()) ? names.indexOf(r.getName()) : names.size()));
        return reports;
    }
}
