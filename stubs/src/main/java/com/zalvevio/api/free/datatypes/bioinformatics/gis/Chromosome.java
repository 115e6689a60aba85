// Stand-in for the workbench's Chromosome: a named sequence of a genome.
package com.zalvevio.api.free.datatypes.bioinformatics.gis;

import java.util.Objects;

public class Chromosome implements java.io.Serializable {
    private final String name;
    private final long length;

    public Chromosome(String name, long length) {
        this.name = name;
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return (int) length;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Chromosome && name.equals(((Chromosome) o).name) && length == ((Chromosome) o).length;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, length);
    }

    @Override
    public String toString() {
        return name;
    }
}
