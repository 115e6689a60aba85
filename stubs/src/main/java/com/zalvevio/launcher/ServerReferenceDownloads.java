// Stand-in for a server's reference data download commands: the server, on this machine, downloads items from the reference data server into its own reference folder, which signing in mounts as the server's reference location; the setting referencedata.server starts it and signs in at start.
package com.zalvevio.launcher;

import com.zalvevio.api.base.command.direct.DirectControllable;
import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.persistence.filemodel.FileSystemPersistenceModel;
import com.zalvevio.api.clc.referencedata.ServerReferencePersistenceModel;
import com.zalvevio.api.genomics.base.referencedata.command.ItemDownloadRequestDirectCommandBean;
import com.zalvevio.api.genomics.base.referencedata.command.ItemDownloadResponseDirectCommandBean;
import com.zalvevio.api.genomics.base.referencedata.command.ItemDownloadStatusCommandBean;
import com.zalvevio.api.genomics.base.referencedata.command.ItemDownloadsPollRequestDirectCommandBean;
import com.zalvevio.api.genomics.base.referencedata.command.ItemDownloadsPollResponseDirectCommandBean;
import com.zalvevio.api.genomics.base.referencedata.command.ReferenceDataItemDownloadCommandDirect;
import com.zalvevio.api.genomics.base.referencedata.command.ReferenceDataItemDownloadServiceException;
import com.zalvevio.api.genomics.base.referencedata.command.ReferenceDataItemDownloadsPollCommandDirect;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadRequest;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadResponse;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatus;
import com.zalvevio.api.server.command.direct.ServerDirectCommandFactory;
import com.zalvevio.api.server.facade.impl.login.LoginManagerImpl;
import com.zalvevio.api.server.facade.model.SecurityWarnings;
import com.zalvevio.api.server.facade.model.login.LoginAdapter;
import com.zalvevio.client.thin.model.CLCClientSession;
import com.zalvevio.client.thin.model.ServerInformation;
import com.zalvevio.genomics.base.referencedata.ReferencePersistenceHandler;
import com.zalvevio.genomics.base.referencedata.download.BiomedicalReferenceDataItemDownloadCallback;
import com.zalvevio.genomics.base.referencedata.download.ReferenceDataItemDownloadException;
import com.zalvevio.genomics.base.referencedata.download.ReferenceDataItemDownloadJob;
import com.zalvevio.genomics.base.referencedata.download.ReferenceDataItemDownloaderLocal;
import com.zalvevio.genomics.base.referencedata.download.UpdateDownloadedReferencesException;
import com.zalvevio.genomics.referencedata.ReferencePersistenceHandlerWb;
import com.zalvevio.genomics.referencedata.biomedical.download.DownloadedReferencesHandlerWb;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataItemDownloadRequestWb;
import com.zalvevio.referencedata.DefaultTempDirProvider;
import com.zalvevio.referencedata.TempDirProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * A download command answers at once with its token (in a status description) and returns when
 * the item is downloaded, failed or cancelled; polls tell the items' statuses. Items go below the
 * folder, at their path, as NAME.clc.
 */
public final class ServerReferenceDownloads extends ReferenceDataItemDownloaderLocal
        implements ReferenceDataItemDownloadCommandDirect, ReferenceDataItemDownloadsPollCommandDirect {
    /** The setting (a Java system property) naming the server's reference folder; given, the workbench signs in to that server at start. */
    public static final String SERVER_SETTING = "referencedata.server";

    private final File folder;
    private final Map<String, String> partialDownloads = new ConcurrentHashMap<>();

    private ServerReferenceDownloads(File folder) {
        this.folder = folder;
    }

    /** When the setting names a folder, serves it and signs in to the server as an administrator that allows direct data transfers. */
    static void serveIfConfigured() {
        String folder = System.getProperty(SERVER_SETTING);
        if (folder != null) {
            serve(new File(folder));
            LoginManagerImpl.getManager().logIn(new CLCClientSession(true), new ServerInformation(true));
        }
    }

    /**
     * The server's reference folder is the folder; its download commands serve the signed-in
     * workbench, and on signing in the folder is mounted as the server's CLC_References location.
     */
    public static ServerReferenceDownloads serve(File folder) {
        ServerReferenceDownloads downloads = new ServerReferenceDownloads(folder);
        ServerDirectCommandFactory.serve(ReferenceDataItemDownloadCommandDirect.class, downloads);
        ServerDirectCommandFactory.serve(ReferenceDataItemDownloadsPollCommandDirect.class, downloads);
        LoginManagerImpl.getManager().addListener(new LoginAdapter() {
            @Override
            public void loginSucceeded(CLCClientSession clientSession, SecurityWarnings warnings) {
                folder.mkdirs();
                PersistenceModelManager.getInstance().insertPersistenceModels(
                        new ServerReferencePersistenceModel(FileSystemPersistenceModel.create(folder.getAbsolutePath())));
            }
        });
        return downloads;
    }

    @Override
    public ItemDownloadResponseDirectCommandBean downloadReferenceDataItem(ItemDownloadRequestDirectCommandBean request, DirectControllable controllable)
            throws ReferenceDataItemDownloadServiceException {
        CountDownLatch over = new CountDownLatch(1);
        ReferenceDataItemDownloadResponse response;
        try {
            response = downloadItem(request.toRequest(), new BiomedicalReferenceDataItemDownloadCallback() {
            @Override
            public void onCompleted() {
                over.countDown();
            }

            @Override
            public void onCancelled() {
                over.countDown();
            }

            @Override
            public void onFailure(String message, Exception e) {
                over.countDown();
            }

            @Override
            public void onSuspended() {
            }

            @Override
            public void onResumed() {
            }

            @Override
            public void onRetry() {
            }
            });
        } catch (ReferenceDataItemDownloadException e) {
            throw new ReferenceDataItemDownloadServiceException(e);
        }
        controllable.onStatusDescription("ReferenceDataItemDownloadResponse:" + response.getType() + ":" + response.getToken());
        if (response.getToken() != null) {
            try {
                over.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ReferenceDataItemDownloadStatus status = response.getToken() == null ? null : queryDownloadItemStatus(response.getToken());
        return new ItemDownloadResponseDirectCommandBean(String.valueOf(response.getType()), status == null ? "" : String.valueOf(status.getStatusType()));
    }

    @Override
    public ItemDownloadStatusCommandBean queryDownloadItemStatus(String token) {
        ReferenceDataItemDownloadStatus status = super.queryDownloadItemStatus(token);
        return status == null ? null : new ItemDownloadStatusCommandBean(status.getStatusType(), status.getProgress(), status.getCurrentActivity(), status.getFailedMessage());
    }

    @Override
    public ItemDownloadsPollResponseDirectCommandBean pollItemDownloads(ItemDownloadsPollRequestDirectCommandBean request) {
        List<ItemDownloadsPollResponseDirectCommandBean.TokenAndStatus> statuses = new ArrayList<>();
        for (String token : request.getTokens()) {
            ReferenceDataItemDownloadStatus status = queryDownloadItemStatus(token);
            if (status != null) {
                statuses.add(new ItemDownloadsPollResponseDirectCommandBean.TokenAndStatus(token, status));
            }
        }
        return new ItemDownloadsPollResponseDirectCommandBean(statuses);
    }

    @Override
    protected boolean isItemDownloaded(ReferenceDataItemDownloadRequest request) {
        return target(request.getPath(), request.getTargetName()).isFile();
    }

    private File target(String path, String name) {
        return new File(new File(folder, path), name + ".clc");
    }

    @Override
    protected ReferenceDataItemDownloadJob createNewItemDownloadJob(ReferenceDataItemDownloadRequest request, BiomedicalReferenceDataItemDownloadCallback callback) {
        return new ReferenceDataItemDownloadJob(request, downloadItemJobs, getJobExecutor(), callback) {
            @Override
            protected String getPartialDownload(String url) {
                return partialDownloads.get(url);
            }

            @Override
            protected void putPartialDownload(String url, String absolutePath) {
                partialDownloads.put(url, absolutePath);
            }

            @Override
            protected TempDirProvider getTempDirProvider() {
                return new DefaultTempDirProvider();
            }

            /** The server's reference location is the folder, mounted on signing in. */
            @Override
            protected ReferencePersistenceHandler getReferencePersistenceHandler() {
                return ReferencePersistenceHandlerWb.getInstanceWb();
            }

            /** The server records a workbench's item in its Downloaded References, as the workbench does for its own. */
            @Override
            public void onCompleted() {
                if (request instanceof ReferenceDataItemDownloadRequestWb) {
                    try {
                        DownloadedReferencesHandlerWb.getInstance().referenceDataItemDownloaded(
                                ((ReferenceDataItemDownloadRequestWb) request).getDownloadedReferencesUpdateRequest(), NullActivity.INSTANCE);
                    } catch (UpdateDownloadedReferencesException e) {
                        onFailure("Failed to update downloaded references", e);
                        return;
                    }
                }
                super.onCompleted();
            }
        };
    }
}
