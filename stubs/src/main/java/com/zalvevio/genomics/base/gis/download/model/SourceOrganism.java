// Stand-in for the genome download engine's organism: what a genome definition offers, file by file.
package com.zalvevio.genomics.base.gis.download.model;

import com.zalvevio.api.clc.download.Source;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class SourceOrganism implements Comparable<SourceOrganism> {
    private final String name;
    private final String classification;
    private final String genome;
    private final String version;
    private final List<Source> sequences = new ArrayList<>();
    private Source geneAnnotation;
    private Source chromosomeBand;
    private final List<Source> variants = new ArrayList<>();
    private final List<Source> hapmap = new ArrayList<>();
    private final List<Source> thousandGenomes = new ArrayList<>();

    public SourceOrganism(String name, String classification, String genome, String version) {
        this.name = name;
        this.classification = classification;
        this.genome = genome;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getClassification() {
        return classification;
    }

    private final List<com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome> chromosomes = new ArrayList<>();

    /** The genome assembly, by its name, with the chromosomes the definition lists. */
    public com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome getGenome() {
        return new com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome(genome, chromosomes);
    }

    /** The chromosomes of the genome, as the definition lists them. */
    public List<com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome> getChromosomes() {
        return chromosomes;
    }

    public String getVersion() {
        return version;
    }

    public Collection<Source> getSequences() {
        return sequences;
    }

    public Source getGeneAnnotation() {
        return geneAnnotation;
    }

    public void setGeneAnnotation(Source source) {
        this.geneAnnotation = source;
    }

    public Source getChromosomeBand() {
        return chromosomeBand;
    }

    public void setChromosomeBand(Source source) {
        this.chromosomeBand = source;
    }

    public Collection<Source> getVariants() {
        return variants;
    }

    public List<Source> getHapmap() {
        return hapmap;
    }

    public List<Source> getThousandGenomes() {
        return thousandGenomes;
    }

    /** By name, then genome. */
    @Override
    public int compareTo(SourceOrganism o) {
        int byName = name.compareTo(o.name);
        return byName != 0 ? byName : String.valueOf(genome).compareTo(String.valueOf(o.genome));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SourceOrganism && name.equals(((SourceOrganism) o).name) && Objects.equals(genome, ((SourceOrganism) o).genome);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, genome);
    }

    @Override
    public String toString() {
        return name + " (" + genome + ")";
    }
}
