// Stand-in for the track engines' shared work: copying tracks item by item, finding the items that overlap and making reads tracks of read mappings.
package com.zalvevio.api.base.algorithm;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.BasicLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.PairedEndLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ScatteredLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public final class StandInTracks {
    private StandInTracks() {
    }

    /**
     * A new variant track of the variants the function gives for each variant of the input (a changed copy,
     * or null to leave the variant out).
     */
    public static VariantTrack mapVariants(VariantTrack input, String name, BiFunction<Chromosome, TrackItem<Variant>, Variant> function) {
        VariantTrack output = new VariantTrack(name, input.getGenome());
        for (Chromosome c : input.getGenome().getChromosomes()) {
            for (TrackItem<Variant> item : input.getItems(c)) {
                Variant v = function.apply(c, item);
                if (v != null) {
                    output.addItem(c, new TrackItem<>(item.getStart(), item.getEnd(), v));
                }
            }
        }
        return output;
    }

    /** The items of the track on the chromosome that share a position with start..end (zero-based, end exclusive). */
    public static <T> List<TrackItem<T>> overlapping(Track<T> track, Chromosome chromosome, int start, int end) {
        List<TrackItem<T>> result = new ArrayList<>();
        Chromosome own = track.getGenome().getChromosome(chromosome.getName());
        if (own == null) {
            return result;
        }
        for (TrackItem<T> item : track.getItems(own)) {
            // An insertion has no length: it overlaps what covers its position.
            int itemEnd = Math.max(item.getEnd(), item.getStart() + 1);
            if (item.getStart() < Math.max(end, start + 1) && start < itemEnd) {
                result.add(item);
            }
        }
        return result;
    }

    /** Whether two variants are the same change at the same place. */
    public static boolean sameVariant(Variant a, Variant b) {
        return a.getChromosome().equals(b.getChromosome()) && a.getPosition() == b.getPosition()
                && a.getReference().equals(b.getReference()) && a.getAllele().equals(b.getAllele());
    }

    /** A reads track of the mapping's reads on the genome, with the references as its reference sequences. */
    public static MatchTrack readsTrack(ReadMappingObject mapping, Genome genome) {
        MatchTrack track = new MatchTrack(mapping.getName() + " (Reads)", genome);
        for (NucleotideSequence r : mapping.getReferences()) {
            track.setReferenceSequence(genome.getChromosome(r.getName()), r.getSequenceString());
        }
        MatePairs pairs = new MatePairs(track);
        for (ReadMappingObject.MappedRead r : mapping.getReads()) {
            Chromosome c = genome.getChromosome(mapping.getReferences().get(r.getReference()).getName());
            int length = r.getBases().length();
            BasicLocalAlignment block = new BasicLocalAlignment(r.getStart(), r.getStart() + length, 0, length);
            pairs.add(c, new ScatteredLocalAlignment(new NucleotideSequence(r.getName(), r.getBases(), r.getQuality()), List.of(block), r.isReverse()), r.getFlag());
        }
        pairs.finish();
        return track;
    }

    /** Places reads on a reads track: the mates (flag 1) of one name, but for a last /1 or /2, on one chromosome make a pair. */
    public static final class MatePairs {
        private final MatchTrack track;
        private final Map<String, ScatteredLocalAlignment> waiting = new LinkedHashMap<>();

        public MatePairs(MatchTrack track) {
            this.track = track;
        }

        /** Places the read with its SAM flag, or, for a mate, keeps it until the other mate comes. */
        public void add(Chromosome c, ScatteredLocalAlignment read, int flag) {
            String pair = c.getName() + "\t" + read.getBasicSequence().getName().replaceFirst("/[12]$", "");
            ScatteredLocalAlignment mate = (flag & 1) != 0 ? waiting.remove(pair) : null;
            if ((flag & 1) != 0 && mate == null) {
                waiting.put(pair, read);
            } else {
                track.addRead(c, mate == null ? read : new PairedEndLocalAlignment(mate, read));
            }
        }

        /** Places each mate whose other mate did not come on its own. */
        public void finish() {
            waiting.forEach((key, read) -> track.addRead(track.getGenome().getChromosome(key.split("\t")[0]), read));
        }
    }
}
