// Stand-in for the workbench's Genome: the chromosomes that tracks lie on.
package com.zalvevio.api.free.datatypes.bioinformatics.gis;

import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Genome implements Iterable<Chromosome>, java.io.Serializable {
    private final List<Chromosome> chromosomes;

    private String name;

    public Genome(List<Chromosome> chromosomes) {
        this.chromosomes = new ArrayList<>(chromosomes);
    }

    /** A named genome, such as an assembly of a genome definition. */
    public Genome(String name, Collection<Chromosome> chromosomes) {
        this(new ArrayList<>(chromosomes));
        this.name = name;
    }

    /** The genome of the first object that lies on one, or null. */
    public static Genome getReferenceGenome(List<ClcObject> objects) {
        for (ClcObject o : objects) {
            if (o instanceof HasGenome) {
                return ((HasGenome) o).getGenome();
            }
        }
        return null;
    }

    @Override
    public Iterator<Chromosome> iterator() {
        return getChromosomes().iterator();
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
        return name != null ? name : chromosomes.toString();
    }
}
