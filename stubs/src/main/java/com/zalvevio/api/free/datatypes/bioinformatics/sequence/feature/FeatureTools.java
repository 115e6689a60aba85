// Stand-in for the workbench's FeatureTools: the annotation types found on sequences.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature;

import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.SequenceType;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;

import java.util.Set;

public final class FeatureTools {
    private FeatureTools() {
    }

    public static Set<String> getTypes(BasicSequence sequence) {
        return SequenceTools.getFeatureTypes(SequenceType.REGULAR, sequence);
    }

    public static Set<String> getTypes(SequenceList list) {
        return SequenceTools.getFeatureTypes(SequenceType.REGULAR, list);
    }
}
