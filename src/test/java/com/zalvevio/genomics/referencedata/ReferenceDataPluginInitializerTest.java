/*
 * Starts a workbench on a prepared server and reference location, then checks what plugin start-up
 * leaves behind. It checks the reference data manager's tabs in order, the number of entries in
 * each contribution and listener registry, and the removal of a download left in the temporary
 * folder. It also checks that a reference version found on disk, but missing from the list of
 * downloaded references, gets adopted. That adoption depends on the server's catalogue being read,
 * so it is polled rather than checked at once.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.genomics.base.referencedata.ReferenceDataContributionRegistry;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerContribution;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerContributionRegistry;
import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataDownloadOnImportContributionRegistry;
import com.zalvevio.genomics.referencedata.custom.table.CustomReferenceDataTableContributionRegistry;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataContainerImportListenersRegistry;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataObjectImportListenersRegistry;
import com.zalvevio.genomics.referencedata.importexport.rollback.ReferenceDataImportRollbackContributionRegistry;
import com.zalvevio.referencedata.ReferenceModelLocation;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReferenceDataPluginInitializerTest {
    @TempDir
    Path dir;

    @Test
    void registersContributionsAndChecksTheLocalReferencesWhenLaunchingIsDone() throws Exception {
        // This is the path the default location resolves to once workbench.home is set to dir/refs
        // below. The file placed here therefore sits in the location the workbench actually uses.
        Path location = dir.resolve("refs/CLC_References");
        // A reference version already in the location, but not in its list of downloaded references.
        Workbench.write(Files.createDirectories(location.resolve("homo_sapiens/sequence/hg38")), "hg38.clc", "sequence");
        // A download left over from an earlier run.
        Path temp = Files.createDirectories(dir.resolve("temp"));
        Path leftover = Files.createDirectories(temp.resolve("wb-old"));
        // One tab-separated entry: the kind dir, the leftover folder's path, and an empty last
        // field. Start-up is expected to delete the folder it names.
        Workbench.write(temp, "temp-data-downloads.txt", "dir\t" + leftover + "\t\n");
        // settings also sets referencedata.location, which is cleared right after. The call is
        // still needed for the served folder, the temporary folder and the genome definitions.
        ReferenceDataFiles.settings(location, ReferenceDataFiles.serverFolder(dir.resolve("server")), temp);
        // A plain start: the location is the default one, CLC_References in the workbench's home.
        System.clearProperty("referencedata.location");
        System.setProperty("workbench.home", dir.resolve("refs").toString());

        // Constructing the workbench runs plugin start-up, which fills the registries checked
        // below.
        new Workbench();

        List<String> captions = new ArrayList<>();
        for (ReferenceDataManagerContribution c : ReferenceDataManagerContributionRegistry.getContributions()) {
            captions.add(c.getCaption());
        }
        // The order of captions is asserted, not just their presence, so registering the tabs in
        // another order fails here.
        assertEquals(List.of("Download Genomes", "QIAGEN Sets", "Custom Sets", "Imported Data"), captions);
        assertEquals(2, ReferenceDataContributionRegistry.getContributions().size());
        assertEquals(1, CustomReferenceDataDownloadOnImportContributionRegistry.getContributions().size());
        assertEquals(1, CustomReferenceDataTableContributionRegistry.getContributions().size());
        assertEquals(2, ReferenceDataObjectImportListenersRegistry.getListeners().size());
        assertEquals(1, ReferenceDataContainerImportListenersRegistry.getListeners().size());
        assertEquals(1, ReferenceDataImportRollbackContributionRegistry.getContributions().size());

        // Checked without waiting, so the cleanup must have finished by the time the constructor
        // returns.
        assertFalse(Files.exists(leftover), "the leftover download is cleaned up");
        ReferencePersistenceModelManager models = ReferenceDataManagerFactory.getPersistenceModelManager();
        // The version found in the location is added to the downloaded references once the server's list is in.
        assertTrue(Gui.await(() -> !models.getDownloadedReferences(ReferenceModelLocation.LOCAL)
                .getReferenceDataFor("homo_sapiens", "sequence", "hg38").isEmpty()));
        // The name Sequence comes from the seq-hs row of the server's elements.tsv, which has the
        // same organism, location and version as the folder found on disk.
        DownloadedReferenceData found = models.getDownloadedReferences(ReferenceModelLocation.LOCAL).getReferenceDataFor("homo_sapiens", "sequence", "hg38").get(0);
        assertEquals("Sequence", found.getName());
    }
}
