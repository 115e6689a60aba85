// Stand-in for the workbench's ProcessManager: the processes started in the workbench, for its process list.
package com.zalvevio.api.base.process;

import java.util.ArrayList;
import java.util.List;

public class ProcessManager {
    private final List<ClcProcess> processes = new ArrayList<>();

    public void addProcess(ClcProcess process) {
        List<ProcessListener> copy;
        synchronized (this) {
            processes.add(process);
            copy = new ArrayList<>(listeners);
        }
        for (ProcessListener l : copy) {
            l.processAdded(process);
        }
    }

    /** Tells the listeners that the process ended: it stays in the list as an ended process. */
    public void processEnded(ClcProcess process) {
        List<ProcessListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (ProcessListener l : copy) {
            l.processSubstituted(process, process);
        }
    }

    private final List<ProcessListener> listeners = new ArrayList<>();

    public synchronized void addProcessListener(ProcessListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeProcessListener(ProcessListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that the process started or ended. */
    public void fireProcessStateChanged(ClcProcess process) {
        List<ProcessListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (ProcessListener l : copy) {
            l.currentProcessStateChanged(process);
        }
    }

    public synchronized List<ClcProcess> getProcesses() {
        return new ArrayList<>(processes);
    }
}
