// Stand-in for the Convert from Tracks engine: sequences from a sequence track, or a read mapping from a reads track, with the annotations of the annotation tracks.
package com.zalvevio.main.tracks.conversion;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.CompoundLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.PairedEndLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ScatteredLocalAlignment;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes every input that is not an annotation track as the main track, so the last one wins. It
 * builds one nucleotide sequence per chromosome from the main track's residues or reference,
 * adding the features of annotation tracks with a chromosome of the same name. A symbol track
 * gives a sequence list. A reads track gives a read mapping whose reads use the chromosome's index
 * as their reference and carry flags: 1|64 for the left mate, 1|128|16 for the right, and 16 for a
 * reversed single read.
 */
public class ConvertFromTracksAlgo extends StandInAlgo {
    public ConvertFromTracksAlgo(ApplicationContext context) {
        super(context, "Convert from Tracks", "convert_from_tracks_algo", null);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        Track<?> main = null;
        List<FeatureTrack> annotations = new ArrayList<>();
        for (ClcObject o : inputs) {
            if (o instanceof FeatureTrack) {
                annotations.add((FeatureTrack) o);
            } else {
                main = (Track<?>) o;
            }
        }
        List<NucleotideSequence> sequences = new ArrayList<>();
        for (Chromosome c : main.getGenome().getChromosomes()) {
            String residues = main instanceof SymbolTrack ? ((SymbolTrack) main).getResidues(c)
                    : ((MatchTrack) main).getReferenceSequence(c).getSymbols(0, c.getLength());
            NucleotideSequence s = new NucleotideSequence(c.getName(), residues, null);
            for (FeatureTrack a : annotations) {
                Chromosome own = a.getGenome().getChromosome(c.getName());
                for (TrackItem<Feature> f : own == null ? List.<TrackItem<Feature>>of() : a.getItems(own)) {
                    s.addFeature(f.get());
                }
            }
            sequences.add(s);
        }
        List<ClcObject> outputs = new ArrayList<>();
        if (main instanceof SymbolTrack) {
            NucleotideSequenceList list = new NucleotideSequenceList(main.getName() + " (sequences)");
            sequences.forEach(list::add);
            outputs.add(list);
        } else {
            MatchTrack reads = (MatchTrack) main;
            ReadMappingObject mapping = new ReadMappingObject(main.getName() + " (read mapping)", sequences, false);
            List<Chromosome> chromosomes = main.getGenome().getChromosomes();
            for (int r = 0; r < chromosomes.size(); r++) {
                for (TrackItem<ScatteredLocalAlignment> item : reads.getItems(chromosomes.get(r))) {
                    ScatteredLocalAlignment a = item.get();
                    if (a instanceof PairedEndLocalAlignment) {
                        PairedEndLocalAlignment pair = (PairedEndLocalAlignment) a;
                        add(mapping, r, pair.getLeftLocalAlignment(), pair.getLeftSequence(), 1 | 64);
                        add(mapping, r, pair.getRightLocalAlignment(), pair.getRightSequence(), 1 | 128 | 16);
                    } else {
                        add(mapping, r, a, a.getBasicSequence(), a.isReverse() ? 16 : 0);
                    }
                }
            }
            outputs.add(mapping);
        }
        return outputs;
    }

    /** Adds the read with its SAM flag and its qualities, if it has them. */
    private static void add(ReadMappingObject mapping, int reference, CompoundLocalAlignment a, BasicSequence read, int flag) {
        String quality = read instanceof Sequence ? ((Sequence) read).getQualityString() : null;
        mapping.addRead(new ReadMappingObject.MappedRead(reference, a.getMainStartPosition(), read.getName(), read.getSequenceString(), flag, quality));
    }
}
