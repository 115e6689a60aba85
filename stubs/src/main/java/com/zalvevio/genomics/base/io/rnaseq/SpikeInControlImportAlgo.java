// Stand-in for the spike-in import engine: reads the control sequences and their concentrations from a CSV file.
package com.zalvevio.genomics.base.io.rnaseq;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class SpikeInControlImportAlgo extends StandInAlgo {
    public SpikeInControlImportAlgo(ApplicationContext context) {
        super(context, "RNA Spike-ins", "spike_in_import_algo", SpikeInControlImportAlgoParameters::new);
    }

    /** Rows of Name, Sequence and Concentration; each control carries its concentration on a feature over it. */
    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        File file = new SpikeInControlImportAlgoParameters(getParameters()).file.get();
        NucleotideSequenceList controls = new NucleotideSequenceList(file.getName().replaceFirst("\\.[^.]*$", "") + " (spike-ins)");
        try {
            List<String> lines = Files.readAllLines(file.toPath());
            for (int i = 1; i < lines.size(); i++) {
                String[] f = lines.get(i).split(",");
                if (f.length < 3) {
                    throw new AlgoException("Line " + (i + 1) + " of " + file.getName() + " needs a name, a sequence and a concentration");
                }
                NucleotideSequence s = new NucleotideSequence(f[0].trim(), f[1].trim().toUpperCase(), null);
                Feature control = new Feature("Spike-in", f[0].trim(), 0, s.getLength());
                control.addAnnotation("Concentration", String.valueOf(Double.parseDouble(f[2].trim())));
                s.addFeature(control);
                controls.add(s);
            }
        } catch (IOException | NumberFormatException e) {
            throw new AlgoException("Cannot read " + file.getName() + ": " + e.getMessage(), e);
        }
        return List.of(controls);
    }
}
