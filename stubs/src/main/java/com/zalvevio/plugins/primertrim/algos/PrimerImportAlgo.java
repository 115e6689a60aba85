// Stand-in for the primer pair import engine: reads the pairs of a tab-separated file into a paired list of primer sequences.
package com.zalvevio.plugins.primertrim.algos;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.plugins.primertrim.parameters.PrimerImportParameters;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PrimerImportAlgo extends StandInAlgo {
    public PrimerImportAlgo(ApplicationContext context) {
        super(context, "Import Primer Pairs", "primer_import_algo", PrimerImportParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        File file = new PrimerImportParameters(getParameters()).primerFile.get();
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath());
        } catch (IOException e) {
            throw new AlgoException("Cannot read " + file + ": " + e.getMessage(), e);
        }
        String name = file.getName().replaceFirst("\\.[^.]*$", "");
        NucleotideSequenceList primers = new NucleotideSequenceList(name + " (primer pairs)");
        int n = 0;
        for (String line : lines) {
            n++;
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            if (f.length < 3) {
                throw new AlgoException("Line " + n + " needs a name, a forward and a reverse primer: " + line);
            }
            for (int i = 1; i <= 2; i++) {
                if (!f[i].trim().toUpperCase().matches("[ACGTRYSWKMBDHVN]+")) {
                    throw new AlgoException("Primer " + f[0].trim() + " has a letter that is not a nucleotide on line " + n + ": " + f[i].trim());
                }
                primers.add(new NucleotideSequence(f[0].trim() + "/" + i, f[i].trim().toUpperCase(), null));
            }
        }
        if (primers.size() > 0) {
            primers.setPaired(0, 10000);
        }
        List<ClcObject> outputs = new ArrayList<>();
        outputs.add(primers);
        return outputs;
    }
}
