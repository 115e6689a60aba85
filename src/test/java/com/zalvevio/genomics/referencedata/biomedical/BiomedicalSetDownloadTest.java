/*
 * Finds the human set by search, downloads it as a whole, and then deletes it through the
 * confirmation dialog. It checks both the files under the location and the list of downloaded
 * references, and it checks that Download is turned off while the whole set is present.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.dialog.ManagerWindow;
import com.zalvevio.referencedata.ReferenceModelLocation;
import com.zalvevio.testsupport.Gui;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BiomedicalSetDownloadTest {
    @TempDir
    Path dir;

    @Test
    void downloadsASetFoundBySearchIntoTheLocationAndDeletesIt() throws Exception {
        ManagerWindow rdm = ManagerWindow.open(QiagenSets.start(dir, "licenses/dbsnp.txt"));
        rdm.show("QIAGEN Sets", QiagenSets.SET);
        // The set's row in sets.tsv has organism homo_sapiens, so the search text sapiens matches
        // it.
        rdm.search("sapiens");
        Gui.awaitText("Version: 1.0, Reference Data Set");
        rdm.click("Download");
        Path location = dir.resolve("refs/CLC_References/homo_sapiens");
        // One Download on the set fetches both of its elements, each into its own
        // organism/location/version folder.
        assertTrue(Gui.await(() -> Files.exists(location.resolve("sequence/hg38/hg38.clc")) && Files.exists(location.resolve("dbsnp/v151/dbsnp.clc"))));
        assertEquals("variants dbSNP 151\n", Files.readString(location.resolve("dbsnp/v151/dbsnp.clc")));
        assertTrue(Gui.await(() -> downloaded("sequence", "hg38") && downloaded("dbsnp", "v151")));
        // Once the whole set is there, it can be deleted but not downloaded again.
        JButton download = Gui.await(JButton.class, b -> "Download".equals(b.getText()));
        // The button is polled because it is disabled only after both elements are listed.
        assertTrue(Gui.await(() -> !download.isEnabled()));

        // clickLater is used because Delete opens a modal confirmation that would block a plain
        // click; Gui.answer then confirms it and returns the dialog's message.
        rdm.clickLater("Delete");
        assertTrue(Gui.answer(JOptionPane.YES_OPTION).startsWith("This will delete all downloaded elements from the Reference Data Set: " + ReferenceDataFiles.SET_NAME));
        assertTrue(Gui.await(() -> !Files.exists(location.resolve("sequence/hg38")) && !Files.exists(location.resolve("dbsnp/v151"))));
        assertTrue(Gui.await(() -> !downloaded("sequence", "hg38") && !downloaded("dbsnp", "v151")));
        rdm.close();
    }

    /**
     * Reads the workbench's local list of downloaded references; an empty result means the version
     * is not listed.
     */
    private static boolean downloaded(String location, String version) {
        return !ReferenceDataManagerFactory.getPersistenceModelManager().getDownloadedReferences(ReferenceModelLocation.LOCAL)
                .getReferenceDataFor("homo_sapiens", location, version).isEmpty();
    }
}
