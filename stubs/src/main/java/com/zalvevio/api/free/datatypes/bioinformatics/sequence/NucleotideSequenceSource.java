// Stand-in for the workbench's NucleotideSequenceSource: anything that holds nucleotide reads.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence;

import com.zalvevio.api.free.datatypes.ClcObject;

public interface NucleotideSequenceSource extends ClcObject {
}
