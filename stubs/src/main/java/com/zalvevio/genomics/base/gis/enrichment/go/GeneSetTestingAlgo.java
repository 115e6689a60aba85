// Stand-in for the gene set test engine: for each GO term, how many of the changed genes of a statistical comparison have it.
package com.zalvevio.genomics.base.gis.enrichment.go;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.datatypes.bioinformatics.experiment.StatisticalComparison;
import com.zalvevio.api.genomics.base.gis.go.GeneSetTestingParameters;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GeneSetTestingAlgo extends StandInAlgo {
    public GeneSetTestingAlgo(ApplicationContext context) {
        super(context, "Gene Set Test", "gene_set_testing_algo", GeneSetTestingParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        GeneSetTestingParameters p = new GeneSetTestingParameters(getParameters());
        GeneralClcTabular table = (GeneralClcTabular) p.goaTable.getClcObject(getApplicationContext());
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            StatisticalComparison comparison = (StatisticalComparison) input;
            Set<String> all = new LinkedHashSet<>();
            Set<String> changed = new LinkedHashSet<>();
            for (StatisticalComparison.Result r : comparison.getResults()) {
                all.add(r.getFeature());
                if (r.getPValue() <= p.pValueThreshold.get() && Math.pow(2, Math.abs(r.getFoldChange())) >= p.minimumFoldChange.get()) {
                    changed.add(r.getFeature());
                }
            }
            outputs.add(GoTermsAnnotatorAlgo.enrichment(comparison.getName() + " (gene set test)",
                    GoTermsAnnotatorAlgo.terms(table, p.goType.get(), false, false, all), all, changed, "Changed genes"));
        }
        return outputs;
    }
}
