// Stand-in for the workbench's CompoundLocalAlignment: the blocks of one read on the reference, in order.
package com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster;

import java.util.ArrayList;
import java.util.List;

public class CompoundLocalAlignment {
    private final List<BasicLocalAlignment> children;

    public CompoundLocalAlignment(List<BasicLocalAlignment> children) {
        this.children = new ArrayList<>(children);
    }

    public int getChildLocalAlignmentCount() {
        return children.size();
    }

    public BasicLocalAlignment getChildLocalAlignment(int index) {
        return children.get(index);
    }

    public int getMatchStartPosition() {
        return children.get(0).getMatchStartPosition();
    }

    public int getMatchEndPosition() {
        return children.get(children.size() - 1).getMatchEndPosition();
    }

    public int getMainStartPosition() {
        return children.get(0).getMainStartPosition();
    }

    public int getMainEndPosition() {
        return children.get(children.size() - 1).getMainEndPosition();
    }
}
