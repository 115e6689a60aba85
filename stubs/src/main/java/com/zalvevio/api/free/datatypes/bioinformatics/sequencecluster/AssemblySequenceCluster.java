// Stand-in for the workbench's AssemblySequenceCluster: one contig of a contig table.
package com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster;

public class AssemblySequenceCluster {
    private final String name;

    public AssemblySequenceCluster(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
