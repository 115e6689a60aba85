// Stand-in for the workbench's ClusterBasedReadMappingObject: a stand-alone read mapping, held as one cluster of reads per reference.
package com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;

import java.util.List;

public class ClusterBasedReadMappingObject extends ReadMappingObject {
    public ClusterBasedReadMappingObject(String name, List<NucleotideSequence> references, boolean deNovo) {
        super(name, references, deNovo);
    }
}
