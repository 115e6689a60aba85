// Stand-in for the workbench's ExpressionTrack: expression values of genes or transcripts.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;

public class ExpressionTrack extends Track<Double> implements com.zalvevio.api.free.datatypes.bioinformatics.expressiondata.ExpressionData {
    private final java.util.Map<String, Double> values = new java.util.LinkedHashMap<>();
    private final java.util.Map<com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem<Double>, String> features = new java.util.IdentityHashMap<>();

    public ExpressionTrack(String name, Genome genome) {
        super(name, genome);
    }

    /** Adds the expression of a named feature at its place on the genome. */
    public void addExpression(String feature, com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome chromosome, long start, long end, double value) {
        com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem<Double> item = new com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem<>(start, end, value);
        addItem(chromosome, item);
        features.put(item, feature);
        values.put(feature, value);
    }

    /** The name of the feature an item was added for. */
    public String getFeature(com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem<Double> item) {
        return features.getOrDefault(item, "");
    }

    @Override
    public java.util.Map<String, Double> getExpressionValues() {
        return new java.util.LinkedHashMap<>(values);
    }
}
