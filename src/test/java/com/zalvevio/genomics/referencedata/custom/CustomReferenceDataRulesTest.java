/*
 * Checks the rules custom reference data sets keep when they are stored, exported and imported.
 * The static temporary folder and the facade are set up once in start and shared by both tests.
 * start writes Imported/Panel with a genes object and a targets object, and builder turns those
 * into one element per role. The first test uses the facade to check locking, stale and deleted
 * edits and duplicate roles. The second exports a set and imports it back through importFile: once
 * stopped partway, and once from a package that lacks one item's data.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataElementBuilder;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataException;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataItemBuilder;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFacade;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataExportCallback;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataExportFacade;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataExportRequest;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataImportCallback;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataImportElementAction;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataImportElementOption;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataImportFacade;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataImportRequest;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataObjectImportListener;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataObjectImportListenersRegistry;
import com.zalvevio.genomics.referencedata.util.ReferenceDataProcess;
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
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CustomReferenceDataRulesTest {
    /**
     * Static so that the single folder prepared in start serves every test in the class; both
     * tests read and write the same reference location.
     */
    @TempDir
    static Path dir;
    private static Path location;
    private static CustomReferenceDataFacadeInternal facade;

    @BeforeAll
    static void start() throws Exception {
        location = dir.resolve("refs/CLC_References");
        Path panel = Files.createDirectories(location.resolve("Imported/Panel"));
        Workbench.write(panel, "genes.clc", "gene A\n");
        Workbench.write(panel, "targets.clc", "chr1\t10\t20\n");
        ReferenceDataFiles.settings(location, ReferenceDataFiles.serverFolder(dir.resolve("server")), Files.createDirectories(dir.resolve("temp")));
        new Workbench();
        facade = CustomReferenceDataFacadeInternal.getInstance();
    }

    /**
     * Begins a local set with an empty description and gives each role one element holding the two
     * Panel items, genes then targets. The builder is returned unfinished, so the caller picks
     * finish or finishReturnDataSet and sees any rule the finish enforces. For example,
     * builder("Twice", "panel", "panel") yields two elements with the same role.
     */
    private static CustomReferenceDataSetBuilderInternal builder(String name, String... roles) {
        CustomReferenceDataSetBuilderInternal builder = facade.beginCreateCustomDataSet();
        builder.setName(name).setDescription("").setDataSetLocation(CustomDataSetLocation.LOCAL);
        for (String role : roles) {
            CustomReferenceDataElementBuilder element = builder.beginElement();
            element.setRole(role);
            for (String item : new String[]{"genes", "targets"}) {
                CustomReferenceDataItemBuilder itemBuilder = element.beginItem();
                itemBuilder.setUrlBean(new ClcUrlBean(item, "clc://local/CLC_References/Imported/Panel/" + item));
                itemBuilder.finish();
            }
            element.finish();
        }
        return builder;
    }

    @Test
    void lockedSetsAreNotEditedOrDeletedAndAnEditOfAnOutdatedOrDeletedSetIsRefused() {
        CustomReferenceDataSet set = builder("Shared set", "panel").finishReturnDataSet();
        // While the set is locked, both an edit and a delete are refused; the message is built
        // from the set name, so "Shared set" gives "Shared set is locked".
        facade.lock(set);
        assertEquals("Shared set is locked", assertThrows(CustomReferenceDataLockedException.class, () -> facade.beginEditCustomDataSet(set)).getMessage());
        assertThrows(CustomReferenceDataLockedException.class, () -> facade.deleteCustomDataSet(set));
        facade.unlock(set);

        // Two users edit the same version: the second is told that the set was modified.
        CustomReferenceDataSetBuilderInternal first = facade.beginEditCustomDataSet(set).copyFromIncludeElements(set);
        // Both builders start from the same stored version. Once first.finish stores its change
        // the version moves on, so second.finish is refused and its description is never stored.
        CustomReferenceDataSetBuilderInternal second = facade.beginEditCustomDataSet(set).copyFromIncludeElements(set);
        first.setDescription("first");
        first.finish();
        second.setDescription("second");
        assertEquals("The data set has been modified", assertThrows(CustomReferenceDataConcurrentUpdateException.class, second::finish).getMessage());
        CustomReferenceDataSet stored = facade.getDataSetById(set.getId());
        // Two edits give version 2 in the manager test and one gives 1 here, so each accepted edit
        // adds one; "first 1" shows that only the first edit was kept.
        assertEquals("first 1", stored.getDescription() + " " + stored.getVersion());

        // The edit is begun before the set is deleted, so finish finds no set with its id and
        // reports that the set might have been deleted.
        CustomReferenceDataSetBuilderInternal late = facade.beginEditCustomDataSet(stored).copyFromIncludeElements(stored);
        facade.deleteCustomDataSet(stored);
        assertEquals("The data set could not be found. It might have been deleted.",
                assertThrows(CustomReferenceDataConcurrentUpdateException.class, late::finish).getMessage());
        // A role is used once in a set.
        assertEquals("Multiple elements with role panel", assertThrows(CustomReferenceDataException.class, () -> builder("Twice", "panel", "panel").finish()).getMessage());
        // With Shared set deleted, an empty list shows that neither the refused duplicate-role set
        // nor the refused edits stored a set.
        assertTrue(facade.getDataSets(CustomDataSetLocation.LOCAL).isEmpty());
    }

    @Test
    void anImportThatIsStoppedRollsBackAndOneMissingAFileFailsForItsRole() throws Exception {
        CustomReferenceDataSet set = builder("Panel set", "panel").finishReturnDataSet();
        // panel.cpc is the package imported twice below: once whole, and once rewritten without
        // its genes entries.
        File exported = dir.resolve("panel.cpc").toFile();
        List<String> exportOutcome = new ArrayList<>();
        // The export runs in the background and reports through the callback; Gui.await waits
        // until an outcome is recorded, and the next line requires it to be exactly completed.
        CustomReferenceDataExportFacade.getInstance().startExporting(new CustomReferenceDataExportRequest(set, set.getElements(), exported), new CustomReferenceDataExportCallback() {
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
        assertTrue(Gui.await(() -> !exportOutcome.isEmpty()));
        assertEquals(List.of("completed"), exportOutcome);
        // The set and the Panel bundle are removed after the export, so the import starts with
        // neither in place and anything found afterwards was made by the import itself.
        facade.deleteCustomDataSet(set);
        ReferenceDataBundleFacade.getInstance().delete(new ReferenceDataBundle("Panel", ReferenceDataLocation.LOCAL));

        // The user stops the import once its first object is in.
        ReferenceDataObjectImportListener stopper = (target, url, ps) -> {
            // Runs after each object is imported and stops every ReferenceDataProcess still
            // running. The reason CANCELLED is set before doStop, and the import is then expected
            // to end in onCancelled rather than onFailed.
            for (ClcProcess p : WorkbenchManager.getSharedInstance().getProcessManager().getProcesses()) {
                if (p instanceof ReferenceDataProcess && !p.isDone()) {
                    p.setTerminationReason(ClcProcess.TerminationReason.CANCELLED);
                    p.doStop();
                }
            }
        };
        // Registered only around this import; removing it right after lets the import of the
        // incomplete package run to its own end.
        ReferenceDataObjectImportListenersRegistry.addListener(stopper);
        assertEquals("cancelled", importFile(exported));
        ReferenceDataObjectImportListenersRegistry.removeListener(stopper);
        assertFalse(Files.exists(location.resolve("Imported/Panel")), "the folders and the object it imported are removed");
        assertTrue(facade.getDataSets(CustomDataSetLocation.LOCAL).isEmpty(), "the set it created is deleted");

        // A file without the data of an item.
        File incomplete = dir.resolve("incomplete.cpc").toFile();
        // Copies the exported package entry by entry but leaves out every entry whose name starts
        // with genes, so only the genes item lacks its data.
        try (ZipFile zip = new ZipFile(exported); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(incomplete))) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                if (!e.getName().startsWith("genes")) {
                    out.putNextEntry(new ZipEntry(e.getName()));
                    zip.getInputStream(e).transferTo(out);
                    out.closeEntry();
                }
            }
        }
        // The failure names the role and the missing entry, genes.clc.gz; importFile adds the
        // "failed: " prefix.
        assertEquals("failed: Error importing: For role panel: File not found: genes.clc.gz", importFile(incomplete));
    }

    /**
     * Imports the package into the local set and reference locations, with the single action
     * IMPORT for role panel, and returns the first outcome recorded: completed, cancelled, or
     * "failed: " plus the message. startImporting returns before the outcome arrives, so the
     * method waits with Gui.await, and the assertion fails if nothing is recorded.
     * onDataSetCreated records nothing because only the end of the import is compared.
     */
    private static String importFile(File file) throws InterruptedException {
        List<String> outcome = new ArrayList<>();
        CustomReferenceDataImportFacade.getInstance().startImporting(new CustomReferenceDataImportRequest(file, CustomDataSetLocation.LOCAL, ReferenceDataLocation.LOCAL,
                List.of(new CustomReferenceDataImportElementAction("panel", CustomReferenceDataImportElementOption.IMPORT))), new CustomReferenceDataImportCallback() {
            @Override
            public void onDataSetCreated(CustomReferenceDataSet newDataSet) {
            }

            @Override
            public void onCompleted() {
                outcome.add("completed");
            }

            @Override
            public void onCancelled() {
                outcome.add("cancelled");
            }

            @Override
            public void onFailed(String message, Exception e) {
                outcome.add("failed: " + message);
            }
        });
        assertTrue(Gui.await(() -> !outcome.isEmpty()));
        return outcome.get(0);
    }
}
