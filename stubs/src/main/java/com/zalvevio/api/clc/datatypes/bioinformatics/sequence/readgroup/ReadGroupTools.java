// Stand-in for the workbench's ReadGroupTools.
package com.zalvevio.api.clc.datatypes.bioinformatics.sequence.readgroup;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.readgroup.ReadGroup;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;

public final class ReadGroupTools {
    private ReadGroupTools() {
    }

    public static boolean hasLongReads(ReadGroup readGroup) {
        return readGroup != null && readGroup.getPlatform() != null && readGroup.getPlatform().isLongReadPlatform();
    }

    /** The distinct warnings that the function gives for the read groups of all the objects, or null. */
    public static String getReadGroupWarningText(Function<ReadGroup, String> warning, ClcObject[]... objectArrays) {
        Set<String> warnings = new LinkedHashSet<>();
        for (ClcObject[] objects : objectArrays) {
            for (ClcObject o : objects) {
                if (o instanceof SequenceList) {
                    String w = warning.apply(((SequenceList) o).getReadGroup());
                    if (w != null) {
                        warnings.add(w);
                    }
                }
            }
        }
        return warnings.isEmpty() ? null : String.join("\n", warnings);
    }
}
