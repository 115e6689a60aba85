/*
 * Checks the reference data facades against one local reference data location that holds only the
 * hg38 sequence. The class-wide setup writes that file and points ReferenceDataFiles at the
 * location, a server folder and a temp folder. It then starts a Workbench and waits until the
 * local model lists hg38, because both tests share and depend on that state. One test reads data
 * locations, sets, roles and custom data sets; the other resolves clc URLs to their location and
 * loads objects from it.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.base.util.clcurl.ClcUrlFactory;
import com.zalvevio.api.clc.referencedata.ReferenceDataFacade;
import com.zalvevio.api.clc.referencedata.ReferenceDataFacadeManager;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.role.KnownRole;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.workbench.FacadeRegistry;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataFacadeManager;
import com.zalvevio.api.genomics.referencedata.ReferenceDataObjectException;
import com.zalvevio.api.genomics.referencedata.ReferenceDataObjectFacade;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataFacadeInternal;
import com.zalvevio.genomics.referencedata.datalocation.ReferenceDataLocationsFacade;
import com.zalvevio.progene.base.workflow.reference.WorkflowReferencePersistenceFacade;
import com.zalvevio.referencedata.ReferenceModelLocation;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReferenceDataFacadesTest {
    @TempDir
    static Path dir;

    private static final String HG38_URL = "clc://server/CLC_References/homo_sapiens/sequence/hg38/hg38";

    @BeforeAll
    static void start() throws Exception {
        Path location = dir.resolve("refs/CLC_References");
        // Only the sequence element of hg38 is written; there is nothing for dbSNP.
        Workbench.write(Files.createDirectories(location.resolve("homo_sapiens/sequence/hg38")), "hg38.clc", "sequence");
        ReferenceDataFiles.settings(location, ReferenceDataFiles.serverFolder(dir.resolve("server")), Files.createDirectories(dir.resolve("temp")));
        // The Workbench is started only for its side effects, and the instance is not kept.
        new Workbench();
        // The server's list is in once the version found in the location is known by its name.
        assertTrue(Gui.await(() -> !ReferenceDataManagerFactory.getPersistenceModelManager().getDownloadedReferences(ReferenceModelLocation.LOCAL)
                .getReferenceDataFor("homo_sapiens", "sequence", "hg38").isEmpty()));
    }

    @Test
    void theReferenceDataFacadeAnswersFromTheReferenceModel() {
        ReferenceDataFacade facade = ReferenceDataFacadeManager.getReferenceDataFacade();
        // The locations are copied into a list so the comparison checks both their content and
        // their order.
        assertEquals(List.of(ReferenceDataLocation.LOCAL), new ArrayList<>(facade.getAvailableDataLocations()));
        // The set named by ReferenceDataFiles.SET_NAME at version 1.0 is found, along with its
        // description.
        ReferenceDataSet set = facade.getQiagenReferenceDataSet(ReferenceDataFiles.SET_NAME, "1.0");
        assertEquals("Human genome with dbSNP", set.getDescription());
        List<String> roles = new ArrayList<>();
        for (KnownRole r : facade.getKnownRoles(NullActivity.INSTANCE).getKnownRoles()) {
            roles.add(r.getRole());
        }
        // Only the elements downloaded to a location give roles: the sequence is in the location, dbSNP is not.
        assertEquals(List.of("sequence"), roles);
        // A set is found by name and version; another version is not there.
        assertNull(facade.getQiagenReferenceDataSet(ReferenceDataFiles.SET_NAME, "2.0"));

        // The locations facade and the custom facade both see only the local location, and no
        // custom sets exist.
        assertEquals(List.of(ReferenceDataLocation.LOCAL), new ArrayList<>(ReferenceDataLocationsFacade.getInstance().getAvailableLocations()));
        CustomReferenceDataFacadeInternal custom = (CustomReferenceDataFacadeInternal) CustomReferenceDataFacadeManager.getCustomReferenceDataFacade();
        assertEquals(List.of(CustomDataSetLocation.LOCAL), new ArrayList<>(custom.getAvailableDataSetLocations()));
        assertTrue(custom.getDataSets(CustomDataSetLocation.LOCAL).isEmpty());
    }

    @Test
    void referenceUrlsResolveToTheDownloadedLocation() throws Exception {
        WorkflowReferencePersistenceFacade workflows = FacadeRegistry.get(WorkflowReferencePersistenceFacade.class);
        String local = "clc://local/CLC_References/homo_sapiens/sequence/hg38/hg38";
        // hg38 is in the local location, while hg19 was never written, so its URL maps to NONE.
        assertEquals(WorkflowReferencePersistenceFacade.DataLocation.LOCAL, workflows.getReferenceDataLocation(ClcUrlFactory.createClcUrl(local)));
        assertEquals(WorkflowReferencePersistenceFacade.DataLocation.NONE,
                workflows.getReferenceDataLocation(ClcUrlFactory.createClcUrl("clc://local/CLC_References/homo_sapiens/sequence/hg19/hg19")));

        ReferenceDataObjectFacade objects = FacadeRegistry.get(ReferenceDataObjectFacade.class);
        // The server URL is loaded from the LOCAL location and resolves back to the local URL.
        ClcObject hg38 = objects.getObject("hg38", HG38_URL, List.of(ReferenceDataLocation.LOCAL));
        assertEquals("hg38", hg38.getName());
        assertEquals(local, objects.tryResolveToReferenceUrl(hg38).getUrl());
        // hg19 is not in the location, so loading it throws an exception whose message names the
        // object and the location.
        ReferenceDataObjectException missing = assertThrows(ReferenceDataObjectException.class,
                () -> objects.getObject("hg19", "clc://server/CLC_References/homo_sapiens/sequence/hg19/hg19", List.of(ReferenceDataLocation.LOCAL)));
        assertEquals("Failed to load hg19 on LOCAL", missing.getMessage());
    }
}
