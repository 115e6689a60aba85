// Stand-in for the workbench's Genome: the chromosomes that tracks lie on.
package com.zalvevio.api.free.datatypes.bioinformatics.gis;

import java.util.ArrayList;
import java.util.List;

public class Genome {
    private final List<Chromosome> chromosomes;

    public Genome(List<Chromosome> chromosomes) {
        this.chromosomes = new ArrayList<>(chromosomes);
    }

    public List<Chromosome> getChromosomes() {
        return new ArrayList<>(chromosomes);
    }

    public Chromosome getChromosome(String name) {
        for (Chromosome c : chromosomes) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** Two genomes are compatible when they have the same chromosomes with the same lengths. */
    public boolean isCompatible(Genome other) {
        return other != null && chromosomes.equals(other.chromosomes);
    }

    @Override
    public String toString() {
        return chromosomes.toString();
    }
}
