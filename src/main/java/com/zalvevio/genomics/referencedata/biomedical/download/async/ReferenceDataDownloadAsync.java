/*
 * Queues reference data set and element download operations onto one background worker thread, so
 * callers return at once and get the outcome later through a ReferenceDataDownloadAsyncCallback.
 * Each public method wraps its arguments in a DownloadAsyncRunnable subclass, and submit hands
 * that runnable to a single-thread executor, so operations run one at a time in the order they
 * were submitted. When a runnable executes, its doRun delegates to the set or element downloader,
 * and run reports the return value through onResult or a checked exception through onFailure. Both
 * callback methods are therefore invoked on the worker thread, not on the caller's thread.
 */
package com.zalvevio.genomics.referencedata.biomedical.download.async;

import com.zalvevio.genomics.referencedata.biomedical.download.BiomedicalReferenceDataElementDownloadCallback;
import com.zalvevio.genomics.referencedata.biomedical.download.BiomedicalReferenceDataSetDownloadCallback;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadFacade;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadException;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadRequest;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadResponse;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloader;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadException;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadRequest;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadResponse;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloader;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceElementDownloadCancelResult;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceElementDownloadResumeResult;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceElementDownloadRetryResult;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceElementDownloadSuspendResult;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Callers normally use the shared object from getInstance; the package-private constructor lets
 * code in the same package supply separate set and element downloaders.
 */
public class ReferenceDataDownloadAsync {

    /**
     * Lazily created shared object, read and written only inside the synchronized getInstance.
     */
    private static ReferenceDataDownloadAsync instance;


    /**
     * Receives every set operation; the inner Set runnables call it on the worker thread.
     */
    private final ReferenceDataSetDownloader dataSetDownloader;
    /**
     * Receives every element operation, also on the worker thread; it is the same object as
     * dataSetDownloader when the facade constructor is used.
     */
    private final ReferenceDataElementDownloader elementDownloader;

    // execute all asynchronous operations on a single (background) thread
    private final Executor executor = Executors.newSingleThreadExecutor(new ReferenceDataDownloadAsyncThreadFactory());

    /**
     * Stores both delegates as given, with no null checks; a null downloader fails only later,
     * inside a runnable on the worker thread, and because run rethrows runtime exceptions, neither
     * callback method is then called.
     */
    ReferenceDataDownloadAsync(ReferenceDataSetDownloader dataSetDownloader,
                               ReferenceDataElementDownloader elementDownloader) {

        this.dataSetDownloader = dataSetDownloader;
        this.elementDownloader = elementDownloader;
    }

    /**
     * The facade is passed for both roles, so it has to implement both the set and the element
     * downloader interfaces.
     */
    private ReferenceDataDownloadAsync(ReferenceDataDownloadFacade downloadFacade) {
        this(downloadFacade, downloadFacade);
    }

    /**
     * Only reached through getInstance, which wires the shared object to the facade's own shared
     * instance.
     */
    private ReferenceDataDownloadAsync() {
        this(ReferenceDataDownloadFacade.getInstance());
    }

    /**
     * Returns as soon as the task is queued; the download runs later on the worker thread with
     * callback passed through unchanged, and the response arrives through asyncCallback.
     */
    public void downloadSet(ReferenceDataSetDownloadRequest request,
                            BiomedicalReferenceDataSetDownloadCallback callback,
                            ReferenceDataDownloadAsyncCallback<ReferenceDataSetDownloadResponse, ReferenceDataSetDownloadException> asyncCallback) {
        submit(new DownloadSetRunnable(request, callback, asyncCallback));
    }

    /**
     * The executor has one thread, so a cancel queued while a download is still running does not
     * start until that download's doRun returns; the same holds for suspend, resume and retry
     * below.
     */
    public void cancelSet(String token,
                          ReferenceDataDownloadAsyncCallback<Boolean, ReferenceDataSetDownloadException> asyncCallback) {
        submit(new CancelSetRunnable(token, asyncCallback));
    }

    public void suspendSet(String token,
                           ReferenceDataDownloadAsyncCallback<Boolean, ReferenceDataSetDownloadException> asyncCallback) {
        submit(new SuspendSetRunnable(token, asyncCallback));
    }

    public void resumeSet(String token,
                          ReferenceDataDownloadAsyncCallback<Boolean, ReferenceDataSetDownloadException> asyncCallback) {
        submit(new ResumeSetRunnable(token, asyncCallback));
    }

    public void retrySet(String token,
                         ReferenceDataDownloadAsyncCallback<Boolean, ReferenceDataSetDownloadException> asyncCallback) {
        submit(new RetrySetRunnable(token, asyncCallback));
    }

    /**
     * Element operations share the queue with set operations, so an element download waits behind
     * any set task submitted before it.
     */
    public void downloadElement(ReferenceDataElementDownloadRequest request,
                                BiomedicalReferenceDataElementDownloadCallback callback,
                                ReferenceDataDownloadAsyncCallback<ReferenceDataElementDownloadResponse, ReferenceDataElementDownloadException> asyncCallback) {
        submit(new DownloadElementRunnable(request, callback, asyncCallback));
    }

    public void cancelElement(String token,
                              ReferenceDataDownloadAsyncCallback<ReferenceElementDownloadCancelResult, ReferenceDataElementDownloadException> asyncCallback) {
        submit(new CancelElementRunnable(token, asyncCallback));
    }

    public void suspendElement(String token,
                               ReferenceDataDownloadAsyncCallback<ReferenceElementDownloadSuspendResult, ReferenceDataElementDownloadException> asyncCallback) {
        submit(new SuspendElementRunnable(token, asyncCallback));
    }

    public void resumeElement(String token,
                              ReferenceDataDownloadAsyncCallback<ReferenceElementDownloadResumeResult, ReferenceDataElementDownloadException> asyncCallback) {
        submit(new ResumeElementRunnable(token, asyncCallback));
    }

    public void retryElement(String token,
                             ReferenceDataDownloadAsyncCallback<ReferenceElementDownloadRetryResult, ReferenceDataElementDownloadException> asyncCallback) {
        submit(new RetryElementRunnable(token, asyncCallback));
    }

    /**
     * Every public operation goes through here; if the executor refuses the task, execute throws
     * RejectedExecutionException to the caller, and asyncCallback is never involved.
     */
    private void submit(DownloadAsyncRunnable<?, ?> runnable) {
        executor.execute(runnable);
    }

    /**
     * The task classes are inner, non-static classes so doRun can reach the enclosing object's
     * downloader fields; each one only captures its arguments and forwards them.
     */
    private class DownloadSetRunnable extends DownloadAsyncRunnable<ReferenceDataSetDownloadResponse, ReferenceDataSetDownloadException> {

        private final ReferenceDataSetDownloadRequest request;
        private final BiomedicalReferenceDataSetDownloadCallback callback;

        public DownloadSetRunnable(ReferenceDataSetDownloadRequest request,
                                   BiomedicalReferenceDataSetDownloadCallback callback,
                                   ReferenceDataDownloadAsyncCallback<ReferenceDataSetDownloadResponse, ReferenceDataSetDownloadException> asyncCallback) {
            super(asyncCallback);
            this.request = request;
            this.callback = callback;
        }

        @Override
        protected ReferenceDataSetDownloadResponse doRun() throws ReferenceDataSetDownloadException {
            // Runs on the worker thread; a ReferenceDataSetDownloadException from here goes to
            // onFailure, while a runtime exception skips the callback entirely.
            return dataSetDownloader.downloadSet(request, callback);
        }
    }

    private class CancelSetRunnable extends DownloadAsyncRunnable<Boolean, ReferenceDataSetDownloadException> {

        private final String token;

        public CancelSetRunnable(String token,
                                 ReferenceDataDownloadAsyncCallback<Boolean, ReferenceDataSetDownloadException> asyncCallback) {
            super(asyncCallback);
            this.token = token;
        }

        @Override
        protected Boolean doRun() throws ReferenceDataSetDownloadException {
            // The Boolean from the downloader is handed to onResult as is, including null if the
            // downloader returns null.
            return dataSetDownloader.cancelSet(token);
        }
    }

    private class SuspendSetRunnable extends DownloadAsyncRunnable<Boolean, ReferenceDataSetDownloadException> {

        private final String token;

        public SuspendSetRunnable(String token,
                                  ReferenceDataDownloadAsyncCallback<Boolean, ReferenceDataSetDownloadException> asyncCallback) {
            super(asyncCallback);
            this.token = token;
        }

        @Override
        protected Boolean doRun() throws ReferenceDataSetDownloadException {
            return dataSetDownloader.suspendSet(token);
        }
    }

    private class ResumeSetRunnable extends DownloadAsyncRunnable<Boolean, ReferenceDataSetDownloadException> {

        private final String token;

        public ResumeSetRunnable(String token,
                                 ReferenceDataDownloadAsyncCallback<Boolean, ReferenceDataSetDownloadException> asyncCallback) {
            super(asyncCallback);
            this.token = token;
        }

        @Override
        protected Boolean doRun() throws ReferenceDataSetDownloadException {
            return dataSetDownloader.resumeSet(token);
        }
    }

    private class RetrySetRunnable extends DownloadAsyncRunnable<Boolean, ReferenceDataSetDownloadException> {

        private final String token;

        public RetrySetRunnable(String token,
                                ReferenceDataDownloadAsyncCallback<Boolean, ReferenceDataSetDownloadException> asyncCallback) {
            super(asyncCallback);
            this.token = token;
        }

        @Override
        protected Boolean doRun() throws ReferenceDataSetDownloadException {
            return dataSetDownloader.retrySet(token);
        }
    }

    private class DownloadElementRunnable extends DownloadAsyncRunnable<ReferenceDataElementDownloadResponse, ReferenceDataElementDownloadException> {

        private final ReferenceDataElementDownloadRequest request;
        private final BiomedicalReferenceDataElementDownloadCallback callback;

        public DownloadElementRunnable(ReferenceDataElementDownloadRequest request,
                                       BiomedicalReferenceDataElementDownloadCallback callback,
                                       ReferenceDataDownloadAsyncCallback<ReferenceDataElementDownloadResponse, ReferenceDataElementDownloadException> asyncCallback) {
            super(asyncCallback);
            this.request = request;
            this.callback = callback;
        }

        @Override
        protected ReferenceDataElementDownloadResponse doRun() throws ReferenceDataElementDownloadException {
            // Element operations use their own exception type, so their failures reach onFailure
            // typed as ReferenceDataElementDownloadException.
            return elementDownloader.downloadElement(request, callback);
        }
    }

    private class CancelElementRunnable extends DownloadAsyncRunnable<ReferenceElementDownloadCancelResult, ReferenceDataElementDownloadException> {

        private final String token;

        public CancelElementRunnable(String token,
                                     ReferenceDataDownloadAsyncCallback<ReferenceElementDownloadCancelResult, ReferenceDataElementDownloadException> asyncCallback) {
            super(asyncCallback);
            this.token = token;
        }

        @Override
        protected ReferenceElementDownloadCancelResult doRun() throws ReferenceDataElementDownloadException {
            return elementDownloader.cancelElement(token);
        }
    }

    private class SuspendElementRunnable extends DownloadAsyncRunnable<ReferenceElementDownloadSuspendResult, ReferenceDataElementDownloadException> {

        private final String token;

        public SuspendElementRunnable(String token,
                                      ReferenceDataDownloadAsyncCallback<ReferenceElementDownloadSuspendResult, ReferenceDataElementDownloadException> asyncCallback) {
            super(asyncCallback);
            this.token = token;
        }

        @Override
        protected ReferenceElementDownloadSuspendResult doRun() throws ReferenceDataElementDownloadException {
            return elementDownloader.suspendElement(token);
        }
    }

    private class ResumeElementRunnable extends DownloadAsyncRunnable<ReferenceElementDownloadResumeResult, ReferenceDataElementDownloadException> {

        private final String token;

        public ResumeElementRunnable(String token,
                                     ReferenceDataDownloadAsyncCallback<ReferenceElementDownloadResumeResult, ReferenceDataElementDownloadException> asyncCallback) {
            super(asyncCallback);
            this.token = token;
        }

        @Override
        protected ReferenceElementDownloadResumeResult doRun() throws ReferenceDataElementDownloadException {
            return elementDownloader.resumeElement(token);
        }
    }


    private class RetryElementRunnable extends DownloadAsyncRunnable<ReferenceElementDownloadRetryResult, ReferenceDataElementDownloadException> {

        private final String token;

        public RetryElementRunnable(String token,
                                    ReferenceDataDownloadAsyncCallback<ReferenceElementDownloadRetryResult, ReferenceDataElementDownloadException> asyncCallback) {
            super(asyncCallback);
            this.token = token;
        }

        @Override
        protected ReferenceElementDownloadRetryResult doRun() throws ReferenceDataElementDownloadException {
            return elementDownloader.retryElement(token);
        }
    }

    /**
     * Static, so it holds no reference to the enclosing object; subclasses supply the work in
     * doRun, and run turns its outcome into at most one callback call or a thrown runtime
     * exception.
     */
    private static abstract class DownloadAsyncRunnable<R, E extends Exception> implements Runnable {

        /**
         * Not null-checked; a null asyncCallback makes run throw NullPointerException after doRun
         * has already done its work.
         */
        private final ReferenceDataDownloadAsyncCallback<R, E> asyncCallback;

        public DownloadAsyncRunnable(ReferenceDataDownloadAsyncCallback<R, E> asyncCallback) {
            this.asyncCallback = asyncCallback;
        }

        /**
         * Declares only E as a checked exception, which is why run can treat any caught
         * non-runtime exception as an E.
         */
        protected abstract R doRun() throws E;

        @Override
        public void run() {
            try {
                R result = doRun();
                // onResult sits inside the try, so a RuntimeException thrown by the callback
                // itself is caught and rethrown below, just like one from doRun.
                asyncCallback.onResult(result);
            } catch (Exception e) {
                // Runtime exceptions from the downloaders or from onResult are rethrown to the
                // executor instead of being reported, so asyncCallback never hears about that
                // operation; Errors are not caught at all, since only Exception is.
                if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                } else {
                    // This unchecked cast is erased at runtime, so it cannot fail here; it relies
                    // on doRun's throws clause allowing only E among checked exceptions.
                    E cast = (E)e;
                    asyncCallback.onFailure(cast);
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that same object and its single worker thread.
     */
    public static synchronized ReferenceDataDownloadAsync getInstance() {
        if (instance == null) {
            instance = new ReferenceDataDownloadAsync();
        }
        return instance;
    }

    /**
     * Gives the executor's worker threads numbered names, which makes them easy to pick out in
     * thread dumps.
     */
    private static class ReferenceDataDownloadAsyncThreadFactory implements ThreadFactory {

        // just to make thread names a bit arranged
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Numbering starts at 1, so the first worker is named refdata-download-wb-async-1; a
            // higher number means the executor created a replacement thread, for instance after a
            // rethrown runtime exception ended the previous worker.
            String name = "refdata-download-wb-async-" + threadNumber.getAndIncrement();

            // No daemon flag or priority is set here, so the thread keeps whatever new Thread
            // inherits from the thread that creates it.
            Thread t = new Thread(r, name);
            return t;
        }
    }
}
