// Stand-in for the workbench's OutputReference: a process whose outputs and log can be looked up.
package com.zalvevio.api.base.process;

import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;

import java.util.Collections;
import java.util.List;

public interface OutputReference {
    /** The URLs of the process's outputs; none unless the process says. */
    default List<String> getOutputReferences(ApplicationContext appContext) {
        return Collections.emptyList();
    }

    AlgoLog getLogs(ApplicationContext appContext);
}
