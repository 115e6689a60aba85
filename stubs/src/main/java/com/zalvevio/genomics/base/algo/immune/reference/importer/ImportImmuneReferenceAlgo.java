// Stand-in for the immune reference import engine: reads gene segments from FASTA files and sorts them by segment type.
package com.zalvevio.genomics.base.algo.immune.reference.importer;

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
import java.util.ArrayList;
import java.util.List;

public class ImportImmuneReferenceAlgo extends StandInAlgo {
    public ImportImmuneReferenceAlgo(ApplicationContext context) {
        super(context, "Import Immune Reference Segments", "import_immune_reference_algo", ImportImmuneReferenceParameters::new);
    }

    /** One list of the segments, each marked with its type from the gene name: IGHV1-2 is a V segment. */
    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        List<File> files = new ImportImmuneReferenceParameters(getParameters()).file.getAll();
        if (files.isEmpty()) {
            throw new AlgoException("No segment files were given");
        }
        NucleotideSequenceList segments = new NucleotideSequenceList("Immune reference segments");
        for (File file : files) {
            List<String> lines;
            try {
                lines = Files.readAllLines(file.toPath());
            } catch (IOException e) {
                throw new AlgoException("Cannot read " + file.getName(), e);
            }
            String name = null;
            StringBuilder bases = new StringBuilder();
            for (int i = 0; i <= lines.size(); i++) {
                String l = i < lines.size() ? lines.get(i) : ">";
                if (l.startsWith(">")) {
                    if (name != null) {
                        segments.add(segment(name, bases.toString()));
                    }
                    name = l.length() > 1 ? l.substring(1).trim().split("\\s+")[0] : null;
                    bases.setLength(0);
                } else {
                    bases.append(l.trim());
                }
            }
        }
        return List.of(segments);
    }

    private static NucleotideSequence segment(String name, String bases) throws AlgoException {
        if (!name.matches("(?i)(IG|TR)[A-Z][VDJC].*")) {
            throw new AlgoException("Cannot tell the segment type of " + name + "; names start like IGHV or TRBJ");
        }
        NucleotideSequence s = new NucleotideSequence(name, bases, null);
        s.addFeature(new Feature(Character.toUpperCase(name.charAt(3)) + " segment", name, 0, bases.length()));
        return s;
    }
}
