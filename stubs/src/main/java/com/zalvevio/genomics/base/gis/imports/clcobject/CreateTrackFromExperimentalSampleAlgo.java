// Stand-in for the expression track engine: places each gene's expression value of a sample where the gene lies.
package com.zalvevio.genomics.base.gis.imports.clcobject;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.bioinformatics.expressiondata.ExpressionData;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TypeTrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.ExpressionTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrackType;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.main.base.data.experiment.Experiment;
import com.zalvevio.api.main.base.data.experiment.ExperimentalSample;
import com.zalvevio.api.main.base.data.experiment.GeneExpressionSample;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreateTrackFromExperimentalSampleAlgo extends StandInAlgo {
    /** The kinds of samples the engine takes. */
    public static final List<Class<?>> SAMPLE_TYPES = List.of(GeneExpressionSample.class);
    /** The tracks of genes that place the values. */
    public static final TrackSpec GENE_TRACK_SPEC = new TypeTrackSpec("Select a gene track", new FeatureTrackType("Gene"));

    public CreateTrackFromExperimentalSampleAlgo(ApplicationContext context) {
        super(context, "Create Track from Expression Sample", "create_track_from_experimental_sample_algo",
                CreateTrackFromExperimentalSampleParameters::new);
    }

    public HistoryEntry getHistoryEntry(AlgoLog algoLog) {
        return AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, this);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        FeatureTrack genes = (FeatureTrack) new CreateTrackFromExperimentalSampleParameters(getParameters()).geneKey.getClcObject(getApplicationContext());
        List<ExpressionData> samples = new ArrayList<>();
        for (ClcObject o : inputs) {
            if (o instanceof Experiment) {
                for (ExperimentalSample s : ((Experiment) o).getSamples()) {
                    samples.add((ExpressionData) s);
                }
            } else {
                samples.add((ExpressionData) o);
            }
        }
        List<ClcObject> outputs = new ArrayList<>();
        for (ExpressionData sample : samples) {
            Map<String, Double> values = sample.getExpressionValues();
            ExpressionTrack track = new ExpressionTrack(sample.getName() + " (expression)", genes.getGenome());
            for (Chromosome c : genes.getGenome().getChromosomes()) {
                for (TrackItem<Feature> gene : genes.getItems(c)) {
                    Double value = values.get(gene.get().getName());
                    if (value != null) {
                        track.addExpression(gene.get().getName(), c, gene.getStart(), gene.getEnd(), value);
                    }
                }
            }
            outputs.add(track);
        }
        return outputs;
    }
}
