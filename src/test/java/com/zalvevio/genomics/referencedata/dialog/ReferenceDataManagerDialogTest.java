package com.zalvevio.genomics.referencedata.dialog;

import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.framework.components.listing.GroupedStyledList;
import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.referencedata.ReferenceModelLocation;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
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
        Workbench.write(Files.createDirectories(location.resolve("homo_sapiens/sequence/hg38")), "hg38.clc", "sequence");
        ReferenceDataFiles.settings(location, ReferenceDataFiles.serverFolder(dir.resolve("server")), Files.createDirectories(dir.resolve("temp")));
        Workbench wb = new Workbench();
        assertTrue(ReferenceDataFiles.await(() -> !ReferenceDataManagerFactory.getPersistenceModelManager().getDownloadedReferences(ReferenceModelLocation.LOCAL)
                .getReferenceDataFor("homo_sapiens", "sequence", "hg38").isEmpty()));

        String printed = wb.run("run", "Manage Reference Data");
        assertTrue(printed.startsWith("Action: Manage Reference Data"), printed);
        ReferenceDataManagerDialog dialog = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof ReferenceDataManagerDialog && w.isShowing()) {
                dialog = (ReferenceDataManagerDialog) w;
            }
        }
        assertEquals("Manage Reference Data", dialog.getTitle());
        List<String> labels = texts(dialog);
        assertTrue(labels.containsAll(List.of("Download Genomes", "QIAGEN Sets", "Custom Sets", "Imported Data")), labels.toString());
        assertTrue(labels.stream().anyMatch(t -> t.contains("<h2>Reference Data Manager</h2>")), "the intro is shown first");
        assertEquals(ReferenceLocation.LOCAL, find(dialog, JComboBox.class).getSelectedItem());

        // The first kind, the genome repository, lists its organisms by classification.
        ReferenceDataManagerDialog rdm = dialog;
        assertTrue(ReferenceDataFiles.await(() -> rows(rdm.getCurrentList()).equals(List.of("VERTEBRATES", "    Homo sapiens - 1"))), rows(rdm.getCurrentList()).toString());
        SwingUtilities.invokeAndWait(() -> rdm.selectPanel("QIAGEN Sets"));
        assertTrue(ReferenceDataFiles.await(() -> rows(rdm.getCurrentList()).equals(List.of("REFERENCE DATA SETS", "    " + ReferenceDataFiles.SET_NAME,
                "REFERENCE DATA ELEMENTS", "    dbSNP", "    Sequence"))),
                rows(rdm.getCurrentList()).toString());
        // Control-Tab moves on to the next kind.
        GroupedStyledList<?, ?> qiagenList = rdm.getCurrentList();
        SwingUtilities.invokeAndWait(() -> rdm.getRootPane().dispatchEvent(new KeyEvent(rdm.getRootPane(), KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED)));
        assertNotSame(qiagenList, rdm.getCurrentList());
        SwingUtilities.invokeAndWait(rdm::dispose);
    }

    private static List<String> rows(GroupedStyledList<?, ?> list) {
        return list == null ? List.of() : list.getRowTexts();
    }

    private static List<String> texts(Container c) {
        List<String> result = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && child.isShowing() && ((JLabel) child).getText() != null) {
                result.add(((JLabel) child).getText());
            }
            if (child instanceof Container) {
                result.addAll(texts((Container) child));
            }
        }
        return result;
    }

    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c) && c.isShowing()) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
