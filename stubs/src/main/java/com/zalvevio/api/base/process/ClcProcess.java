// Stand-in for the workbench's ClcProcess: a task the workbench lists while it runs, and can stop.
package com.zalvevio.api.base.process;

import com.zalvevio.api.base.session.ApplicationContext;

public abstract class ClcProcess implements Runnable {
    public enum TerminationReason { FINISHED_NORMALLY, CANCELLED, ERROR_OCCURRED }

    private final ApplicationContext applicationContext;
    private volatile String name = "";
    private volatile TerminationReason terminationReason;
    private volatile boolean ended;

    private volatile boolean done;

    protected ClcProcess(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    protected ClcProcess(ApplicationContext applicationContext, String name) {
        this(applicationContext);
        this.name = name;
    }

    /** Runs the process on its own thread; the process manager's listeners hear when it starts and ends. */
    public void start() {
        Thread thread = new Thread(() -> {
            fireStateChanged();
            try {
                run();
            } finally {
                done = true;
                fireStateChanged();
                if (applicationContext instanceof com.zalvevio.api.free.workbench.WorkbenchManager) {
                    ((com.zalvevio.api.free.workbench.WorkbenchManager) applicationContext).getProcessManager().processEnded(this);
                }
            }
        }, "process-" + name);
        thread.setDaemon(true);
        thread.start();
    }

    private void fireStateChanged() {
        if (applicationContext instanceof com.zalvevio.api.free.workbench.WorkbenchManager) {
            ((com.zalvevio.api.free.workbench.WorkbenchManager) applicationContext).getProcessManager().fireProcessStateChanged(this);
        }
    }

    /** The process has run to its end. */
    public boolean isDone() {
        return done;
    }

    public String getStatusDescription() {
        return getDescription();
    }

    public String getDescToolTip() {
        return getDescription();
    }

    public javax.swing.Icon getIcon() {
        return null;
    }

    public boolean isSuspendable() {
        return false;
    }

    public void doResume() {
    }

    /** Releases what the process holds after it ended. */
    public void cleanup() {
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Progress in percent, or -1 when unknown. */
    public abstract int getProgress();

    public abstract String getDescription();

    public boolean isStoppable() {
        return false;
    }

    /** The process has ended, or is asked to end. */
    public void doStop() {
        ended = true;
    }

    public void doAbort() {
        ended = true;
    }

    public void doSuspend() {
    }

    public boolean isEnded() {
        return ended;
    }

    public void setTerminationReason(TerminationReason reason) {
        this.terminationReason = reason;
    }

    public TerminationReason getTerminatedReason() {
        return terminationReason;
    }
}
