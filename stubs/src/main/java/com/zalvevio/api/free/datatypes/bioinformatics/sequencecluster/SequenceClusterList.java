// Stand-in for the workbench's SequenceClusterList: a table of contigs, each with the reads assembled into it.
package com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster;

import com.zalvevio.api.free.datatypes.BasicClcObject;

import java.util.ArrayList;
import java.util.List;

public class SequenceClusterList extends BasicClcObject {
    private final List<AssemblySequenceCluster> clusters = new ArrayList<>();

    public SequenceClusterList(String name) {
        super(name);
    }

    public void add(AssemblySequenceCluster cluster) {
        clusters.add(cluster);
    }

    public List<AssemblySequenceCluster> getClusters() {
        return new ArrayList<>(clusters);
    }
}
