// Stand-in for the workbench's gene expression samples: an expression value for each gene, by name.
package com.zalvevio.api.main.base.data.experiment;

import com.zalvevio.api.free.datatypes.BasicClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.expressiondata.ExpressionData;

import java.util.LinkedHashMap;
import java.util.Map;

public class GeneExpressionSample extends BasicClcObject implements ExperimentalSample, ExpressionData {
    private final Map<String, Double> values = new LinkedHashMap<>();

    public GeneExpressionSample(String name) {
        super(name);
    }

    public void putExpression(String gene, double value) {
        values.put(gene, value);
    }

    @Override
    public Map<String, Double> getExpressionValues() {
        return new LinkedHashMap<>(values);
    }
}
