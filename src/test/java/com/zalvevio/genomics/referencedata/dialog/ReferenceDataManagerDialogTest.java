/*
 * Puts one sequence item into the local reference location, opens the reference data manager
 * through the workbench's Manage Reference Data action, and checks what the dialog shows: its
 * title, the four kind labels, the intro, the LOCAL location and the grouped rows of the first two
 * kinds. The reference settings are written before the Workbench is constructed. The test then
 * waits for the persistence model to report the item before running the action, so the first list
 * has data. It ends by checking that Control-Tab swaps the current list, and then disposes the
 * dialog.
 */
package com.zalvevio.genomics.referencedata.dialog;

import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.framework.components.listing.GroupedStyledList;
import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.referencedata.ReferenceModelLocation;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReferenceDataManagerDialogTest {
    @TempDir
    Path dir;

    @Test
    void manageReferenceDataOpensTheDialogWithItsContributionsIntroLocationAndLists() throws Exception {
        Path location = dir.resolve("refs/CLC_References");
        // The folder path is organism, kind, then name; the wait below looks the item up by
        // exactly these three parts.
        Workbench.write(Files.createDirectories(location.resolve("homo_sapiens/sequence/hg38")), "hg38.clc", "sequence");
        ReferenceDataFiles.settings(location, ReferenceDataFiles.serverFolder(dir.resolve("server")), Files.createDirectories(dir.resolve("temp")));
        Workbench wb = new Workbench();
        assertTrue(Gui.await(() -> !ReferenceDataManagerFactory.getPersistenceModelManager().getDownloadedReferences(ReferenceModelLocation.LOCAL)
                .getReferenceDataFor("homo_sapiens", "sequence", "hg38").isEmpty()));

        String printed = wb.run("run", "Manage Reference Data");
        assertTrue(printed.startsWith("Action: Manage Reference Data"), printed);
        ReferenceDataManagerDialog dialog = null;
        // Scans every window and keeps the last showing match. If none is showing, dialog stays
        // null and the getTitle call below throws.
        for (Window w : Window.getWindows()) {
            if (w instanceof ReferenceDataManagerDialog && w.isShowing()) {
                dialog = (ReferenceDataManagerDialog) w;
            }
        }
        assertEquals("Manage Reference Data", dialog.getTitle());
        // Only showing labels with text are collected, and containsAll ignores their order and any
        // extra labels.
        List<String> labels = Gui.showing(dialog, JLabel.class, l -> l.getText() != null).stream().map(JLabel::getText).toList();
        assertTrue(labels.containsAll(List.of("Download Genomes", "QIAGEN Sets", "Custom Sets", "Imported Data")), labels.toString());
        assertTrue(labels.stream().anyMatch(t -> t.contains("<h2>Reference Data Manager</h2>")), "the intro is shown first");
        assertEquals(ReferenceLocation.LOCAL, Gui.showing(dialog, JComboBox.class, c -> true).get(0).getSelectedItem());

        // The first kind, the genome repository, lists its organisms by classification.
        ReferenceDataManagerDialog rdm = dialog;
        // Rows are a group header followed by its members indented by four spaces. The condition
        // is awaited because the list may not be built yet when the dialog first shows.
        assertTrue(Gui.await(() -> rows(rdm.getCurrentList()).equals(List.of("VERTEBRATES", "    Homo sapiens - 1"))), rows(rdm.getCurrentList()).toString());
        SwingUtilities.invokeAndWait(() -> rdm.selectPanel("QIAGEN Sets"));
        assertTrue(Gui.await(() -> rows(rdm.getCurrentList()).equals(List.of("REFERENCE DATA SETS", "    " + ReferenceDataFiles.SET_NAME,
                "REFERENCE DATA ELEMENTS", "    dbSNP", "    Sequence"))),
                rows(rdm.getCurrentList()).toString());
        // Control-Tab moves on to the next kind.
        GroupedStyledList<?, ?> qiagenList = rdm.getCurrentList();
        // Dispatching inside invokeAndWait means the event has been handled on the event thread
        // before assertNotSame compares the lists.
        SwingUtilities.invokeAndWait(() -> rdm.getRootPane().dispatchEvent(new KeyEvent(rdm.getRootPane(), KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED)));
        assertNotSame(qiagenList, rdm.getCurrentList());
        SwingUtilities.invokeAndWait(rdm::dispose);
    }

    /**
     * The current list can be null before any kind has built one; returning an empty list lets an
     * awaited condition be false instead of throwing.
     */
    private static List<String> rows(GroupedStyledList<?, ?> list) {
        return list == null ? List.of() : list.getRowTexts();
    }
}
