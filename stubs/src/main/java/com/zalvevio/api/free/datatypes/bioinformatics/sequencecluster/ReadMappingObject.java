// Stand-in for the workbench's ReadMappingObject: reads placed on reference sequences.
package com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.HasGenome;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;

import java.util.ArrayList;
import java.util.List;

public class ReadMappingObject extends SequenceClusterList implements HasGenome, AssemblySequenceClusterSource {
    /** One read placed on a reference, zero-based, with its SAM flag (16: reverse; 1, 64, 128: a pair's first or second mate) and qualities. */
    public static final class MappedRead {
        private final int reference;
        private final int start;
        private final String name;
        private final String bases;
        private final int flag;
        private final String quality;

        public MappedRead(int reference, int start, String name, String bases, boolean reverse) {
            this(reference, start, name, bases, reverse ? 16 : 0, null);
        }

        public MappedRead(int reference, int start, String name, String bases, int flag, String quality) {
            this.reference = reference;
            this.start = start;
            this.name = name;
            this.bases = bases;
            this.flag = flag;
            this.quality = quality;
        }

        public int getReference() {
            return reference;
        }

        public int getStart() {
            return start;
        }

        public String getName() {
            return name;
        }

        public String getBases() {
            return bases;
        }

        public boolean isReverse() {
            return (flag & 16) != 0;
        }

        public int getFlag() {
            return flag;
        }

        /** The qualities, or null when the read has none. */
        public String getQuality() {
            return quality;
        }
    }

    private final List<NucleotideSequence> references;
    private final List<MappedRead> reads = new ArrayList<>();
    private final boolean deNovo;

    public ReadMappingObject(String name, List<NucleotideSequence> references, boolean deNovo) {
        super(name);
        this.references = new ArrayList<>(references);
        this.deNovo = deNovo;
    }

    public List<NucleotideSequence> getReferences() {
        return references;
    }

    public void addRead(MappedRead read) {
        reads.add(read);
    }

    public List<MappedRead> getReads() {
        return reads;
    }

    /** Whether the references are contigs assembled from the reads. */
    public boolean isDeNovo() {
        return deNovo;
    }

    /** A mapping is a table of one contig per reference. */
    @Override
    public List<AssemblySequenceCluster> getClusters() {
        List<AssemblySequenceCluster> clusters = new ArrayList<>();
        for (NucleotideSequence r : references) {
            clusters.add(new AssemblySequenceCluster(r.getName()));
        }
        return clusters;
    }

    public ReadMapping asSequenceMapping() {
        return new ReadMapping(getGenome().getChromosomes(), deNovo);
    }

    @Override
    public Genome getGenome() {
        List<Chromosome> chromosomes = new ArrayList<>();
        for (NucleotideSequence s : references) {
            chromosomes.add(new Chromosome(s.getName(), s.getLength()));
        }
        return new Genome(chromosomes);
    }
}
