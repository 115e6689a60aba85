// Stand-in for the workbench's DeNovoTools.
package com.zalvevio.api.genomics.base.algo.assembly;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.parameter.interpreters.DeNovoWithMappingParameters;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

public final class DeNovoTools {
    private DeNovoTools() {
    }

    /** The run's history entry with the map-back parameters. */
    public static HistoryEntry createLogHistoryEntry(AlgoLog algoLog, Algo algo, DeNovoWithMappingParameters parameters) {
        HistoryEntry entry = AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, algo);
        parameters.enrichHistoryEntry(entry, algo.getApplicationContext());
        return entry;
    }
}
