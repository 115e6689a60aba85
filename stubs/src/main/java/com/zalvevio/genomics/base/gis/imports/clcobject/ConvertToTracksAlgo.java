// Stand-in for the Convert to Tracks engine: a sequence track, annotation tracks by type and a reads track from sequences and read mappings.
package com.zalvevio.genomics.base.gis.imports.clcobject;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrackType;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.BasicLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.PairedEndLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ScatteredLocalAlignment;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.genomics.base.gis.parameter.ConvertToTracksParameters;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ConvertToTracksAlgo extends StandInAlgo {
    public ConvertToTracksAlgo(ApplicationContext context) {
        super(context, "Convert to Tracks", "convert_to_tracks_algo", ConvertToTracksParameters::new);
    }

    /** The sequences the objects make chromosomes of: sequences, those of lists and the references of read mappings. */
    private static List<BasicSequence> chromosomes(List<ClcObject> objects) {
        List<BasicSequence> result = new ArrayList<>();
        for (ClcObject o : objects) {
            if (o instanceof BasicSequence) {
                result.add((BasicSequence) o);
            } else if (o instanceof SequenceList) {
                result.addAll(((SequenceList) o).asIoListofBasicSequences());
            } else if (o instanceof ReadMappingObject) {
                result.addAll(((ReadMappingObject) o).getReferences());
            }
        }
        return result;
    }

    /** Sorting by name is offered when the objects make more than one chromosome. */
    public static boolean canBeSorted(List<ClcObject> objects) {
        return chromosomes(objects).size() > 1;
    }

    public HistoryEntry getHistoryEntry(AlgoLog algoLog) {
        return AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, this);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        ConvertToTracksParameters p = new ConvertToTracksParameters(getParameters());
        List<BasicSequence> sequences = chromosomes(inputs);
        if (p.sortChromosomes.get()) {
            sequences.sort(Comparator.comparing(BasicSequence::getName));
        }
        List<Chromosome> chromosomes = new ArrayList<>();
        for (BasicSequence s : sequences) {
            chromosomes.add(new Chromosome(s.getName(), s.getLength()));
        }
        Genome genome = new Genome(chromosomes);
        String name = inputs.get(0).getName();
        List<ClcObject> outputs = new ArrayList<>();
        if (p.createSymbolTrack.get()) {
            SymbolTrack track = new SymbolTrack(name + " (Reference Sequence)", genome);
            for (BasicSequence s : sequences) {
                track.setResidues(genome.getChromosome(s.getName()), s.getSequenceString());
            }
            outputs.add(track);
        }
        if (p.createFeatureTracks.get()) {
            for (String type : p.featureTypes.getAll()) {
                FeatureTrack track = new FeatureTrack(name + " (" + type + ")", genome, new FeatureTrackType(type));
                for (BasicSequence s : sequences) {
                    for (Feature f : s instanceof Sequence ? ((Sequence) s).getFeatures() : List.<Feature>of()) {
                        if (f.getType().equals(type)) {
                            track.addItem(genome.getChromosome(s.getName()), new TrackItem<>(f.getStart(), f.getEnd(), f));
                        }
                    }
                }
                outputs.add(track);
            }
        }
        if (p.createMatchTrack.get()) {
            for (ClcObject o : inputs) {
                if (o instanceof ReadMappingObject) {
                    outputs.add(readsTrack((ReadMappingObject) o, genome));
                }
            }
        }
        return outputs;
    }

    private static MatchTrack readsTrack(ReadMappingObject mapping, Genome genome) {
        MatchTrack track = new MatchTrack(mapping.getName() + " (Reads)", genome);
        for (NucleotideSequence r : mapping.getReferences()) {
            track.setReferenceSequence(genome.getChromosome(r.getName()), r.getSequenceString());
        }
        // Mates (flag 1) of one name (but for a last /1 or /2) make a pair.
        java.util.Map<String, ScatteredLocalAlignment> mates = new java.util.LinkedHashMap<>();
        for (ReadMappingObject.MappedRead r : mapping.getReads()) {
            Chromosome c = genome.getChromosome(mapping.getReferences().get(r.getReference()).getName());
            int length = r.getBases().length();
            BasicLocalAlignment block = new BasicLocalAlignment(r.getStart(), r.getStart() + length, 0, length);
            ScatteredLocalAlignment a = new ScatteredLocalAlignment(new NucleotideSequence(r.getName(), r.getBases(), r.getQuality()), List.of(block), r.isReverse());
            String pair = c.getName() + "\t" + r.getName().replaceFirst("/[12]$", "");
            ScatteredLocalAlignment mate = (r.getFlag() & 1) != 0 ? mates.remove(pair) : null;
            if ((r.getFlag() & 1) != 0 && mate == null) {
                mates.put(pair, a);
            } else {
                track.addRead(c, mate == null ? a : new PairedEndLocalAlignment(mate, a));
            }
        }
        mates.forEach((key, a) -> track.addRead(genome.getChromosome(key.split("\t")[0]), a));
        return track;
    }
}
