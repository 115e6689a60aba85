// Stand-in for the workbench's StatisticalComparison: the result of comparing the expression of two groups, feature by feature.
package com.zalvevio.api.free.datatypes.bioinformatics.experiment;

import com.zalvevio.api.free.datatypes.BasicClcObject;

import java.util.ArrayList;
import java.util.List;

public class StatisticalComparison extends BasicClcObject {
    /** The comparison of one feature: its fold change and p-values. */
    public static final class Result {
        private final String feature;
        private final double foldChange;
        private final double pValue;
        private final double fdrPValue;

        public Result(String feature, double foldChange, double pValue, double fdrPValue) {
            this.feature = feature;
            this.foldChange = foldChange;
            this.pValue = pValue;
            this.fdrPValue = fdrPValue;
        }

        public String getFeature() {
            return feature;
        }

        public double getFoldChange() {
            return foldChange;
        }

        public double getPValue() {
            return pValue;
        }

        public double getFdrPValue() {
            return fdrPValue;
        }
    }

    private final String caseGroup;
    private final String controlGroup;
    private final List<Result> results = new ArrayList<>();

    public StatisticalComparison(String name, String caseGroup, String controlGroup) {
        super(name);
        this.caseGroup = caseGroup;
        this.controlGroup = controlGroup;
    }

    private String view = "";

    /** The kind of features compared, such as genes or small RNA seeds, by its name. */
    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getCaseGroup() {
        return caseGroup;
    }

    public String getControlGroup() {
        return controlGroup;
    }

    public void addResult(Result result) {
        results.add(result);
    }

    public List<Result> getResults() {
        return new ArrayList<>(results);
    }
}
