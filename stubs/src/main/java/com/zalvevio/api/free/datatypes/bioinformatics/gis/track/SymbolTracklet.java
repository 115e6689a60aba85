// Stand-in for the workbench's SymbolTracklet: the residues of a sequence track on one chromosome.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.symbol.SymbolSource;

import java.util.Collections;

public class SymbolTracklet extends Tracklet<String> {
    private final String residues;

    public SymbolTracklet(Chromosome chromosome, String residues) {
        super(chromosome, Collections.emptyList());
        this.residues = residues;
    }

    public String getResidues() {
        return residues;
    }

    public SymbolSource asSymbolSource() {
        return new SymbolSource(residues, true);
    }
}
