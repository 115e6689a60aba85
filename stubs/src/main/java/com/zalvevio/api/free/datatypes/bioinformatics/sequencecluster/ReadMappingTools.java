// Stand-in for the workbench's ReadMappingTools.
package com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster;

import com.zalvevio.api.free.datatypes.ClcObject;

public final class ReadMappingTools {
    private ReadMappingTools() {
    }

    /** The references of all the mappings as one mapping. */
    public static ReadMapping asReadMapping(ClcObject[] objects) {
        java.util.List<com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome> references = new java.util.ArrayList<>();
        boolean deNovo = false;
        for (ClcObject o : objects) {
            if (o instanceof ReadMappingObject) {
                references.addAll(((ReadMappingObject) o).getGenome().getChromosomes());
                deNovo |= ((ReadMappingObject) o).isDeNovo();
            }
        }
        return new ReadMapping(references, deNovo);
    }

    /** The objects are all reference mappings, or all de novo results, not a mix. */
    public static boolean definesReadMapping(Iterable<ClcObject> objects) {
        Boolean deNovo = null;
        for (ClcObject o : objects) {
            if (o instanceof ReadMappingObject) {
                boolean d = ((ReadMappingObject) o).isDeNovo();
                if (deNovo != null && deNovo != d) {
                    return false;
                }
                deNovo = d;
            }
        }
        return true;
    }
}
