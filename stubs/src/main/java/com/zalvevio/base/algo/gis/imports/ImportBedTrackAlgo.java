// Stand-in for the BED importer: an annotation track of the regions of each BED file, on the reference track's genome when one is given.
package com.zalvevio.base.algo.gis.imports;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.FileKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.launcher.DataFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImportBedTrackAlgo extends StandInAlgo {
    /** The BED files and the optional reference track. */
    public static class ImportBedTrackParameters extends AlgoParametersInterpreter {
        public final FileKey files = ((com.zalvevio.api.base.algorithm.parameter.keys.FileKeyBuilder) Keys.newFileKey(this, "files")
                .labelled("BED files").withMultiplicity(1, Integer.MAX_VALUE)).done();
        public final ClcObjectKey reference = Keys.newClcObjectKey(this, "reference", SymbolTrack.class)
                .labelled("Reference track").describedAs("The genome the regions lie on; without one, it is read from the files")
                .optional().done();

        public ImportBedTrackParameters(AlgoParameters parameters) {
            super(parameters);
        }

        @Override
        public String getClassKey() {
            return "import_bed_track";
        }
    }

    public ImportBedTrackAlgo(ApplicationContext context) {
        super(context, "BED files", "import_bed_track_algo", ImportBedTrackParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        ImportBedTrackParameters p = new ImportBedTrackParameters(getParameters());
        SymbolTrack reference = (SymbolTrack) p.reference.getClcObject(getApplicationContext());
        List<ClcObject> outputs = new ArrayList<>();
        for (File f : p.files.getAll()) {
            FeatureTrack read;
            try {
                read = (FeatureTrack) DataFiles.read(f.toPath());
            } catch (IOException | RuntimeException e) {
                throw new AlgoException("Cannot import " + f.getName() + ": " + e.getMessage());
            }
            if (reference == null) {
                outputs.add(read);
                continue;
            }
            FeatureTrack track = new FeatureTrack(read.getName(), reference.getGenome(), read.getTrackType());
            for (Chromosome c : read.getGenome().getChromosomes()) {
                Chromosome on = reference.getGenome().getChromosome(c.getName());
                if (on == null) {
                    throw new AlgoException(f.getName() + " has regions on " + c.getName() + ", which the reference does not have");
                }
                for (TrackItem<Feature> item : read.getItems(c)) {
                    track.addItem(on, item);
                }
            }
            outputs.add(track);
        }
        return outputs;
    }
}
