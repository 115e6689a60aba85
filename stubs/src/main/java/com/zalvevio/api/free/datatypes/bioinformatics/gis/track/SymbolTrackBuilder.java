// Stand-in for the workbench's SymbolTrackBuilder: makes a sequence track from one tracklet per chromosome.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;

public class SymbolTrackBuilder {
    private final SymbolTrack track;

    public SymbolTrackBuilder(String name, Genome genome) {
        this.track = new SymbolTrack(name, genome);
    }

    public void add(SymbolTracklet tracklet) {
        track.setResidues(tracklet.getChromosome(), tracklet.getResidues());
    }

    public SymbolTrack finish() {
        return track;
    }
}
