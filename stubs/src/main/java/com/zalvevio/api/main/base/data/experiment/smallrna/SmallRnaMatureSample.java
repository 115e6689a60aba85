// Stand-in for the workbench's SmallRnaMatureSample: read counts of mature miRNAs, each with its annotations.
package com.zalvevio.api.main.base.data.experiment.smallrna;

import com.zalvevio.api.free.datatypes.BasicClcObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class SmallRnaMatureSample extends BasicClcObject {
    private final Map<String, Integer> counts = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> annotations = new LinkedHashMap<>();

    public SmallRnaMatureSample(String name) {
        super(name);
    }

    public void addCount(String mature, int count) {
        counts.merge(mature, count, Integer::sum);
    }

    /** The count of each mature miRNA, in the order they were added. */
    public Map<String, Integer> getCounts() {
        return new LinkedHashMap<>(counts);
    }

    public void annotate(String mature, String name, String value) {
        annotations.computeIfAbsent(mature, m -> new LinkedHashMap<>()).put(name, value);
    }

    public Map<String, String> getAnnotations(String mature) {
        return new LinkedHashMap<>(annotations.getOrDefault(mature, new LinkedHashMap<>()));
    }
}
