/*
 * Client-side downloader that forwards each operation to a server through a direct-command object
 * and leaves progress tracking of a download token to a poller. Starting a download runs the start
 * command on a separate thread and blocks until that thread reports a response or an error. The
 * response type then decides whether the poller's cache is seeded, polling begins, or the server's
 * downloaded-references list is reloaded. Status queries use the poller's last cached poll before
 * asking the server. Cancel, suspend, resume and retry call the command object directly, and a
 * retry the server accepts is also reported to the poller.
 */
package com.zalvevio.genomics.referencedata.biomedical.download.server;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.command.ItemDownloadRequestDirectCommandBean;
import com.zalvevio.api.genomics.base.referencedata.command.ItemDownloadStatusCommandBean;
import com.zalvevio.api.genomics.base.referencedata.command.ReferenceDataItemDownloadCommandDirect;
import com.zalvevio.api.genomics.base.referencedata.command.ReferenceDataItemDownloadServiceException;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadRequest;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadResponse;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatus;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadCancelResult;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadResumeResult;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadRetryResult;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadSuspendResult;
import com.zalvevio.api.server.command.direct.ServerDirectCommandFactory;
import com.zalvevio.genomics.base.referencedata.download.BiomedicalReferenceDataItemDownloadCallback;
import com.zalvevio.genomics.base.referencedata.download.ReferenceDataItemDownloadException;
import com.zalvevio.genomics.base.referencedata.download.ReferenceDataItemDownloader;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadedReferencesProvider;

public class ReferenceDataItemDownloaderProxy
implements ReferenceDataItemDownloader {
    private final ReferenceDataItemDownloadCommandDirect commandDirect;
    private final ServerItemDownloadsPoller poller;

    /**
     * Takes both collaborators as given; unlike the private constructor, it does not register the
     * poller for server logouts, so a caller that needs that must do it.
     */
    ReferenceDataItemDownloaderProxy(ReferenceDataItemDownloadCommandDirect referenceDataItemCommand,
                                            ServerItemDownloadsPoller poller) {
        this.commandDirect = referenceDataItemCommand;
        this.poller = poller;
    }

    /**
     * Used by getInstance: obtains the command interface as a proxy from the direct-command
     * factory, then creates the poller and registers it for server logouts.
     */
    private ReferenceDataItemDownloaderProxy() {
        ServerDirectCommandFactory sdcf = new ServerDirectCommandFactory();
        Object proxy = sdcf.createDirectServerCommand(ReferenceDataItemDownloadCommandDirect.class);
        this.commandDirect = (ReferenceDataItemDownloadCommandDirect)proxy;

        this.poller = new ServerItemDownloadsPoller();
        this.poller.listenForServerLogouts();
    }

    @Override
    public ReferenceDataItemDownloadResponse downloadItem(ReferenceDataItemDownloadRequest request, BiomedicalReferenceDataItemDownloadCallback callback) throws ReferenceDataItemDownloadException {
        ItemDownloadRequestDirectCommandBean dcRequest = ItemDownloadRequestDirectCommandBean.fromRequest(request);
        // The runnable owns the start call and the hand-off of its first outcome; this method
        // talks to it only through awaitResponse.
        ServerItemDownloadRunnable runnable = new ServerItemDownloadRunnable(this.commandDirect, dcRequest);

        // Issue download start command in separate thread.
        Thread thread = new Thread(runnable, "ref-data-item-server");
        thread.start();

        //   Await answer and take action based on it
        ReferenceDataItemDownloadResponse response;
        // awaitResponse rethrows whatever the runnable stored, and a stored response wins over a
        // stored exception. Server-side service failures, client-side runtime failures and any
        // other checked exception, including an interrupt while waiting, each become a download
        // exception with its own message.
        try {
            response = runnable.awaitResponse();
        } catch (ReferenceDataItemDownloadServiceException e) {
            throw new ReferenceDataItemDownloadException("Failed (server-side) to initiate download on server", e);
        } catch (RuntimeException e) {
            throw new ReferenceDataItemDownloadException("Failed (client-side) to initiate download on server", e);
        } catch (Exception e) {
            // not expected
            throw new ReferenceDataItemDownloadException("Unexpected failure initiating download on server", e);
        }

        String token = response.getToken();
        ReferenceDataItemDownloadResponse.ReferenceDataItemDownloadResponseType itemResponseType = response.getType();
        // STARTED seeds the poller's cache for the token and then, by fall-through, begins polling
        // like ALREADY_DOWNLOADING. ALREADY_DOWNLOADED skips polling and reloads the server's
        // downloaded references. Any other type returns the response with no follow-up.
        switch (itemResponseType) {
            case STARTED:
                this.poller.setInitialCachedPoll(token);
                // no break - intended fall-through to ALREADY_DOWNLOADING
            case ALREADY_DOWNLOADING:
                this.poller.beginPolling(token, callback);
                break;
            case ALREADY_DOWNLOADED:
                forceUpdateDownloadedReferences();
                break;
            default:
                // nothing
        }
        return response;
    }

    /**
     * Protected so it can be overridden; reloads the shared downloaded-references provider for the
     * server location only.
     */
    protected void forceUpdateDownloadedReferences() {
        ReferenceDataDownloadedReferencesProvider.getInstance().forceReload(ReferenceDataLocation.SERVER);
    }

    @Override
    public ReferenceDataItemDownloadStatus queryDownloadItemStatus(String token) throws ReferenceDataItemDownloadException {
        // A null result means the poller has nothing usable for this token, so the server is asked
        // instead.
        ReferenceDataItemDownloadStatus fromLastPoll = this.poller.tryGetFromLastPoll(token);
        if (fromLastPoll != null) {
            // We have a recent cached poll response, so return it instead of polling again.
            return fromLastPoll;
        }

        try {
            // The command bean is returned as the status itself, with no conversion.
            ItemDownloadStatusCommandBean dcStatus = this.commandDirect.queryDownloadItemStatus(token);
            return dcStatus;
        } catch (RuntimeException | ReferenceDataItemDownloadServiceException e) {
            // Runtime and service failures alike are wrapped, with the token in the message.
            throw new ReferenceDataItemDownloadException("Failed to query download status for " + token, e);
        }
    }

    @Override
    public ReferenceItemDownloadCancelResult cancelItem(String token) throws ReferenceDataItemDownloadException {
        try {
            // Passed straight through; the poller is not told about cancellation here.
            ReferenceItemDownloadCancelResult result = this.commandDirect.cancelItem(token);
            return result;
        } catch (RuntimeException | ReferenceDataItemDownloadServiceException e) {
            throw new ReferenceDataItemDownloadException("Failed to query cancel download for " + token, e);
        }
    }

    @Override
    public ReferenceItemDownloadSuspendResult suspendItem(String token) throws ReferenceDataItemDownloadException {
        try {
            ReferenceItemDownloadSuspendResult result = this.commandDirect.suspendItem(token);
            return result;
        } catch (RuntimeException | ReferenceDataItemDownloadServiceException e) {
            throw new ReferenceDataItemDownloadException("Failed to query cancel download for " + token, e);
        }
    }

    @Override
    public ReferenceItemDownloadResumeResult resumeItem(String token) throws ReferenceDataItemDownloadException {
        try {
            ReferenceItemDownloadResumeResult result = this.commandDirect.resumeItem(token);
            return result;
        } catch (RuntimeException | ReferenceDataItemDownloadServiceException e) {
            throw new ReferenceDataItemDownloadException("Failed to query cancel download for " + token, e);
        }
    }

    @Override
    public ReferenceItemDownloadRetryResult retryItem(String token) throws ReferenceDataItemDownloadException {
        ReferenceItemDownloadRetryResult result;
        try {
            // If the command throws, the method exits here and the poller is left unchanged.
            result = this.commandDirect.retryItem(token);
        } catch (RuntimeException | ReferenceDataItemDownloadServiceException e) {
            throw new ReferenceDataItemDownloadException("Failed to query cancel download for " + token, e);
        }

        this.poller.retrying(token); // do this after successful command reply
        return result;
    }


    /*
     * Singleton business
     */
    private static ReferenceDataItemDownloaderProxy instance;
    /**
     * Created lazily on first call; synchronized so that concurrent first calls build one
     * instance, and with it one poller registered for logouts.
     */
    public static synchronized ReferenceDataItemDownloaderProxy getInstance() {
        if (instance == null) {
            instance = new ReferenceDataItemDownloaderProxy();
        }
        return instance;
    }
}
