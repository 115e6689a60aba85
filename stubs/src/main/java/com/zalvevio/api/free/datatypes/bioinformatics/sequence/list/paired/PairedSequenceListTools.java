// Stand-in for the workbench's PairedSequenceListTools: questions about paired read lists.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;

public final class PairedSequenceListTools {
    private PairedSequenceListTools() {
    }

    /** How the two reads of a pair face each other. */
    public enum ReadOrientation {
        FORWARD_REVERSE("Forward-reverse"), REVERSE_FORWARD("Reverse-forward"), FORWARD_FORWARD("Forward-forward"), UNKNOWN("Unknown");

        private final String caption;

        ReadOrientation(String caption) {
            this.caption = caption;
        }

        public String getCaption() {
            return caption;
        }
    }

    public static boolean isPairedSequenceList(ClcObject o) {
        return o instanceof SequenceList && ((SequenceList) o).isPaired();
    }

    /** A paired list whose reads come in whole pairs. */
    public static boolean isValidPairedSequenceList(ClcObject o) {
        return isPairedSequenceList(o) && ((SequenceList) o).size() % 2 == 0;
    }

    public static int getMinDistance(ClcObject o) {
        return isPairedSequenceList(o) ? ((SequenceList) o).getMinDistance() : 0;
    }

    public static int getMaxDistance(ClcObject o) {
        return isPairedSequenceList(o) ? ((SequenceList) o).getMaxDistance() : 0;
    }

    /** Whether any of the objects still to come is a paired list. */
    public static boolean containsPairedSequenceData(java.util.Iterator<? extends ClcObject> objects) {
        while (objects.hasNext()) {
            if (isPairedSequenceList(objects.next())) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsPairedSequenceData(ClcObject[] objects) {
        for (ClcObject o : objects) {
            if (isPairedSequenceList(o)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsOnlyPairedSequenceData(ClcObject[] objects) {
        for (ClcObject o : objects) {
            if (!isPairedSequenceList(o)) {
                return false;
            }
        }
        return objects.length > 0;
    }
}
