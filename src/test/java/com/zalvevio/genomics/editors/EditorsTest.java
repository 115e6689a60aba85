/*
 * Checks that objects read from small files open in the right editors and show the expected
 * content. A fusion opens in a graphics editor whose first canvas child holds its labels. A fusion
 * value in a table cell renders as an HTML link that opens a plot in a bottom split. A SAM mapping
 * opens in the read mapping editor. Each test writes its input to the JUnit temporary folder,
 * reads it back with DataFiles.read, and asks the current workspace of a new Workbench for the
 * editor that opened.
 */
package com.zalvevio.genomics.editors;

import com.zalvevio.api.clc.datatypes.bioinformatics.rnascan.FusionDataClcObject;
import com.zalvevio.api.clc.datatypes.bioinformatics.rnascan.FusionDataObject;
import com.zalvevio.api.clc.graphics.AbstractGraphicsEditor;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.editors.framework.Editor;
import com.zalvevio.api.free.gui.components.ClcTable;
import com.zalvevio.api.free.workbench.Workspace;
import com.zalvevio.gene.editors.sequencecluster.GeneAssemblyEditor;
import com.zalvevio.gene.editors.sequencecluster.GeneAssemblyEditorGuiProvider;
import com.zalvevio.genomics.base.algo.fusion.report.RnaFusionRootNode;
import com.zalvevio.launcher.DataFiles;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EditorsTest {
    @TempDir
    Path dir;

    /**
     * Assumes the editor opened by edit is the last one in the workspace's opened-editor list. If
     * no editor opened, get(-1) throws an index error.
     */
    private static Editor open(Workbench wb, ClcObject object) {
        Workspace workspace = wb.launcher().getManager().getWorkspaceManager().getCurrentWorkspace();
        workspace.edit(new ClcObject[]{object});
        List<Editor> editors = workspace.getOpenedEditors();
        return editors.get(editors.size() - 1);
    }

    @Test
    void aFusionOpensInTheRnaFusionEditorAndIsDrawn() throws Exception {
        ClcObject fusion = DataFiles.read(Workbench.write(dir, "bcr.fusion", "BCR\tchr22:23632600\tABL1\tchr9:130714455\t37\n"));
        Editor editor = open(new Workbench(), fusion);
        assertEquals("RNA Fusion Editor", editor.getName());
        // The first canvas child is cast to RnaFusionRootNode. Its expected labels are the two
        // gene names joined by a double dash, each gene with its breakpoint in parentheses, and
        // the last column, 37, as the supporting read count.
        RnaFusionRootNode plot = (RnaFusionRootNode) ((AbstractGraphicsEditor<?>) editor).getCanvas().getChildren().get(0);
        assertArrayEquals(new String[]{"BCR--ABL1", "BCR (chr22:23632600)", "ABL1 (chr9:130714455)", "37 supporting reads"}, plot.getLabels());
    }

    @Test
    void aFusionInATableShowsAsALinkThatOpensItsPlotBelow() throws Exception {
        Workbench wb = new Workbench();
        FusionDataObject fusion = ((FusionDataClcObject) DataFiles.read(Workbench.write(dir, "f.fusion", "TMPRSS2\tchr21:41508081\tERG\tchr21:38445621\t12\n"))).getData();
        ClcTable table = new ClcTable(new DefaultTableModel(new Object[][]{{fusion}}, new Object[]{"Fusion"}));
        // prepareRenderer returns the component that would paint cell (0,0). The fusion's name
        // TMPRSS2--ERG is both the link target and the link text, and the nowrap style keeps it on
        // one line.
        JLabel cell = (JLabel) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0);
        assertEquals("<html><span style='white-space:nowrap'><a href='TMPRSS2--ERG'>TMPRSS2--ERG</a></span></html>", cell.getText());
        // Activating the cell should open the fusion's plot, which is then looked up among the
        // bottom splits of the current editor area.
        table.activate(0, 0);
        List<Editor> below = wb.launcher().getManager().getWorkspaceManager().getCurrentWorkspace().getCurrentEditorArea().getBottomSplits();
        assertEquals("RNA Fusion Editor", below.get(0).getName());
        assertEquals("TMPRSS2--ERG", below.get(0).getEditingObjects(false)[0].getName());
    }

    @Test
    void aReadMappingOpensInTheReadMappingEditorWithItsInfoGroups() throws Exception {
        Workbench.write(dir, "ref.fa", ">chr1\nACGTACGTTTGACCA\n");
        // The UR field points at ref.fa, written just above, so the editor text can include the
        // reference row. r1 has flag 0 at position 3; r2 has flag 16 at position 9.
        ClcObject mapping = DataFiles.read(Workbench.write(dir, "m.sam", "@SQ\tSN:chr1\tLN:15\tUR:file:ref.fa\n"
                + "r1\t0\tchr1\t3\t60\t5M\t*\t0\t0\tGTACG\t*\nr2\t16\tchr1\t9\t60\t4M\t*\t0\t0\tTGAC\t*\n"));
        Editor editor = open(new Workbench(), mapping);
        assertEquals("Read Mapping", editor.getName());
        GeneAssemblyEditorGuiProvider gui = (GeneAssemblyEditorGuiProvider) ((GeneAssemblyEditor) editor).getEditorGuiProvider();
        assertEquals(List.of("Alignment info", "Residue info"), gui.getInfoGroups());
        String text = gui.getWrappedProvider().getText();
        // r1 starts at 1-based position 3, so it is indented two columns under the reference. r2
        // starts at 9 and is indented eight. r2, whose flag is 16, appears in lower case.
        assertTrue(text.contains("chr1\nACGTACGTTTGACCA\n  GTACG  r1\n        tgac  r2\n"), text);
    }
}
