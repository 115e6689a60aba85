// Stand-in for the workbench's COSMIC reader: variants from a COSMIC table (chromosome, position, reference, allele, COSMIC id) on a human genome.
package com.zalvevio.base.algo.gis.imports.feature.cosmic;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;

import java.io.IOException;
import java.util.List;

public final class CosmicParser {
    /** Recognizes the human genome by its chromosomes. */
    public static final class HumanGenome {
        private HumanGenome() {
        }

        /** A genome with the chromosomes 1 to 22, X and Y, named with or without "chr". */
        public static boolean canRegocnizeAsHuman(Genome genome) {
            if (genome == null) {
                return false;
            }
            for (int i = 1; i <= 24; i++) {
                String name = i == 23 ? "X" : i == 24 ? "Y" : String.valueOf(i);
                if (genome.getChromosome(name) == null && genome.getChromosome("chr" + name) == null) {
                    return false;
                }
            }
            return true;
        }
    }

    private CosmicParser() {
    }

    /** The variants of the table's rows after its header, on the genome. */
    public static VariantTrack read(String name, List<String> lines, Genome genome) throws IOException {
        VariantTrack track = new VariantTrack(name, genome);
        for (String l : lines.subList(Math.min(1, lines.size()), lines.size())) {
            if (l.isBlank()) {
                continue;
            }
            String[] f = l.split("\t");
            Chromosome c = genome.getChromosome(f[0]) != null ? genome.getChromosome(f[0]) : genome.getChromosome("chr" + f[0]);
            if (c == null || f.length < 5) {
                throw new IOException("Not a COSMIC row on the genome: " + l);
            }
            long pos = Long.parseLong(f[1]) - 1;
            Variant v = new Variant(c.getName(), pos, f[2], f[3], 0, 0);
            v.getDbXrefs().add("COSMIC:" + f[4]);
            track.addItem(c, new TrackItem<>(pos, pos + f[2].length(), v));
        }
        return track;
    }
}
