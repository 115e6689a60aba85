// Stand-in for the workbench's Experiment: samples analysed together.
package com.zalvevio.api.main.base.data.experiment;

import com.zalvevio.api.free.datatypes.BasicClcObject;

import java.util.ArrayList;
import java.util.List;

public class Experiment extends BasicClcObject {
    private final List<ExperimentalSample> samples = new ArrayList<>();

    public Experiment(String name) {
        super(name);
    }

    public void addSample(ExperimentalSample sample) {
        samples.add(sample);
    }

    public List<ExperimentalSample> getSamples() {
        return new ArrayList<>(samples);
    }
}
