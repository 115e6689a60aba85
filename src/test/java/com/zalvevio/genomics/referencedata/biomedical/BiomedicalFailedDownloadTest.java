package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadFacade;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadStatusType;
import com.zalvevio.genomics.referencedata.dialog.ManagerWindow;
import com.zalvevio.testsupport.Gui;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BiomedicalFailedDownloadTest {
    @TempDir
    Path dir;

    @Test
    void aLicenceThatCannotBeFetchedShowsItsNoticeAndAFailedDownloadIsRetried() throws Exception {
        ManagerWindow rdm = ManagerWindow.open(QiagenSets.start(dir, "licenses/dbsnp.txt"));
        rdm.show("QIAGEN Sets", "    ClinVar");
        rdm.select("    ClinVar");
        Gui.awaitText("Download status: Not downloaded");
        assertEquals("Legal notice for this data:\n\nFailed to download license text", BiomedicalElementDownloadTest.licence());

        // The server has no file for ClinVar: its download fails, and is retried once the file is there.
        rdm.click("Download");
        ReferenceDataElement clinvar = ReferenceDataManagerFactory.getPersistenceModelManager().getReferenceDataElementsLibrary().getReferenceDataElements()
                .stream().filter(e -> e.getName().equals("ClinVar")).findFirst().get();
        ReferenceDataDownloadFacade downloads = ReferenceDataDownloadFacade.getInstance();
        assertTrue(Gui.await(() -> downloads.getTokenForDownloadingElement(clinvar, ReferenceDataLocation.LOCAL) != null));
        String token = downloads.getTokenForDownloadingElement(clinvar, ReferenceDataLocation.LOCAL);
        assertTrue(Gui.await(() -> status(downloads, token) == ReferenceDataElementDownloadStatusType.FAILED), String.valueOf(status(downloads, token)));
        QiagenSets.addClinVar(dir);
        rdm.click("Retry");
        Path file = dir.resolve("refs/CLC_References/homo_sapiens/clinvar/2024/clinvar.clc");
        assertTrue(Gui.await(() -> Files.exists(file)));
        rdm.close();
    }

    private static ReferenceDataElementDownloadStatusType status(ReferenceDataDownloadFacade downloads, String token) {
        try {
            return downloads.queryDownloadElementStatus(token).getStatusType();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
