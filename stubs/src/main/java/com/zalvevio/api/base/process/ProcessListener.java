// Stand-in for the workbench's ProcessListener: told when a process starts or ends.
package com.zalvevio.api.base.process;

public interface ProcessListener {
    void currentProcessStateChanged(ClcProcess process);

    /** The process was added to the process manager's list. */
    default void processAdded(ClcProcess process) {
    }

    /** The ended process took the place of the running one in the list (the stand-in passes the same process twice). */
    default void processSubstituted(ClcProcess oldProcess, ClcProcess newProcess) {
    }
}
