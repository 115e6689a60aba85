/*
 * Drives the server download proxy from start to finish against a served reference folder. A
 * request made before any server login is refused. After login, a dbSNP download is started and
 * followed through its callback. A ClinVar download then fails, its file is added, and a retry
 * completes it. The request helper gives each request a SERVER location and a fixed folder path.
 * The callback helper records every event as a "name event" string in one shared list, which the
 * Gui.await checks poll. Order matters: the login comes before the starts, and the ClinVar file is
 * added only after its failure has been seen.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadRequest;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadResponse;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatusType;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadRetryResult;
import com.zalvevio.api.server.facade.impl.login.LoginManagerImpl;
import com.zalvevio.client.thin.model.CLCClientSession;
import com.zalvevio.client.thin.model.ServerInformation;
import com.zalvevio.genomics.base.referencedata.download.BiomedicalReferenceDataItemDownloadCallback;
import com.zalvevio.genomics.base.referencedata.download.ReferenceDataItemDownloadException;
import com.zalvevio.genomics.plugins.ReferenceDataPreferencesPlugin;
import com.zalvevio.genomics.referencedata.biomedical.download.server.ReferenceDataItemDownloaderProxy;
import com.zalvevio.launcher.ServerReferenceDownloads;
import com.zalvevio.testsupport.Gui;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ServerLocationDownloadTest {
    /**
     * JUnit gives each test run a fresh directory, so the served references and the sets written
     * into it start empty.
     */
    @TempDir
    Path dir;

    @Test
    void theProxyStartsDownloadsOnTheServerAndThePollerFollowsThemToTheirEnd() throws Exception {
        QiagenSets.start(dir, "licenses/dbsnp.txt");
        Path serverReferences = dir.resolve("server-references");
        // Files that the server side downloads land under this folder, and the later file checks
        // resolve their paths from it.
        ServerReferenceDownloads.serve(serverReferences.toFile());
        // The trailing slash lets file names be appended directly, for example giving
        // ".../files/dbsnp.clc".
        String files = ReferenceDataPreferencesPlugin.getReferenceDataUrl() + "/files/";
        ReferenceDataItemDownloaderProxy proxy = ReferenceDataItemDownloaderProxy.getInstance();
        // A copy-on-write list because callbacks add to it from download threads while Gui.await
        // reads it on another; contains and stream work on a snapshot.
        List<String> heard = new CopyOnWriteArrayList<>();

        // Nobody is signed in to a server: the download cannot start there.
        ReferenceDataItemDownloadException refused = assertThrows(ReferenceDataItemDownloadException.class,
                () -> proxy.downloadItem(request(files + "dbsnp.clc", "dbsnp"), callback("dbsnp", heard)));
        // Without a login, downloadItem throws instead of returning a response, and the exact
        // message is checked.
        assertEquals("Failed (client-side) to initiate download on server", refused.getMessage());

        // From here on a server session exists, so the same call that was refused above now
        // returns a response.
        LoginManagerImpl.getManager().logIn(new CLCClientSession(true), new ServerInformation(true));
        // Both downloads share one list of events; the name prefix in each entry tells them apart.
        ReferenceDataItemDownloadResponse started = proxy.downloadItem(request(files + "dbsnp.clc", "dbsnp"), callback("dbsnp", heard));
        assertEquals(ReferenceDataItemDownloadResponse.ReferenceDataItemDownloadResponseType.STARTED, started.getType());
        // The list is passed as the failure message, so a timeout shows which events did arrive.
        assertTrue(Gui.await(() -> heard.contains("dbsnp completed")), heard.toString());
        // The file ends up at the request's location folder plus the file name, with the content
        // the server served.
        assertEquals("variants dbSNP 151\n", Files.readString(serverReferences.resolve("homo_sapiens/dbsnp/v151/dbsnp.clc")));

        // ClinVar's file is not on the reference data server: the server's download fails, and its retry succeeds once it is.
        ReferenceDataItemDownloadResponse clinvar = proxy.downloadItem(request(files + "clinvar.clc", "clinvar"), callback("clinvar", heard));
        // A prefix match, because onFailure appends the failure message after "failed: ".
        assertTrue(Gui.await(() -> heard.stream().anyMatch(h -> h.startsWith("clinvar failed"))), heard.toString());
        // The token from the start response identifies the download for status queries and for the
        // retry.
        assertEquals(ReferenceDataItemDownloadStatusType.FAILED, proxy.queryDownloadItemStatus(clinvar.getToken()).getStatusType());
        // The file is added only after the failure was observed, so the first attempt is certain
        // to have failed.
        QiagenSets.addClinVar(dir);
        assertEquals(ReferenceItemDownloadRetryResult.RETRY_REQUESTED, proxy.retryItem(clinvar.getToken()));
        assertTrue(Gui.await(() -> heard.contains("clinvar completed")), heard.toString());
        assertTrue(Files.exists(serverReferences.resolve("homo_sapiens/clinvar/2024/clinvar.clc")));
    }

    private static ReferenceDataItemDownloadRequest request(String url, String name) {
        // Any name other than "dbsnp" gets the ClinVar folder.
        String location = name.equals("dbsnp") ? "homo_sapiens/dbsnp/v151" : "homo_sapiens/clinvar/2024";
        return new ReferenceDataItemDownloadRequest(url, "", location, name, ReferenceDataLocation.SERVER);
    }

    private static BiomedicalReferenceDataItemDownloadCallback callback(String name, List<String> heard) {
        // Every event appends a string built from the item name and the event; onFailure also
        // keeps the message and ignores the exception.
        return new BiomedicalReferenceDataItemDownloadCallback() {
            @Override
            public void onCompleted() {
                heard.add(name + " completed");
            }

            @Override
            public void onCancelled() {
                heard.add(name + " cancelled");
            }

            @Override
            public void onFailure(String message, Exception e) {
                heard.add(name + " failed: " + message);
            }

            @Override
            public void onSuspended() {
                heard.add(name + " suspended");
            }

            @Override
            public void onResumed() {
                heard.add(name + " resumed");
            }

            @Override
            public void onRetry() {
                heard.add(name + " retried");
            }
        };
    }
}
