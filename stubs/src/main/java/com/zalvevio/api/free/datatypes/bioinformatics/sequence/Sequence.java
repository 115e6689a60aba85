// Stand-in for the workbench's Sequence: residues, optional qualities and annotations.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence;

import com.zalvevio.api.free.datatypes.BasicClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;

import java.util.ArrayList;
import java.util.List;

public class Sequence extends BasicClcObject implements BasicSequence, BasicSequenceAccessible {
    private final String residues;
    private final String qualities;
    private boolean linear = true;
    private final List<Feature> features = new ArrayList<>();

    public Sequence(String name, String residues, String qualities) {
        super(name);
        this.residues = residues;
        this.qualities = qualities;
    }

    @Override
    public int getLength() {
        return residues.length();
    }

    @Override
    public String getSequenceString() {
        return residues;
    }

    /** The sequence itself, as the only sequence of the object. */
    @Override
    public BasicSequenceAccessor getBasicSequenceAccessor() {
        return type -> List.<BasicSequence>of(this).iterator();
    }

    /** Phred+33 qualities, or null when the sequence has none. */
    public String getQualityString() {
        return qualities;
    }

    public boolean isLinear() {
        return linear;
    }

    public void setLinear(boolean linear) {
        this.linear = linear;
    }

    public void addFeatures(List<Feature> added) {
        features.addAll(added);
    }

    public void addFeature(Feature feature) {
        features.add(feature);
    }

    public List<Feature> getFeatures() {
        return features;
    }
}
