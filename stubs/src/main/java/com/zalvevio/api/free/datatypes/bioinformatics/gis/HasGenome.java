// Stand-in for the workbench's genome-bound data: tracks and read mappings that lie on a genome.
package com.zalvevio.api.free.datatypes.bioinformatics.gis;

public interface HasGenome {
    Genome getGenome();
}
