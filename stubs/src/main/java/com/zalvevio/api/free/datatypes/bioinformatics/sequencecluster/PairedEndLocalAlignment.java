// Stand-in for the workbench's PairedEndLocalAlignment: two mates, each with its direction; the right mate's read positions follow the left mate's.
package com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;

import java.util.ArrayList;
import java.util.List;

public class PairedEndLocalAlignment extends ScatteredLocalAlignment {
    private final CompoundLocalAlignment left;
    private final BasicSequence leftSequence;
    private final CompoundLocalAlignment right;
    private final BasicSequence rightSequence;

    /** The right mate's blocks count their read positions after the left mate's bases. */
    public PairedEndLocalAlignment(ScatteredLocalAlignment left, ScatteredLocalAlignment right) {
        super(new NucleotideSequence(left.getBasicSequence().getName(),
                left.getBasicSequence().getSequenceString() + right.getBasicSequence().getSequenceString(), null),
                blocks(left, right), false);
        int offset = left.getBasicSequence().getLength();
        List<BasicLocalAlignment> shifted = new ArrayList<>();
        for (int i = 0; i < right.getChildLocalAlignmentCount(); i++) {
            BasicLocalAlignment b = right.getChildLocalAlignment(i);
            shifted.add(new BasicLocalAlignment(b.getMainStartPosition(), b.getMainEndPosition(),
                    b.getMatchStartPosition() + offset, b.getMatchEndPosition() + offset));
        }
        this.left = left;
        this.leftSequence = left.getBasicSequence();
        this.right = new ScatteredLocalAlignment(right.getBasicSequence(), shifted, right.isReverse());
        this.rightSequence = right.getBasicSequence();
    }

    private static List<BasicLocalAlignment> blocks(ScatteredLocalAlignment left, ScatteredLocalAlignment right) {
        List<BasicLocalAlignment> all = new ArrayList<>();
        for (int i = 0; i < left.getChildLocalAlignmentCount(); i++) {
            all.add(left.getChildLocalAlignment(i));
        }
        int offset = left.getBasicSequence().getLength();
        for (int i = 0; i < right.getChildLocalAlignmentCount(); i++) {
            BasicLocalAlignment b = right.getChildLocalAlignment(i);
            all.add(new BasicLocalAlignment(b.getMainStartPosition(), b.getMainEndPosition(),
                    b.getMatchStartPosition() + offset, b.getMatchEndPosition() + offset));
        }
        return all;
    }

    public CompoundLocalAlignment getLeftLocalAlignment() {
        return left;
    }

    public BasicSequence getLeftSequence() {
        return leftSequence;
    }

    public CompoundLocalAlignment getRightLocalAlignment() {
        return right;
    }

    public BasicSequence getRightSequence() {
        return rightSequence;
    }

    @Override
    public int getMainStartPosition() {
        return Math.min(left.getMainStartPosition(), right.getMainStartPosition());
    }

    @Override
    public int getMainEndPosition() {
        return Math.max(left.getMainEndPosition(), right.getMainEndPosition());
    }
}
