// Stand-in for the workbench's SequenceTools: counts and lengths of the sequences in an object.
package com.zalvevio.api.base.tools;

import com.zalvevio.api.base.math.misc.SingleInt;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.SequenceType;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SequenceTools {
    private SequenceTools() {
    }

    /** The sequences of an object: itself if it is one, else those it contains. */
    public static List<BasicSequence> getSequences(ClcObject object) {
        List<BasicSequence> result = new ArrayList<>();
        if (object instanceof BasicSequence) {
            result.add((BasicSequence) object);
        }
        for (ClcObject o : object.getContainedObjects()) {
            if (o instanceof BasicSequence) {
                result.add((BasicSequence) o);
            }
        }
        return result;
    }

    public static long getSequenceCount(SequenceType type, ClcObject object) {
        return getSequences(object).size();
    }

    /** The sequences of all the objects. */
    public static long getSequenceCount(SequenceType type, Object[] objects) {
        long n = 0;
        for (Object o : objects) {
            n += o instanceof ClcObject ? getSequences((ClcObject) o).size() : 0;
        }
        return n;
    }

    /** Stores the shortest and longest sequence length in min and max, where they are given. */
    public static void getMinMaxSequenceLength(SequenceType type, SingleInt min, SingleInt max, ClcObject object) {
        for (BasicSequence s : getSequences(object)) {
            if (min != null && s.getLength() < min.n) {
                min.n = s.getLength();
            }
            if (max != null && s.getLength() > max.n) {
                max.n = s.getLength();
            }
        }
    }

    /** The annotation types of the sequences of the objects (the references of read mappings) that the filter keeps. */
    public static Set<String> getFeatureTypes(SequenceType type, java.util.function.Predicate<BasicSequence> filter, ClcObject[] objects) {
        Set<String> types = new LinkedHashSet<>();
        for (ClcObject o : objects) {
            List<BasicSequence> sequences = new ArrayList<>(getSequences(o));
            if (o instanceof com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject) {
                sequences.addAll(((com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject) o).getReferences());
            }
            for (BasicSequence s : sequences) {
                if (s instanceof Sequence && filter.test(s)) {
                    for (Feature f : ((Sequence) s).getFeatures()) {
                        types.add(f.getType());
                    }
                }
            }
        }
        return types;
    }

    /** The symbols from start to end, zero-based, end exclusive. */
    public static com.zalvevio.api.free.datatypes.bioinformatics.sequence.symbol.SymbolSource getSubSequence(
            com.zalvevio.api.free.datatypes.bioinformatics.sequence.symbol.SymbolSource source, int start, int end) {
        return new com.zalvevio.api.free.datatypes.bioinformatics.sequence.symbol.SymbolSource(source.getSymbols(start, end), true);
    }

    public static Set<String> getFeatureTypes(SequenceType type, ClcObject object) {
        Set<String> types = new LinkedHashSet<>();
        for (BasicSequence s : getSequences(object)) {
            if (s instanceof Sequence) {
                for (Feature f : ((Sequence) s).getFeatures()) {
                    types.add(f.getType());
                }
            }
        }
        return types;
    }
}
