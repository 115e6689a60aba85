// Stand-in for the workbench's ReadMappingAlgoFacade: makes the read mapping engines.
package com.zalvevio.api.genomics.base.algo.readmapping;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.HasGenome;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.base.tools.SequenceTools;

import java.util.ArrayList;
import java.util.List;

public class ReadMappingAlgoFacade {
    private static final ReadMappingAlgoFacade INSTANCE = new ReadMappingAlgoFacade();

    public static ReadMappingAlgoFacade getInstance() {
        return INSTANCE;
    }

    public Algo createReadMappingAlgo(ApplicationContext context) {
        return new ReadMappingAlgo(context, false);
    }

    public Algo createContigReadMappingAlgo(ApplicationContext context) {
        return new ReadMappingAlgo(context, true);
    }

    /** The longest read the mapper takes. */
    public int getMaxReadLength() {
        return 100000;
    }

    /** The genome that the references make up together. */
    public Genome getReferenceGenome(List<ClcObject> references) {
        List<Chromosome> chromosomes = new ArrayList<>();
        for (ClcObject o : references) {
            if (o instanceof HasGenome) {
                chromosomes.addAll(((HasGenome) o).getGenome().getChromosomes());
            } else {
                for (BasicSequence s : SequenceTools.getSequences(o)) {
                    chromosomes.add(new Chromosome(s.getName(), s.getLength()));
                }
            }
        }
        return new Genome(chromosomes);
    }
}
