/*
 * Checks the rules around data packages (bundles) through the facade singleton that both tests
 * share. It covers name validation messages, unrecognized or unreadable package files, the refusal
 * to rebundle a finalized bundle, and the result for an empty folder. It also runs an export,
 * delete and import round trip that reports each imported folder and object to registered
 * listeners. start runs once for the class, so the static temp directory, the reference settings
 * and the data folders "kit" and "empty" are shared. folder looks these folders up by name in the
 * "data" persistence model. The second test deletes Kit before importing it again, so the import
 * does not collide with the bundle it came from.
 */
package com.zalvevio.genomics.referencedata.bundle;

import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.genomics.referencedata.bundle.detail.ReferenceDataBundleDetailBuilder;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleExportCallback;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleExportRequest;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleImportCallback;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleImportPreviewRequest;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleImportRequest;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleMetadataReader;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleNameValidator;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataContainerImportListener;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataContainerImportListenersRegistry;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataObjectImportListener;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataObjectImportListenersRegistry;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReferenceDataBundleRulesTest {
    @TempDir
    static Path dir;
    private static ReferenceDataBundleFacade facade;

    @BeforeAll
    static void start() throws Exception {
        // createDirectories returns the path it made, so the location can be passed straight on to
        // the settings.
        Path location = Files.createDirectories(dir.resolve("refs/CLC_References"));
        ReferenceDataFiles.settings(location, ReferenceDataFiles.serverFolder(dir.resolve("server")), Files.createDirectories(dir.resolve("temp")));
        // "kit" holds amplicons at its top level and primers in a subfolder, which gives the
        // import one nested folder to report.
        Path kit = Files.createDirectories(dir.resolve("data/kit/primers"));
        Workbench.write(kit.getParent(), "amplicons.clc", "chr2\t5\t50\n");
        Workbench.write(kit, "primers.clc", "ACGT\n");
        Files.createDirectories(dir.resolve("data/empty"));
        // The property is set before the Workbench is created; folder later resolves "kit" and
        // "empty" inside the "data" model.
        System.setProperty("data.location", dir.resolve("data").toString());
        new Workbench();
        facade = ReferenceDataBundleFacade.getInstance();
    }

    private static PersistenceContainer folder(String name) throws Exception {
        PersistenceContainer data = (PersistenceContainer) PersistenceModelManager.getInstance().getPersistenceModelByName("data", false);
        // A one-element path, so only direct children of the data folder are found; "kit" resolves
        // to data/kit. The cast fails if the object is not a container.
        return (PersistenceContainer) PersistenceUtil.getObjectFromPath(new String[]{name}, data);
    }

    @Test
    void badNamesAndFilesThatAreNotDataPackagesAreReported() throws Exception {
        // Each rule gives its own message: a leading dot, a slash, or leading or trailing spaces.
        // A space inside the name is allowed, and the validator returns null for a valid name.
        assertEquals("The name must not start with '.'", ReferenceDataBundleNameValidator.describeErrorByBundleName(".kit"));
        assertEquals("The name must not contain '/'", ReferenceDataBundleNameValidator.describeErrorByBundleName("kit/v2"));
        assertEquals("The name must not have leading or trailing spaces", ReferenceDataBundleNameValidator.describeErrorByBundleName(" kit"));
        assertNull(ReferenceDataBundleNameValidator.describeErrorByBundleName("kit v2"));

        // A valid zip that holds only a readme, so the file can be opened but is not recognized as
        // a package; the missing file below fails earlier, as unreadable.
        File zip = dir.resolve("other.cpd").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("not a data package".getBytes());
            out.closeEntry();
        }
        // A prefix match, because the message continues after the file path.
        assertTrue(assertThrows(ReferenceDataBundleException.class, () -> ReferenceDataBundleMetadataReader.getBundleName(zip)).getMessage()
                .startsWith("The Data Package file format could not be recognized in file " + zip));
        File missing = dir.resolve("missing.cpd").toFile();
        assertTrue(assertThrows(ReferenceDataBundleException.class, () -> facade.previewBundleFromFile(new ReferenceDataBundleImportPreviewRequest(missing)))
                .getMessage().startsWith("The Data Package file format could not be read in file " + missing));
    }

    @Test
    void aFinalizedBundleTakesNoMoreAndAnImportTellsTheListenersOfEachFolderAndObject() throws Exception {
        // The detail set here is what getBundleDetail must return after the export and import
        // round trip at the end.
        ReferenceDataBundleFromContainerRequest request = new ReferenceDataBundleFromContainerRequest("Kit", ReferenceDataLocation.LOCAL, folder("kit"));
        request.setDetail(new ReferenceDataBundleDetailBuilder(WorkbenchManager.getSharedInstance()).setDescription("Amplicon kit").done());
        assertEquals(ReferenceDataBundleResponse.ReferenceDataBundleResponseType.STARTED,
                facade.startBundlingFromContainer(request, ReferenceDataBundleCallback.NULL_INSTANCE).getStatusType());
        ReferenceDataBundle kit = new ReferenceDataBundle("Kit", ReferenceDataLocation.LOCAL);
        // Bundling runs in the background, so the checks below wait until it has ended.
        assertTrue(Gui.await(() -> !facade.isCurrentlyBundling(kit)));
        assertTrue(facade.existsAndFinalized(kit));
        // Previewing the same folder again reports the bundle as already finalized, and starting
        // it again throws with the exact message below.
        assertEquals(ReferenceDataBundlePreview.OverallOutcome.BUNDLE_FINALIZED,
                facade.previewBundling(new ReferenceDataBundleRequest("Kit", ReferenceDataLocation.LOCAL, ObjectToBundleHelper.getRootedInExclusive(folder("kit"))))
                        .getOverallOutcome());
        assertEquals("Bundle Kit has already been finalized", assertThrows(ReferenceDataBundleException.class,
                () -> facade.startBundlingFromContainer(new ReferenceDataBundleFromContainerRequest("Kit", ReferenceDataLocation.LOCAL, folder("kit")),
                        ReferenceDataBundleCallback.NULL_INSTANCE)).getMessage());
        // An empty folder gives a NOTHING_TO_BUNDLE response rather than an exception.
        assertEquals(ReferenceDataBundleResponse.ReferenceDataBundleResponseType.NOTHING_TO_BUNDLE,
                facade.startBundlingFromContainer(new ReferenceDataBundleFromContainerRequest("Empty", ReferenceDataLocation.LOCAL, folder("empty")),
                        ReferenceDataBundleCallback.NULL_INSTANCE).getStatusType());

        File exported = dir.resolve("kit.cpd").toFile();
        // Synchronized because the export callback adds to it from another thread.
        List<String> exportOutcome = Collections.synchronizedList(new ArrayList<>());
        facade.startExporting(new ReferenceDataBundleExportRequest(kit, exported), new ReferenceDataBundleExportCallback() {
            @Override
            public void onCompleted() {
                exportOutcome.add("completed");
            }

            @Override
            public void onCancelled() {
                exportOutcome.add("cancelled");
            }

            @Override
            public void onFailed(String message, Exception e) {
                exportOutcome.add(message);
            }
        });
        // Waits for any outcome at all; the next check then demands exactly one "completed", so a
        // failure message would appear in the assertion.
        assertTrue(Gui.await(() -> !exportOutcome.isEmpty()));
        assertEquals(List.of("completed"), exportOutcome);
        // Removing the bundle lets the import below recreate it under the same name.
        facade.delete(kit);

        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        ReferenceDataObjectImportListener objects = (target, url, ps) -> heard.add("object " + url);
        ReferenceDataContainerImportListener folders = (target, container) -> heard.add("folder " + container.getName());
        // The listeners are registered only around the import and removed right after it, so only
        // that import's events are recorded.
        ReferenceDataObjectImportListenersRegistry.addListener(objects);
        ReferenceDataContainerImportListenersRegistry.addListener(folders);
        assertEquals("Kit", facade.previewBundleFromFile(new ReferenceDataBundleImportPreviewRequest(exported)).getBundleName());
        facade.importBundleFromFile(new ReferenceDataBundleImportRequest(exported, ReferenceDataLocation.LOCAL), ReferenceDataBundleImportCallback.NULL_INSTANCE);
        assertTrue(Gui.await(() -> !facade.isCurrentlyImporting(kit)));
        ReferenceDataObjectImportListenersRegistry.removeListener(objects);
        ReferenceDataContainerImportListenersRegistry.removeListener(folders);
        // Sorting makes the comparison independent of event order; "folder" entries sort before
        // "object" entries.
        List<String> sorted = new ArrayList<>(heard);
        Collections.sort(sorted);
        assertEquals(List.of("folder Kit", "folder primers", "object clc://local/CLC_References/Imported/Kit/Metadata",
                "object clc://local/CLC_References/Imported/Kit/amplicons", "object clc://local/CLC_References/Imported/Kit/primers/primers"), sorted);
        // The details came in first and were read again.
        assertEquals("object clc://local/CLC_References/Imported/Kit/Metadata", heard.get(1));
        // The description given before export survives the export, the delete and the import.
        assertEquals("Amplicon kit", facade.getBundleDetail(kit).getDescription());
    }
}
