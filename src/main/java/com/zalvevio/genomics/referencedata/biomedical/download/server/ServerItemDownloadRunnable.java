/*
 * Runs one server download-start command on its own thread and passes its first outcome to a
 * waiting caller. The command gets a controllable that filters status descriptions: those that
 * parse as a download response are stored and signalled. An exception from the command or from
 * parsing is stored and signalled instead. awaitResponse returns or rethrows a stored outcome at
 * once, and otherwise waits on the condition once. The lock and condition guard response and
 * exception between the running thread and the caller.
 */
package com.zalvevio.genomics.referencedata.biomedical.download.server;

import com.zalvevio.api.base.command.direct.DirectControllable;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.genomics.base.referencedata.command.ItemDownloadRequestDirectCommandBean;
import com.zalvevio.api.genomics.base.referencedata.command.ItemDownloadResponseDirectCommandBean;
import com.zalvevio.api.genomics.base.referencedata.command.ReferenceDataItemDownloadCommandDirect;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadResponse;
import com.zalvevio.genomics.base.referencedata.download.ReferenceDataItemDownloadResponseAsStatusDescription;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

class ServerItemDownloadRunnable
implements Runnable {
    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ServerItemDownloadRunnable.class);
    private static final AtomicInteger NEXT_IDENTIFIER = new AtomicInteger(1);

    /**
     * Used only in log lines to tell runs apart; incrementAndGet on a counter starting at 1 gives
     * the first instance 2.
     */
    private final int identifier = NEXT_IDENTIFIER.incrementAndGet();

    private final ReferenceDataItemDownloadCommandDirect commandDirect;
    private final ItemDownloadRequestDirectCommandBean dcRequest;

    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();

    private ReferenceDataItemDownloadResponse response;
    private Exception exception;

    public ServerItemDownloadRunnable(ReferenceDataItemDownloadCommandDirect commandDirect, ItemDownloadRequestDirectCommandBean dcRequest) {
        this.commandDirect = commandDirect;
        this.dcRequest = dcRequest;
    }

    @Override
    public void run() {
        LOGGER.info("Begin download of " + this.dcRequest.getUrl() + " (" + this.identifier + ")");

        ServerItemDownloadDirectControllable controllable = new ServerItemDownloadDirectControllable();

        try {
            // Outcomes reach the caller only through the controllable or the catch below; the
            // returned bean is only logged.
            ItemDownloadResponseDirectCommandBean dcResponse = this.commandDirect.downloadReferenceDataItem(this.dcRequest, controllable);
            LOGGER.info("Done with download of " + this.dcRequest.getUrl() + " (" + this.identifier + "): " + dcResponse.getType() + " " + dcResponse.getMessage() );
        } catch (Exception e) {
            LOGGER.info("Failed download of " + this.dcRequest.getUrl() + " (" + this.identifier + ")");
            // If a response was already stored, the caller still gets the response, because
            // getResponseOrException checks it first.
            onException(e);
        }
    }

    public ReferenceDataItemDownloadResponse awaitResponse()
    throws Exception {
        this.lock.lock();
        try {
            // Checking before waiting matters because the run thread may already have signalled; a
            // signal with no waiter is lost, so awaiting unconditionally could block forever.
            ReferenceDataItemDownloadResponse before = getResponseOrException();
            if (before != null) {
                return before;
            }

            // Waits once, without a loop; an interrupt escapes as InterruptedException, and a
            // wake-up with nothing stored ends in the IllegalStateException below.
            this.condition.await();

            ReferenceDataItemDownloadResponse after = getResponseOrException();
            if (after == null) {
                throw new IllegalStateException("Expected either response or exception");
            }
            return after;
        } finally {
            this.lock.unlock();
        }
    }

    private void onException(Exception e) {
        this.lock.lock();
        try {
            this.exception = e;
            this.condition.signal();
        } finally {
            this.lock.unlock();
        }
    }

    private void onResponse(ReferenceDataItemDownloadResponse response) {
        this.lock.lock();
        try {
            this.response = response;
            this.condition.signal();
        } finally {
            this.lock.unlock();
        }
    }

    // Must have lock
    private ReferenceDataItemDownloadResponse getResponseOrException()
    throws Exception {
        // Response wins over exception when both are set.
        if (this.response != null) {
            return this.response;
        }

        if (this.exception != null) {
            throw this.exception;
        }

        return null;
    }

    /**
     * Non-static so it can hand results to the enclosing runnable's onResponse and onException.
     */
    private class ServerItemDownloadDirectControllable
    extends DirectControllable {
        public void onStatusDescription(String statusDescription) {
            // Other status descriptions are ignored, so the caller keeps waiting; each parsed
            // response overwrites the one before it.
            if (!ReferenceDataItemDownloadResponseAsStatusDescription.isReferenceDataItemDownloadResponse(statusDescription)) {
                // generic status, do nothing
                return;
            }

            try {
                ReferenceDataItemDownloadResponse response = ReferenceDataItemDownloadResponseAsStatusDescription.fromStatusDescription(statusDescription);
                ServerItemDownloadRunnable.this.onResponse(response);
            } catch (IllegalArgumentException e) {
                // not expected
                ServerItemDownloadRunnable.this.onException(e);
            }
        }
    }
}
