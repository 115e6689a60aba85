// Stand-in for the workbench's ReadMapping: the references of one or more mappings, seen as one mapping.
package com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;

import java.util.ArrayList;
import java.util.List;

public class ReadMapping {
    private final List<Chromosome> references = new ArrayList<>();
    private final boolean deNovo;

    public ReadMapping(List<Chromosome> references, boolean deNovo) {
        this.references.addAll(references);
        this.deNovo = deNovo;
    }

    /** The number of references. */
    public int size() {
        return references.size();
    }

    public Chromosome getChromosome(int index) {
        return references.get(index);
    }

    public boolean isDeNovo() {
        return deNovo;
    }
}
