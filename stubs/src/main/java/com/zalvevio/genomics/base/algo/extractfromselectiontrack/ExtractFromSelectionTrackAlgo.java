// Stand-in for the Create Reads Track from Selection engine: a reads track of the reads in the selected region.
package com.zalvevio.genomics.base.algo.extractfromselectiontrack;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.TrackList;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.selection.TrackSelection;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ScatteredLocalAlignment;

import java.util.List;

public class ExtractFromSelectionTrackAlgo extends StandInAlgo {
    public ExtractFromSelectionTrackAlgo(ApplicationContext context) {
        super(context, "Create Reads Track from Selection", "extract_from_selection_track_algo", ExtractFromSelectionTrackParameters::new);
    }

    /** The first input is the reads track; a second one, a track or track list, holds the selection. */
    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        ExtractFromSelectionTrackParameters p = new ExtractFromSelectionTrackParameters(getParameters());
        MatchTrack reads = (MatchTrack) inputs.get(0);
        ClcObject holder = inputs.size() > 1 ? inputs.get(1) : reads;
        TrackSelection<?> selection = holder instanceof TrackList ? ((TrackList) holder).getSelection() : ((Track<?>) holder).getSelection();
        Chromosome chromosome;
        long start;
        long end;
        if (selection != null && selection.getRegion() != null && !selection.isEmpty()) {
            chromosome = selection.getChromosome();
            start = selection.getRegion().getFirstPos().getMin();
            end = selection.getRegion().getLastPos().getMax();
        } else if (p.chromosome.get() != null && p.end.get() != null) {
            chromosome = reads.getGenome().getChromosome(p.chromosome.get());
            if (chromosome == null) {
                throw new AlgoException(reads.getName() + " has no chromosome named " + p.chromosome.get());
            }
            start = p.start.get() - 1;
            end = p.end.get();
        } else {
            throw new AlgoException("Nothing is selected in " + reads.getName() + ", and no region was given");
        }
        MatchTrack result = new MatchTrack(reads.getName() + " (selection)", reads.getGenome());
        for (Chromosome c : reads.getGenome().getChromosomes()) {
            if (reads.getReferenceSequence(c).getLength() > 0) {
                result.setReferenceSequence(c, reads.getReferenceSequence(c).getSymbols(0, reads.getReferenceSequence(c).getLength()));
            }
        }
        for (TrackItem<ScatteredLocalAlignment> read : reads.getItems(chromosome)) {
            boolean inside = read.getStart() >= start && read.getEnd() <= end;
            boolean overlaps = read.getStart() < end && start < read.getEnd();
            if (inside || p.partlyInside.get() && overlaps) {
                result.addRead(chromosome, read.get());
            }
        }
        return List.of(result);
    }
}
