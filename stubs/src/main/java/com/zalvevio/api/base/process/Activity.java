// Stand-in for the workbench's Activity: progress and stop requests of a running task.
package com.zalvevio.api.base.process;

public class Activity {
    private volatile boolean stopped;
    private volatile double progress;
    private volatile String currentActivity = "";

    public void checkStop() throws InterruptedException {
        if (stopped) {
            throw new InterruptedException("Stopped");
        }
    }

    public void stopProcess() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setProgress(long done, long total) {
        this.progress = total == 0 ? 1 : (double) done / total;
    }

    public double getProgress() {
        return progress;
    }

    public void setCurrentActivity(String text) {
        this.currentActivity = text;
    }

    public String getCurrentActivity() {
        return currentActivity;
    }

    public Activity getChildActivity(double share) {
        return this;
    }
}
