// Stand-in for the workbench's SymbolTrack: a sequence track, the residues of each chromosome.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;

import java.util.LinkedHashMap;
import java.util.Map;

public class SymbolTrack extends Track<String> {
    private final Map<String, String> residues = new LinkedHashMap<>();

    public SymbolTrack(String name, Genome genome) {
        super(name, genome);
    }

    public void setResidues(Chromosome chromosome, String symbols) {
        residues.put(chromosome.getName(), symbols);
    }

    /** The residues of the chromosome, or an empty text when the track has none there. */
    public String getResidues(Chromosome chromosome) {
        return residues.getOrDefault(chromosome.getName(), "");
    }

    @Override
    public SymbolTracklet getTracklet(Chromosome chromosome) {
        return new SymbolTracklet(chromosome, getResidues(chromosome));
    }
}
