// Stand-in for the workbench's NucleotideSequence.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence;

public class NucleotideSequence extends Sequence implements NucleotideSequenceSource {
    public NucleotideSequence(String name, String residues, String qualities) {
        super(name, residues, qualities);
    }
}
