/*
 * Checks De Novo Assembly from the command line, and the assembly actions, wizard steps and views
 * that AssemblyActionFacade supplies to the workbench. The setup builds 42 reads of 50 bases from
 * the shared reference, on alternating strands, so a correct assembly rebuilds nearly the whole
 * reference. The facade tests build a wizard by hand, toggle its check boxes and read the results
 * back through PowerReferenceAssemblyParameters, which shows the view and the parameters stay in
 * step both ways. Messages from failed commits are read as the last shown message.
 */
package com.zalvevio.genomics.actions.powerassembly;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.PowerReferenceAssemblyParameters;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.AlgoActionRunner;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.gui.components.PersistenceMultiStructureBrowser;
import com.zalvevio.api.free.gui.components.SelectFeaturePanel;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.actions.assembly.AssemblyActionFacade;
import com.zalvevio.genomics.wizards.powerassembly.PowerAssemblyReferenceView;
import com.zalvevio.genomics.wizards.powerassembly.PowerAssemblySaveWizardStepView;
import com.zalvevio.launcher.DataFiles;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.TrackData;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** De Novo Assembly, and the assembly actions and wizard views the plug-in hands to the workbench. */
class DeNovoAssemblyTest {
    @TempDir
    Path dir;
    private Workbench wb;
    private Path reads;

    @BeforeEach
    void start() throws Exception {
        wb = new Workbench();
        // 50 base reads every 6 bases along the reference, every other one from the reverse strand.
        StringBuilder fastq = new StringBuilder();
        String ref = TrackData.REFERENCE;
        // s runs 0, 6, … 246, the last start that still fits 50 bases in 300, giving 42 reads.
        // Starts that are multiples of 12 are kept forward and the rest reverse-complemented.
        for (int s = 0; s + 50 <= ref.length(); s += 6) {
            String read = ref.substring(s, s + 50);
            fastq.append(Workbench.fastq("r" + s, s % 12 == 0 ? read : reverseComplement(read), 'I'));
        }
        reads = Workbench.write(dir, "reads.fastq", fastq.toString());
    }

    /**
     * Reads the string backwards and swaps each base through "ACGT" → "TGCA". Any other character
     * gives index −1, and charAt then throws.
     */
    private static String reverseComplement(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length() - 1; i >= 0; i--) {
            sb.append("TGCA".charAt("ACGT".indexOf(s.charAt(i))));
        }
        return sb.toString();
    }

    @Test
    void theReadsAssembleToTheReferenceAndMapBackToIt() throws Exception {
        Path out = dir.resolve("out");
        String printed = wb.run("run", "De Novo Assembly", reads.toString(), "--out", out.toString());
        assertTrue(printed.contains("Outputs: 1, the action counts 1"), printed);
        List<String> contigs = Files.readAllLines(out.resolve("reads (contigs).fa"));
        // Drops the FASTA header and joins the wrapped lines, so this takes one contig.
        String contig = String.join("", contigs.subList(1, contigs.size()));
        // The contig may come out on either strand. Forward, it must be a prefix of the reference.
        // Reversed, it must contain bases 0-295, all that the reads cover, since the last read
        // ends at 296.
        assertTrue(contig.equals(TrackData.REFERENCE.substring(0, contig.length())) || reverseComplement(contig).contains(TrackData.REFERENCE.substring(0, 296)), contig);

        // Mapping the reads back adds a mapping of all 42 reads as a second output.
        String mapped = wb.run("run", "De Novo Assembly", reads.toString(), "map-reads=MAP_BACK", "create-report=true", "--out", out.toString());
        assertTrue(mapped.contains("Output: reads (mapping) (ReadMappingObject, 42 mapped reads on 1 references)"), mapped);
        assertTrue(mapped.contains("Outputs: 2, the action counts 2"), mapped);
        // A 400-base minimum is longer than the 300-base reference, so no contig survives.
        String small = wb.run("run", "De Novo Assembly", reads.toString(), "min-contig-length=400");
        assertTrue(small.contains("Output: reads (contigs) (NucleotideSequenceList, 0 sequences)"), small);
    }

    /**
     * Finds the first check box with exactly this text; orElseThrow fails the test if there is
     * none.
     */
    private static JCheckBox box(Container c, String text) {
        return Gui.all(c, JCheckBox.class, b -> text.equals(b.getText())).stream().findFirst().orElseThrow();
    }

    @Test
    void theFacadeGivesTheAssemblyWizardsAndASaveStepThatKeepsTheReportAndUnmappedReadsOptions() throws Exception {
        WorkbenchManager manager = wb.launcher().getManager();
        AssemblyActionFacade facade = AssemblyActionFacade.getInstance();
        AlgoAction deNovo = facade.getBuiltInDeNovoAssemblyAction(manager);
        assertEquals("De Novo Assembly", deNovo.getName());
        AlgoWizardStepModel deNovoFirst = facade.getBuiltInDeNovoActionWizard(manager, deNovo.createAlgo().getParameters(), null);
        // The first de novo wizard step opens with the graph parameters group.
        assertEquals("Graph parameters", deNovoFirst.getGroups().get(0).getTitle());

        AlgoAction mapper = facade.getBuiltInReferenceAssemblyAction(manager);
        assertEquals("Map Reads to Reference", mapper.getName());
        Algo algo = mapper.createAlgo();
        AlgoParameters parameters = algo.getParameters();
        // The save step is built first so it can be handed to the mapper wizard as its last step.
        AlgoSaveWizardStepModel save = facade.getBuiltInAssemblySaveStep(parameters);
        AlgoWizardStepModel first = facade.getBuiltInReferenceAssemblyActionWizard(manager, parameters, save);
        // Links the steps on the reads input and jumps straight to the save step so its view can
        // be used.
        AlgoActionRunner.createWizardModel(mapper, first, algo, parameters, new ClcObject[]{DataFiles.read(reads)}).setCurrentStep(save);
        assertTrue(save.isMakeLog());
        PowerAssemblySaveWizardStepView view = (PowerAssemblySaveWizardStepView) save.getView();
        // The view is refreshed from the parameters before its boxes are read.
        view.updateUI();
        box(view.getUI(), "Create summary report").doClick();
        box(view.getUI(), "Create list of un-mapped reads").doClick();
        // The boxes write straight into parameters, which this wrapper reads.
        PowerReferenceAssemblyParameters p = new PowerReferenceAssemblyParameters(parameters);
        assertTrue(p.isCreateReport() && p.isCreateSequenceList());
        // Changing the parameter directly and refreshing shows the view reads parameters back;
        // only the report box should change.
        p.setCreateReport(false);
        view.updateUI();
        assertFalse(box(view.getUI(), "Create summary report").isSelected());
        assertTrue(box(view.getUI(), "Create list of un-mapped reads").isSelected());
    }

    @Test
    void theReferenceViewNeedsAReferenceAndATypeToMaskBy() throws Exception {
        WorkbenchManager manager = wb.launcher().getManager();
        AlgoParameters parameters = facadeParameters(manager);
        PowerAssemblyReferenceView view = new PowerAssemblyReferenceView(new AlgoWizardStepModel(parameters, null), manager);
        Container ui = view.getUI();
        // Committing with no reference selected fails and shows a warning.
        assertFalse(view.commit());
        assertEquals("Warning: At least 1 reference sequence must be selected", last());

        NucleotideSequence reference = new NucleotideSequence("ref", TrackData.REFERENCE, null);
        reference.addFeature(new Feature("gene", "G1", 10, 60));
        // Two features of different types give two annotation types to mask by.
        reference.addFeature(new Feature("repeat", "R1", 100, 130));
        Gui.all(ui, PersistenceMultiStructureBrowser.class).get(0).choose(new ClcObject[]{reference});
        JList<?> types = Gui.all(Gui.all(ui, SelectFeaturePanel.class).get(0), JList.class).get(0);
        assertEquals(2, types.getModel().getSize());
        // Turning on masking with no type chosen must fail to commit.
        box(ui, "Include / exclude regions").doClick();
        assertFalse(view.commit());
        assertEquals("Warning: Select at least 1 annotation type for masking", last());
        // Picking the second type, "repeat", lets the commit succeed and sets the mask to that
        // type.
        types.setSelectedIndex(1);
        assertTrue(view.commit());
        PowerReferenceAssemblyParameters p = new PowerReferenceAssemblyParameters(parameters);
        assertEquals("repeat", p.getMask());
        assertTrue(p.isMaskingEnabled());
        assertEquals(List.of(reference), p.getReferenceSequences(manager));
    }

    private AlgoParameters facadeParameters(WorkbenchManager manager) {
        return AssemblyActionFacade.getInstance().getBuiltInReferenceAssemblyAction(manager).createAlgo().getParameters();
    }

    /**
     * Returns the most recent shown message; an empty list throws.
     */
    private static String last() {
        List<String> shown = ClcMessages.getShownMessages();
        return shown.get(shown.size() - 1);
    }
}
