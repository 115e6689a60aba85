// Stand-in for the workbench's AlgoHistoryTools: history entries that record an algorithm run.
package com.zalvevio.api.base.algorithm;

import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

public final class AlgoHistoryTools {
    private AlgoHistoryTools() {
    }

    /** An entry naming the algorithm and its input objects. */
    public static HistoryEntry createAlgoHistoryEntryWithReferredObjects(AlgoLog algoLog, Algo algo) {
        HistoryEntry entry = new HistoryEntry(algo.getName(), algo.getApplicationContext());
        algo.getInputObjectsIterator().forEachRemaining(entry::addReferredObject);
        if (algoLog != null) {
            entry.setComment(String.join("\n", algoLog.getEntries()));
        }
        return entry;
    }

    /** An entry with the algorithm's inputs and every parameter of its interpreters. */
    public static HistoryEntry createEnrichedEntry(Algo algo) {
        HistoryEntry entry = createAlgoHistoryEntryWithReferredObjects(null, algo);
        for (AlgoParametersInterpreter i : algo.getInterpreters(algo.getParameters())) {
            i.enrichHistoryEntry(entry, algo.getApplicationContext());
        }
        return entry;
    }

    public static HistoryEntry createEnrichedEntry(ClcObject input, Algo algo) {
        HistoryEntry entry = createEnrichedEntry(algo);
        entry.addReferredObject(input);
        return entry;
    }
}
