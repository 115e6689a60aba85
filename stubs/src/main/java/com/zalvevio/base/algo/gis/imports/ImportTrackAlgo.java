// Stand-in for the track importer: a track of each file, by the chosen type; BED and COSMIC files lie on the reference track's genome.
package com.zalvevio.base.algo.gis.imports;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.util.clcurl.InvalidClcUrlException;
import com.zalvevio.api.clc.gis.imports.ImportTrackParameters;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.base.algo.gis.imports.feature.cosmic.CosmicParser;
import com.zalvevio.launcher.DataFiles;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ImportTrackAlgo extends StandInAlgo {
    public ImportTrackAlgo(ApplicationContext context) {
        super(context, "Import Tracks", "import_tracks_algo", ImportTrackParameters::new);
    }

    public HistoryEntry getHistoryEntry(AlgoLog algoLog) {
        HistoryEntry entry = AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, this);
        new ImportTrackParameters(getParameters()).enrichHistoryEntry(entry, getApplicationContext());
        return entry;
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        ImportTrackParameters p = new ImportTrackParameters(getParameters());
        SymbolTrack reference = (SymbolTrack) p.keyTrack.getClcObject(getApplicationContext());
        if (p.requiresReferenceTrack() && reference == null) {
            throw new AlgoException(p.getImportType() + " files need a reference track");
        }
        List<ClcObject> outputs = new ArrayList<>();
        try {
            for (File f : p.getImportObjects()) {
                outputs.add(read(f, p.getImportType(), reference));
            }
        } catch (InvalidClcUrlException | IOException | RuntimeException e) {
            throw new AlgoException("Cannot import: " + e.getMessage());
        }
        return outputs;
    }

    private static ClcObject read(File f, ImportTrackParameters.FileImportType type, SymbolTrack reference) throws IOException, AlgoException {
        String name = f.getName().replaceFirst("\\.[^.]*$", "");
        switch (type) {
            case COSMIC:
                return CosmicParser.read(name, Files.readAllLines(f.toPath()), reference.getGenome());
            case FASTA: {
                ClcObject read = DataFiles.read(f.toPath());
                List<BasicSequence> sequences = read instanceof SequenceList ? ((SequenceList) read).asIoListofBasicSequences() : List.of((BasicSequence) read);
                List<Chromosome> chromosomes = new ArrayList<>();
                for (BasicSequence s : sequences) {
                    chromosomes.add(new Chromosome(s.getName(), s.getLength()));
                }
                SymbolTrack track = new SymbolTrack(name, new Genome(chromosomes));
                for (BasicSequence s : sequences) {
                    track.setResidues(track.getGenome().getChromosome(s.getName()), s.getSequenceString());
                }
                return track;
            }
            case BED: {
                FeatureTrack read = (FeatureTrack) DataFiles.read(f.toPath());
                FeatureTrack track = new FeatureTrack(name, reference.getGenome(), read.getTrackType());
                for (Chromosome c : read.getGenome().getChromosomes()) {
                    Chromosome on = reference.getGenome().getChromosome(c.getName());
                    if (on == null) {
                        throw new AlgoException(f.getName() + " has regions on " + c.getName() + ", which the reference does not have");
                    }
                    for (TrackItem<Feature> item : read.getItems(c)) {
                        track.addItem(on, item);
                    }
                }
                return track;
            }
            default:
                return DataFiles.read(f.toPath());
        }
    }
}
