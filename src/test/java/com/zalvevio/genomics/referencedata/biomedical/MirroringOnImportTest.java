/*
 * Imports an archive of dbSNP's reference object into the local location and expects it to count
 * as a mirror of that element, with the manager showing it as downloaded. It then removes the
 * folder and the list entry as another workbench sharing the location would. After notifyWasStale,
 * the reloaded list no longer has dbSNP and the status reverts.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadedReferencesProvider;
import com.zalvevio.referencedata.ReferenceModelLocation;
import com.zalvevio.genomics.referencedata.biomedical.mirror.BiomedicalReferenceDataMirrorFacade;
import com.zalvevio.genomics.referencedata.biomedical.mirror.EmptyBiomedicalReferenceDataMirrorListener;
import com.zalvevio.genomics.referencedata.dialog.ManagerWindow;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataImporter;
import com.zalvevio.testsupport.Gui;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MirroringOnImportTest {
    @TempDir
    Path dir;

    @Test
    void importingTheObjectOfAnElementCountsAsMirroringItAndAStaleListIsReloaded() throws Exception {
        ManagerWindow rdm = ManagerWindow.open(QiagenSets.start(dir, "licenses/dbsnp.txt"));
        rdm.show("QIAGEN Sets", "    dbSNP");
        rdm.select("    dbSNP");
        Gui.awaitText("Download status: Not downloaded");
        // The listener may append from another thread while the test thread polls, so a
        // copy-on-write list is used.
        List<String> mirrored = new CopyOnWriteArrayList<>();
        BiomedicalReferenceDataMirrorFacade.getInstance().addListener(new EmptyBiomedicalReferenceDataMirrorListener() {
            @Override
            public void onMirroredElement(ReferenceDataElement element, ReferenceDataLocation target) {
                // Entries read as the element's name and the target location, for example dbSNP
                // LOCAL.
                mirrored.add(element.getName() + " " + target);
            }
        });

        // An archive of reference data holding dbSNP's object, as another workbench exported it.
        Path archive = dir.resolve("dbsnp.zip");
        // try-with-resources closes the archive, writing its central directory, before the
        // importer opens it.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("filemapping.properties"));
            // The mapping ties the archive entry dbsnp.clc to its path under CLC_References. It is
            // written in ISO 8859-1, the encoding of Java properties files.
            zip.write("dbsnp.clc=clc://server/CLC_References/homo_sapiens/dbsnp/v151/dbsnp\n".getBytes(StandardCharsets.ISO_8859_1));
            zip.putNextEntry(new ZipEntry("dbsnp.clc"));
            zip.write("variants dbSNP 151\n".getBytes(StandardCharsets.UTF_8));
        }
        // run is called on the test thread, so the file is in place when it returns; only the
        // mirror event is polled.
        new ReferenceDataImporter(archive.toFile(), ReferenceDataLocation.LOCAL).run();

        assertEquals("variants dbSNP 151\n", Files.readString(dir.resolve("refs/CLC_References/homo_sapiens/dbsnp/v151/dbsnp.clc")));
        assertTrue(Gui.await(() -> mirrored.equals(List.of("dbSNP LOCAL"))), mirrored.toString());
        Gui.awaitText("Download status: Downloaded");

        // Another workbench sharing the location deletes dbSNP (its folder, and its entry in the list of downloaded
        // references); this workbench finds its copy of the list stale, and the reloaded list no longer has dbSNP.
        ReferencePersistenceModel model = (ReferencePersistenceModel) PersistenceModelManager.getInstance().getPersistenceModelByName("CLC_References", false);
        ReferencePersistenceContainer versions = (ReferencePersistenceContainer) PersistenceUtil.getObjectFromPath(new String[]{"homo_sapiens", "dbsnp"}, model);
        // Removing the folder leaves the list of downloaded references untouched, so its entry is
        // removed separately.
        versions.removeReference(PersistenceUtil.getObjectFromPath(new String[]{"v151"}, versions), null);
        ReferenceDataManagerFactory.getPersistenceModelManager().getDownloadedReferences(ReferenceModelLocation.LOCAL).getReferenceDatas()
                .removeIf(d -> d.getName().equals("dbSNP"));
        // Only this notice makes the workbench reload the list; without it, the status could stay
        // at Downloaded.
        ReferenceDataDownloadedReferencesProvider.getInstance().notifyWasStale(ReferenceDataLocation.LOCAL);
        Gui.awaitText("Download status: Not downloaded");
        rdm.close();
    }
}
