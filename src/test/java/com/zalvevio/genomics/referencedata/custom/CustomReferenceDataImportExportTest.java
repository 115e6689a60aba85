/*
 * Exports a custom data set made of one bundled object and one server element to a file. It then
 * deletes the set and the bundle and imports the file back, checking the wizard's defaults, its
 * preview options and the resulting files. server prepares the reference server folder and points
 * its dbSNP row at a workbench file with a matching checksum. start writes a sequence and the
 * Panel bundle's targets, applies the settings and waits until the sequence is listed. panelSet
 * builds the set through the internal facade. On import, the targets come from the file and dbSNP
 * is downloaded locally, so the imported dbsnp item ends up with a local URL.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardDialog;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataElementBuilder;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataItemBuilder;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFacade;
import com.zalvevio.genomics.referencedata.dialog.ManagerWindow;
import com.zalvevio.genomics.referencedata.dialog.ReferenceDataManagerDialog;
import com.zalvevio.referencedata.ReferenceModelLocation;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CustomReferenceDataImportExportTest {
    @TempDir
    Path dir;

    /** The reference data server of ReferenceDataFiles, with the dbSNP element a data file of the workbench (.clc). */
    static Path server(Path dir) throws Exception {
        // Runs first because elements.tsv is read from the same folder right after.
        ReferenceDataFiles.serverFolder(dir);
        Path dbsnp = Workbench.write(dir.resolve("files"), "dbsnp.clc", "rs1\tchr1\t5\n");
        // Copied into an ArrayList so that one line can be replaced.
        List<String> lines = new ArrayList<>(Files.readAllLines(dir.resolve("elements.tsv")));
        // Replaces the third line, so elements.tsv needs at least three lines. The row's file
        // points at the file written above, and its last field is that file's MD5.
        lines.set(2, "dbsnp-hs\tdbSNP\thomo_sapiens\tdbsnp\tDBSNP\tv151\tGRCh38\t200\tlicenses/dbsnp.txt\tfiles/dbsnp.clc\t10\t30\t" + md5(dbsnp));
        Files.write(dir.resolve("elements.tsv"), lines);
        return dir;
    }

    /** The session's locations and a bundle "Panel" holding a targets object. */
    private Workbench start() throws Exception {
        Path location = dir.resolve("refs/CLC_References");
        // The sequence gives start something to wait for once the location has been read.
        Workbench.write(Files.createDirectories(location.resolve("homo_sapiens/sequence/hg38")), "hg38.clc", ">chr1\nACGT\n");
        Workbench.write(Files.createDirectories(location.resolve("Imported/Panel")), "targets.clc", "chr1\t10\t20\n");
        // server runs while the arguments are evaluated, so the server folder is ready before the
        // settings are applied.
        ReferenceDataFiles.settings(location, server(dir.resolve("server")), Files.createDirectories(dir.resolve("temp")));
        Workbench wb = new Workbench();
        // Waits until the local downloaded references list the hg38 sequence, so the location has
        // been read before the test goes on.
        assertTrue(Gui.await(() -> !ReferenceDataManagerFactory.getPersistenceModelManager().getDownloadedReferences(ReferenceModelLocation.LOCAL)
                .getReferenceDataFor("homo_sapiens", "sequence", "hg38").isEmpty()));
        return wb;
    }

    /** A set with the bundled targets and the QIAGEN dbSNP element. */
    static CustomReferenceDataSet panelSet() {
        CustomReferenceDataFacadeInternal facade = CustomReferenceDataFacadeInternal.getInstance();
        CustomReferenceDataSetBuilderInternal builder = facade.beginCreateCustomDataSet();
        builder.setName("Panel set").setDescription("Targets and known variants").setDataSetLocation(CustomDataSetLocation.LOCAL);
        // One element per role, each holding a single item that points at its object URL; dbsnp
        // points at the server location.
        element(builder, "targets", "targets", "clc://local/CLC_References/Imported/Panel/targets");
        element(builder, "dbsnp", "dbsnp", "clc://server/CLC_References/homo_sapiens/dbsnp/v151/dbsnp");
        return builder.finishReturnDataSet();
    }

    private static void element(CustomReferenceDataSetBuilderInternal builder, String role, String name, String url) {
        CustomReferenceDataElementBuilder element = builder.beginElement();
        element.setRole(role);
        // The item is finished before its element, which mirrors how they were begun.
        CustomReferenceDataItemBuilder item = element.beginItem();
        item.setUrlBean(new ClcUrlBean(name, url));
        item.finish();
        element.finish();
    }

    @Test
    void aSetIsExportedToAFileAndImportedBackWithItsItemsAndTheDownloadOfItsQiagenElement() throws Exception {
        Workbench wb = start();
        ReferenceDataManagerDialog rdm = ManagerWindow.openManager(wb, "Custom Sets");
        CustomReferenceDataSet set = panelSet();

        // Export: the bundled targets are exported by default, the QIAGEN dbSNP element is not.
        Gui.select(rdm, "    Panel set");
        Gui.press(rdm, "Export");
        ClcWizardDialog export = Gui.await(ClcWizardDialog.class);
        assertEquals("Export Custom Data Set", export.getTitle());
        List<String> shown = Gui.texts(export);
        // The four texts after the "Reference Data Type" header are each element's name followed
        // by its type, in element order.
        assertEquals(List.of("targets", "Custom reference data", "dbsnp", "QIAGEN reference data"),
                shown.subList(shown.indexOf("Reference Data Type") + 1, shown.indexOf("Reference Data Type") + 5));
        List<Boolean> ticked = new ArrayList<>();
        for (JCheckBox box : Gui.showing(export, JCheckBox.class, b -> true)) {
            ticked.add(box.isSelected());
        }
        // In element order, only the targets box starts ticked, so the dbsnp element is left out
        // of the export file by default.
        assertEquals(List.of(true, false), ticked);
        Gui.press(export, "Next");
        JFileChooser saveAs = Gui.find(export, JFileChooser.class, c -> true);
        Gui.onEdt(() -> saveAs.setCurrentDirectory(dir.toFile()));
        JTextField fileName = Gui.find(saveAs, JTextField.class, f -> true);
        Gui.onEdt(() -> fileName.setText("panel.cpc"));
        Gui.press(export, "Finish");
        File exported = dir.resolve("panel.cpc").toFile();
        // A non-empty file could still be partly written, so this also waits for the export to
        // end.
        assertTrue(Gui.await(() -> exported.length() > 0 && !CustomReferenceDataExportFacadeAccess.isExporting(set)));

        // Elsewhere: neither the set nor the bundle is there.
        CustomReferenceDataFacadeInternal.getInstance().deleteCustomDataSet(set);
        // With the set and the bundle both gone, the import has to recreate the targets from the
        // file.
        ReferenceDataBundleFacade.getInstance().delete(new ReferenceDataBundle("Panel", ReferenceDataLocation.LOCAL));
        assertTrue(Gui.await(() -> !rows(rdm).contains("    Panel set")));

        Gui.press(rdm, "Import");
        ClcWizardDialog importing = Gui.await(ClcWizardDialog.class);
        assertEquals("Import Custom Data Set", importing.getTitle());
        JFileChooser open = Gui.find(importing, JFileChooser.class, c -> true);
        Gui.onEdt(() -> open.setSelectedFile(exported));
        Gui.press(importing, "Next");
        // The preview offers what can be done with each element: import the targets from the file, download dbSNP.
        @SuppressWarnings("rawtypes")
        List<JComboBox> options = new ArrayList<>();
        // Polls until both element comboboxes showing enum values exist; the list is cleared on
        // each try so that entries are not counted twice.
        assertTrue(Gui.await(() -> {
            options.clear();
            options.addAll(Gui.showing(importing, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof Enum));
            return options.size() == 2;
        }));
        List<String> offered = new ArrayList<>();
        for (JComboBox<?> c : options) {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < c.getItemCount(); i++) {
                items.add(String.valueOf(c.getItemAt(i)));
            }
            // Records each combobox's choices and its current selection in one string.
            offered.add(items + " " + c.getSelectedItem());
        }
        // Sorting makes the comparison independent of the order of the comboboxes; each offers its
        // action or a skip, with the action selected.
        offered.sort(null);
        assertEquals("[[Download, None (skip)] Download, [Import, None (skip)] Import]", offered.toString());
        Gui.press(importing, "Finish");

        Path location = dir.resolve("refs/CLC_References");
        assertTrue(Gui.await(() -> rows(rdm).contains("    Panel set")), rows(rdm).toString());
        // The imported targets are stored gzip-compressed, so they are read through gunzip.
        assertTrue(Gui.await(() -> Files.exists(location.resolve("Imported/Panel/targets.clc.gz"))));
        assertEquals("chr1\t10\t20\n", gunzip(location.resolve("Imported/Panel/targets.clc.gz")));
        // dbSNP was downloaded from the server into the location.
        assertTrue(Gui.await(() -> Files.exists(location.resolve("homo_sapiens/dbsnp/v151/dbsnp.clc"))));
        assertEquals("rs1\tchr1\t5\n", Files.readString(location.resolve("homo_sapiens/dbsnp/v151/dbsnp.clc")));
        // The first local set is taken, which is the imported one because the original was
        // deleted.
        CustomReferenceDataSet imported = CustomReferenceDataFacadeInternal.getInstance().getDataSets(CustomDataSetLocation.LOCAL).iterator().next();
        List<String> items = new ArrayList<>();
        for (CustomReferenceDataElement e : imported.getElements()) {
            items.add(e.getRole() + "=" + e.getItems());
        }
        // The dbsnp item now points at the local location instead of the server one, because the
        // element was downloaded rather than imported.
        assertEquals("[targets=[targets (clc://local/CLC_References/Imported/Panel/targets)], "
                + "dbsnp=[dbsnp (clc://local/CLC_References/homo_sapiens/dbsnp/v151/dbsnp)]]", items.toString());
        Gui.onEdt(rdm::dispose);
    }

    static List<String> rows(ReferenceDataManagerDialog rdm) {
        List<String> rows = new ArrayList<>();
        for (javax.swing.JList<?> l : Gui.showing(rdm, javax.swing.JList.class, l -> true)) {
            for (int i = 0; i < l.getModel().getSize(); i++) {
                rows.add(String.valueOf(l.getModel().getElementAt(i)));
            }
        }
        return rows;
    }

    static String gunzip(Path file) throws Exception {
        try (GZIPInputStream in = new GZIPInputStream(Files.newInputStream(file))) {
            // Decompresses the whole file and decodes it as UTF-8.
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static String md5(Path file) throws Exception {
        // A signum of 1 reads the digest as a positive number. The %032x format pads with zeros to
        // 32 hex digits, so a digest whose first byte is 0x0a still gives 32 digits instead of 31.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file))));
    }

    /** Whether the export of the set still runs. */
    private static final class CustomReferenceDataExportFacadeAccess {
        static boolean isExporting(CustomReferenceDataSet set) {
            // Reaches the export facade by its fully qualified name to ask whether the set's
            // export is still running.
            return com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataExportFacade.getInstance().isCurrentlyExporting(set);
        }
    }
}
