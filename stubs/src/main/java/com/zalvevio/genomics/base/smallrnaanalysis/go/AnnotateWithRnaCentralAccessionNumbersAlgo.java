// Stand-in for the RNAcentral annotation engine: gives each mature miRNA of a sample its accession from the given table.
package com.zalvevio.genomics.base.smallrnaanalysis.go;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.main.base.data.experiment.smallrna.SmallRnaMatureSample;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnotateWithRnaCentralAccessionNumbersAlgo extends StandInAlgo {
    public AnnotateWithRnaCentralAccessionNumbersAlgo(ApplicationContext context) {
        super(context, "Annotate with RNAcentral Accession Numbers", "ann_w_rna_central_accession_numbers_algo",
                AnnotateWithRnaCentralAccessionNumbersParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        AnnotateWithRnaCentralAccessionNumbersParameters p = new AnnotateWithRnaCentralAccessionNumbersParameters(getParameters());
        Map<String, String> accessions = new HashMap<>();
        try {
            for (String line : Files.readAllLines(p.accessionTable.get().toPath())) {
                String[] f = line.split("\t");
                if (f.length >= 2 && !line.startsWith("#")) {
                    accessions.put(f[0].trim(), f[1].trim());
                }
            }
        } catch (IOException e) {
            throw new AlgoException("Cannot read the accession table: " + e.getMessage(), e);
        }
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject o : inputs) {
            SmallRnaMatureSample sample = (SmallRnaMatureSample) o;
            SmallRnaMatureSample annotated = new SmallRnaMatureSample(sample.getName() + " (RNAcentral)");
            for (Map.Entry<String, Integer> e : sample.getCounts().entrySet()) {
                annotated.addCount(e.getKey(), e.getValue());
                sample.getAnnotations(e.getKey()).forEach((k, v) -> annotated.annotate(e.getKey(), k, v));
                annotated.annotate(e.getKey(), "RNAcentral", accessions.getOrDefault(e.getKey(), ""));
            }
            outputs.add(annotated);
        }
        return outputs;
    }
}
