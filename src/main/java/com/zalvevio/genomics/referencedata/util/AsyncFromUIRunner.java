/*
 * Runs a Task's invoke on a fresh named thread, then delivers either its result or any Exception
 * it threw on the Swing event thread through invokeLater. Each run call starts its own thread; the
 * no-argument constructor names it "refdata".
 */
package com.zalvevio.genomics.referencedata.util;

import javax.swing.SwingUtilities;

public class AsyncFromUIRunner {

    private final String threadName;

    public AsyncFromUIRunner(String threadName) {
        this.threadName = threadName;
    }

    public AsyncFromUIRunner() {
        this("refdata");
    }

    /**
     * Returns immediately; nothing limits concurrent tasks, and all threads from one runner share
     * the same name.
     */
    public <T> void run(Task<T> task) {
        TaskAsRunnable<T> runnable = new TaskAsRunnable<T>(task);
        Thread t = new Thread(runnable, threadName);
        t.start();
    }

    public interface Task<T> {

        public T invoke() throws Exception;

        public void onResult(T result);

        public void onException(Exception e);

    }

    private static class TaskAsRunnable<T> implements Runnable {

        private final Task<T> task;

        public TaskAsRunnable(Task<T> task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                final T result = task.invoke();
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        task.onResult(result);
                    }

                });
            } catch (final Exception e) {
                // Only Exception is caught, so an Error thrown by invoke escapes the worker thread
                // and neither callback runs.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        task.onException(e);
                    }

                });
            }
        }

    }

}
