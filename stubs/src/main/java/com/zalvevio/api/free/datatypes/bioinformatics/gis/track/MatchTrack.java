// Stand-in for the workbench's MatchTrack: a reads track, reads placed on the reference sequence of each chromosome.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.symbol.SymbolSource;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.AssemblySequenceClusterSource;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ScatteredLocalAlignment;

import java.util.LinkedHashMap;
import java.util.Map;

public class MatchTrack extends Track<ScatteredLocalAlignment> implements AssemblySequenceClusterSource {
    private final Map<String, String> references = new LinkedHashMap<>();

    public MatchTrack(String name, Genome genome) {
        super(name, genome);
    }

    public void setReferenceSequence(Chromosome chromosome, String residues) {
        references.put(chromosome.getName(), residues);
    }

    public SymbolSource getReferenceSequence(Chromosome chromosome) {
        return new SymbolSource(references.getOrDefault(chromosome.getName(), ""), true);
    }

    /** Places a read where its blocks lie. */
    public void addRead(Chromosome chromosome, ScatteredLocalAlignment read) {
        addItem(chromosome, new TrackItem<>(read.getMainStartPosition(), read.getMainEndPosition(), read));
    }

    @Override
    public MatchTracklet getTracklet(Chromosome chromosome) {
        return new MatchTracklet(chromosome, getItems(chromosome));
    }
}
