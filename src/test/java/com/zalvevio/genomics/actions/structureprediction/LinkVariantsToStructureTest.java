/*
 * Runs Link Variants to 3D Protein Structure on a VCF, a CDS track and a sequence track, with a
 * small structure database named by a system property. The first test checks the CSV rows for
 * variants before the chain, inside it and outside the CDS. The GUI test wraps the result in a
 * ClcTable and clicks its link cells, then reads the popup items and the views opened in the
 * workspace. It checks the structure view, the drug hits table and a ligand view. It then denies
 * the policy entry and checks that nothing more opens.
 */
package com.zalvevio.genomics.actions.structureprediction;

import com.zalvevio.api.clc.framework.Policy;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.ClcTableModel;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.free.gui.components.ClcTable;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.Workspace;
import com.zalvevio.launcher.ActionRun;
import com.zalvevio.testsupport.TrackData;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * Link Variants to 3D Protein Structure. The coding region 121-198 of chr1 reads HFRRSFPRDRIVHPRRLLFQVKSFYN; the
 * structure database has a chain of its residues 5-16 with two ligands.
 */
class LinkVariantsToStructureTest {
    @TempDir
    Path dir;
    private Workbench wb;
    private List<String> args;

    @BeforeEach
    void start() throws Exception {
        wb = new Workbench();
        // Each header holds a structure_chain id, then key=value pairs split by ';'. Ligands are
        // code:name:id entries split by '|'. 1ABC_A holds SFPRDRIVHPRR, which is gene residues
        // 5-16.
        Path db = Workbench.write(dir, "structures.fa", ">1ABC_A organism=Homo sapiens;description=Kinase;ligands=ATP:Adenosine triphosphate:DB00171|IMA:Imatinib:DB00619\n"
                + "SFPRDRIVHPRR\n>2XYZ_B organism=Mus musculus;description=Other\nKSFYNW\n");
        System.setProperty("structure.database", db.toString());
        // Variants at 131 (R4L, before the chain), 140 (P7L) and 155 (V12G) in the gene, and 250 outside it.
        Path vcf = TrackData.variants(dir, "variants.vcf", 131, 140, 155, 250);
        Path cds = TrackData.annotations(dir, "cds.gff", "CDS 121 198 Name=GENEA");
        // Shared by both tests: the VCF input, both tracks and the out folder.
        args = List.of(vcf.toString(), "cds-track=" + cds, "sequence-track=" + TrackData.sequenceTrack(dir), "--out", dir.resolve("out").toString());
    }

    @AfterEach
    void stop() {
        // The GUI test denies this policy entry. Re-allowing it here keeps the denial from
        // reaching later tests.
        System.clearProperty("structure.database");
        Policy.getInstance().setPolicyEntryAllowed("sequence_to_structure", true);
    }

    @Test
    void variantsInAChainLinkToItsStructureAndDrugs() throws Exception {
        List<String> command = new ArrayList<>(List.of("run", "Link Variants to 3D Protein Structure"));
        command.addAll(args);
        String printed = wb.run(command.toArray(new String[0]));
        assertTrue(printed.contains("Output: variants (structures) (GeneralClcTabular, 4 rows of 6 columns)"), printed);
        // The codon is (position - 121) / 3 + 1. Position 131 gives codon 4, R, before residue 5,
        // so no structure is found. Position 140 gives 7, P. Position 155 gives 12, V. Position
        // 250 lies past 198.
        assertEquals(List.of("Chromosome,Position,Reference,Allele,Link to 3D protein structure,Drug hits",
                "chr1,131,G,T,GENEA (No structure found),No hits",
                "chr1,140,C,T,GENEA P7L,2 hits (GENEA P7L)",
                "chr1,155,T,G,GENEA V12G,2 hits (GENEA V12G)",
                "chr1,250,G,T,Outside CDS regions,Outside CDS regions"), Files.readAllLines(dir.resolve("out/variants (structures).csv")));
    }

    /** The result table in a ClcTable, each column typed by its first value, as the handlers scan it. */
    private static ClcTable table(ClcObject result) {
        ClcTableModel model = ((GeneralClcTabular) result).getTableModel();
        return new ClcTable(new AbstractTableModel() {
            public int getRowCount() {
                return model.getRowCount();
            }

            public int getColumnCount() {
                return model.getColumnCount();
            }

            public Object getValueAt(int row, int column) {
                return model.getValueAt(row, column);
            }

            @Override
            public Class<?> getColumnClass(int column) {
                // Takes the class of the row 0 value, so the table needs at least one row and no
                // null in row 0.
                return model.getValueAt(0, column).getClass();
            }
        });
    }

    /** Clicks the link of the cell, and returns the items of the popup menu it shows. */
    private static List<JMenuItem> click(ClcTable table, int row, int column) throws Exception {
        // A synthetic single click at (5,5) on the cell. Any popup it opens becomes the selected
        // menu path.
        SwingUtilities.invokeAndWait(() -> table.activate(row, column, new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        List<JMenuItem> items = new ArrayList<>();
        // With no popup the list is empty. Otherwise path[0] is taken as the popup, and its
        // sub-elements as the items.
        for (MenuElement e : path.length == 0 ? new MenuElement[0] : ((JPopupMenu) path[0]).getSubElements()) {
            items.add((JMenuItem) e);
        }
        return items;
    }

    /** The view the download process opens after the given number of opened objects. */
    private static Report opened(Workspace workspace, int before) throws Exception {
        // Waits up to 100 × 50 ms = 5 s for the count to grow. If it never grows, get(before)
        // throws.
        for (int i = 0; i < 100 && workspace.getOpenedObjects().size() == before; i++) {
            Thread.sleep(50);
        }
        return (Report) workspace.getOpenedObjects().get(before);
    }

    @Test
    void theLinksDownloadTheStructureWithTheVariantsOfTheTableUnlessThePolicyDenies() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        wb.run("gui");
        // Runs the action directly, with its printout discarded, to get at the result object.
        ActionRun run = new ActionRun(wb.launcher().getManager(), new PrintStream(OutputStream.nullOutputStream()));
        run.run(wb.launcher().findAction("Link Variants to 3D Protein Structure"), args);
        ClcTable table = table(run.getOutputs().get(0));
        Workspace workspace = wb.launcher().getManager().getWorkspaceManager().getCurrentWorkspace();
        try {
            int before = workspace.getOpenedObjects().size();
            // Row 1 is the variant at 140 (P7L), and column 4 holds its structure link.
            List<JMenuItem> items = click(table, 1, 4);
            assertEquals("Download and Show Structure", items.get(0).getText());
            // P7L and V12G both lie in residues 5-16, so the chain carries two of the table's
            // variants.
            assertEquals("Download and Show All Variants (2) on Structure", items.get(1).getText());
            assertTrue(items.get(1).isEnabled());
            SwingUtilities.invokeAndWait(items.get(1)::doClick);
            Report view = opened(workspace, before);
            assertEquals("GENEA on 1ABC chain A", view.getName());
            assertEquals(List.of("P7L", "V12G"), view.getSections().get("Variants"));

            // Row 2, column 5 is V12G's drug hits. The hits table opens without waiting, as the
            // latest opened object.
            SwingUtilities.invokeAndWait(() -> table.activate(2, 5, null));
            GeneralClcTabular hits = (GeneralClcTabular) workspace.getOpenedObjects().get(workspace.getOpenedObjects().size() - 1);
            assertEquals("Drug hits for GENEA V12G", hits.getName());
            assertEquals("Found 2 candidate structures in PDB (local copy) database.", hits.getDescription());
            ClcTable drugs = table(hits);
            // Row 1 is the second ligand, Imatinib.
            assertEquals("Imatinib", drugs.getValueAt(1, 2));
            before = workspace.getOpenedObjects().size();
            // Downloading from that row shows the structure with only V12G and the ligand code
            // IMA.
            SwingUtilities.invokeAndWait(click(drugs, 1, 0).get(0)::doClick);
            view = opened(workspace, before);
            assertEquals(List.of("V12G"), view.getSections().get("Variants"));
            assertEquals(List.of("IMA"), view.getSections().get("Interacting molecule"));

            Policy.getInstance().setPolicyEntryAllowed("sequence_to_structure", false);
            before = workspace.getOpenedObjects().size();
            // The 200 ms pause below gives a late-opening view time to appear before the count is
            // compared.
            SwingUtilities.invokeAndWait(click(table, 1, 4).get(0)::doClick);
            assertEquals("Workbench Policy: " + Policy.getPolicyDeniedMessage(), ClcMessages.getShownMessages().get(ClcMessages.getShownMessages().size() - 1));
            Thread.sleep(200);
            assertEquals(before, workspace.getOpenedObjects().size());
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }
}
