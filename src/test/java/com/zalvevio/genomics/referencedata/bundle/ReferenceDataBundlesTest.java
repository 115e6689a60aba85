/*
 * Walks the Reference Data Manager dialog through one data set's life. A navigation-area folder is
 * copied into a bundle with details, found by search and exported. A re-import is refused while
 * the data set exists; after a delete, the same file imports back with its details. Each step
 * waits with Gui.await on the UI or on files, because bundling, export and import finish in the
 * background. importWizard serves both import attempts and stops on the preview page. rows
 * collects the text of every showing list, where data sets appear indented by four spaces.
 */
package com.zalvevio.genomics.referencedata.bundle;

import com.zalvevio.api.clc.gui.search.MultiTermSearchable;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardDialog;
import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.genomics.referencedata.bundle.detail.ReferenceDataBundleDetail;
import com.zalvevio.genomics.referencedata.dialog.ManagerWindow;
import com.zalvevio.genomics.referencedata.dialog.ReferenceDataManagerDialog;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReferenceDataBundlesTest {
    @TempDir
    Path dir;

    @Test
    void aFolderOfTheNavigationAreaIsCopiedFoundExportedAndImportedBackWithItsDetails() throws Exception {
        Path location = dir.resolve("refs/CLC_References");
        Files.createDirectories(location);
        ReferenceDataFiles.settings(location, ReferenceDataFiles.serverFolder(dir.resolve("server")), Files.createDirectories(dir.resolve("temp")));
        Path panel = Files.createDirectories(dir.resolve("data/panel/annotations"));
        Workbench.write(panel.getParent(), "targets.clc", "chr1\t10\t20\n");
        Workbench.write(panel, "genes.clc", "gene A\n");
        System.setProperty("data.location", dir.resolve("data").toString());
        Workbench wb = new Workbench();
        // Opens the manager on its "Imported Data" view, where the copy, export, import and delete
        // buttons are pressed.
        ReferenceDataManagerDialog rdm = ManagerWindow.openManager(wb, "Imported Data");

        // Copy from Navigation Area: the folder, then the name and details of the data set.
        Gui.press(rdm, "Copy from Navigation Area");
        ClcWizardDialog copy = Gui.await(ClcWizardDialog.class);
        assertEquals("Copy from Navigation Area", copy.getTitle());
        Gui.select(copy, "data/panel/");
        Gui.press(copy, "Next");
        // The name field starts filled with the folder name, which is how it is found before being
        // renamed.
        JTextField name = Gui.find(copy, JTextField.class, f -> "panel".equals(f.getText()));
        Gui.onEdt(() -> name.setText("Panel v1"));
        // Fields are typed into by position; the final check shows that 1, 2 and 3 hold the
        // description, the author and the email.
        Gui.type(copy, 1, "Exome panel");
        Gui.type(copy, 2, "Ann");
        Gui.type(copy, 3, "ann@");
        // An incomplete email shows a validation message and keeps Finish disabled until a full
        // address is typed.
        assertTrue(Gui.await(() -> Gui.texts(copy).contains("Invalid email")), Gui.texts(copy).toString());
        assertFalse(Gui.find(copy, AbstractButton.class, b -> "Finish".equals(b.getText())).isEnabled());
        Gui.type(copy, 3, "ann@example.org");
        Gui.press(copy, "Finish");
        // Data sets are listed indented by four spaces, so the row text includes them.
        assertTrue(Gui.await(() -> rows(rdm).contains("    Panel v1")), rows(rdm).toString());
        ReferenceDataBundle bundle = new ReferenceDataBundle("Panel v1", ReferenceDataLocation.LOCAL);
        // Rows can appear before the copy has finished, so the file checks wait for bundling to
        // end.
        assertTrue(Gui.await(() -> !ReferenceDataBundleFacade.getInstance().isCurrentlyBundling(bundle)));
        // The copy keeps the folder structure under Imported/<data set name>, with the new name
        // replacing the folder name.
        assertTrue(Files.exists(location.resolve("Imported/Panel v1/annotations/genes.clc")));
        assertEquals("chr1\t10\t20\n", Files.readString(location.resolve("Imported/Panel v1/targets.clc")));

        // Found by a search, and shown with its details.
        JTextField search = Gui.find(rdm, JTextField.class, f -> f.isEditable());
        Gui.onEdt(() -> search.setText("panel"));
        @SuppressWarnings("unchecked")
        JList<Object> found = Gui.find(rdm, JList.class, l -> l.getModel().getSize() == 1 && l.getModel().getElementAt(0) instanceof MultiTermSearchable
                && "Panel v1".equals(((MultiTermSearchable) l.getModel().getElementAt(0)).getCaption()));
        // Selecting the found entry shows its details, which carry the author and email.
        Gui.onEdt(() -> found.setSelectedIndex(0));
        assertTrue(Gui.await(() -> Gui.texts(rdm).containsAll(List.of("Ann", "ann@example.org"))), Gui.texts(rdm).toString());

        // Exported to a file.
        Gui.press(rdm, "Export");
        ClcWizardDialog export = Gui.await(ClcWizardDialog.class);
        // The first file chooser in the wizard is taken, and its name field gets the file name.
        JFileChooser saveAs = Gui.find(export, JFileChooser.class, c -> true);
        Gui.onEdt(() -> saveAs.setCurrentDirectory(dir.toFile()));
        JTextField fileName = Gui.find(saveAs, JTextField.class, f -> true);
        Gui.onEdt(() -> fileName.setText("panel.cpd"));
        Gui.press(export, "Finish");
        File exported = dir.resolve("panel.cpd").toFile();
        // A non-empty file alone could still be partly written, so this also waits for the export
        // to end.
        assertTrue(Gui.await(() -> exported.length() > 0 && !ReferenceDataBundleFacade.getInstance().isCurrentlyExporting(bundle)));

        // Importing it back is refused while a data set of its name is there.
        Gui.press(rdm, "Import from file");
        ClcWizardDialog refused = importWizard(exported);
        assertTrue(Gui.await(() -> Gui.texts(refused).contains("Data set already exists. To overwrite it must first be deleted.")),
                Gui.texts(refused).toString());
        assertTrue(Gui.texts(refused).contains("Panel v1"), "the preview shows the name in the file");
        // While the name is taken, the preview shows the file's name and the warning, and Finish
        // stays disabled.
        assertFalse(Gui.find(refused, AbstractButton.class, b -> "Finish".equals(b.getText())).isEnabled());
        Gui.press(refused, "Cancel");
        Gui.awaitClosed(refused);

        Gui.press(rdm, "Delete");
        // Confirms the delete dialog; the wait below then needs both the row and the folder to be
        // gone.
        Gui.answer(JOptionPane.YES_OPTION);
        assertTrue(Gui.await(() -> !rows(rdm).contains("    Panel v1") && !Files.exists(location.resolve("Imported/Panel v1"))));

        Gui.press(rdm, "Import from file");
        ClcWizardDialog importing = importWizard(exported);
        Gui.press(importing, "Finish");
        assertTrue(Gui.await(() -> rows(rdm).contains("    Panel v1")), rows(rdm).toString());
        // After the import, files are stored gzip-compressed, hence the .gz suffix.
        assertTrue(Gui.await(() -> Files.exists(location.resolve("Imported/Panel v1/annotations/genes.clc.gz"))));
        ReferenceDataBundleDetail detail = ReferenceDataBundleFacade.getInstance().getBundleDetail(bundle);
        // The three details are joined with spaces so that one comparison checks them all.
        assertEquals("Exome panel Ann ann@example.org", detail.getDescription() + " " + detail.getAuthor() + " " + detail.getAuthorEmail());
        Gui.onEdt(rdm::dispose);
    }

    private static ClcWizardDialog importWizard(File file) throws Exception {
        // Waits for the wizard the caller's button press opened, picks the file and moves to the
        // preview page without finishing.
        ClcWizardDialog wizard = Gui.await(ClcWizardDialog.class);
        assertEquals("Import from File", wizard.getTitle());
        JFileChooser open = Gui.find(wizard, JFileChooser.class, c -> true);
        Gui.onEdt(() -> open.setSelectedFile(file));
        Gui.press(wizard, "Next");
        return wizard;
    }

    private static List<String> rows(ReferenceDataManagerDialog rdm) {
        List<String> rows = new ArrayList<>();
        // Only showing lists are read, and each element is turned into its display text.
        for (JList<?> l : Gui.showing(rdm, JList.class, l -> true)) {
            for (int i = 0; i < l.getModel().getSize(); i++) {
                rows.add(String.valueOf(l.getModel().getElementAt(i)));
            }
        }
        return rows;
    }
}
