// Stand-in for the workbench's MultiPlexingHistoryTools: writes a demultiplexing's tag structures and samples in the history.
package com.zalvevio.api.clc.util.multiplexing;

import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

public final class MultiPlexingHistoryTools {
    private MultiPlexingHistoryTools() {
    }

    public static void addTagHistory(HistoryEntry entry, MultiPlexingTagListModel structure, MultiPlexingTagListModel mateStructure,
                                     MultiPlexingTagValuesModel values, boolean paired) {
        entry.addParameterEntry("Tags", structure.serializeToString());
        if (paired) {
            entry.addParameterEntry("Tags of mate", mateStructure.serializeToString());
        }
        entry.addParameterEntry("Samples", values.serializeToString());
    }
}
