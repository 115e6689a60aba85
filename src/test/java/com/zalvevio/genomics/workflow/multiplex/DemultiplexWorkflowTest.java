/*
 * Tests a workflow where Demultiplex Reads feeds an Iterate element, as handled by the workflow
 * registries: rewriting, muting of its launch step, validation, batch checks and the upstream
 * launch step, plus the wizard widgets of its parameters and the Multiplex Distribute tool.
 * workflow builds the four-element workflow and stores its elements in fields that tests then pass
 * to the registries, so it must run before those fields are read. reset clears the process-wide
 * simple-iterate property and disposes windows after each test, since a property left set would
 * switch later tests into the simple mode.
 */
package com.zalvevio.genomics.workflow.multiplex;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.CallableExecutor;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.base.workflow.WorkflowConnection;
import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.clc.algo.parameter.MultiPlexByTagInterpreter;
import com.zalvevio.api.clc.base.workflow.control.MultiplexIterateRegistry;
import com.zalvevio.api.clc.base.workflow.rewrite.WorkflowRewriteContributorRegistry;
import com.zalvevio.api.clc.base.workflow.validate.WorkflowValidationAddOnRegistry;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
import com.zalvevio.api.clc.gui.wizard.WizardWidgetContainer;
import com.zalvevio.api.clc.workflow.execution.BatchPermissibleCheck;
import com.zalvevio.api.clc.workflow.execution.BatchPermissibleCheckerRegistry;
import com.zalvevio.api.clc.workflow.execution.MuteWorkflowElementInput;
import com.zalvevio.api.clc.workflow.execution.MuteWorkflowElementStepRegistry;
import com.zalvevio.api.clc.workflow.upstream.UpstreamBatchConfigurationSource;
import com.zalvevio.api.clc.workflow.upstream.UpstreamOfBatchContributorInput;
import com.zalvevio.api.clc.workflow.upstream.UpstreamOfBatchContributorRegistry;
import com.zalvevio.api.free.actions.framework.toolbar.ActionIconLabel;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.wizard.InputError;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagListModel;
import com.zalvevio.genomics.base.algo.multiplex.MultiPlexByTagAlgo;
import com.zalvevio.genomics.base.workflow.multiplex.DemultiplexDefinitions;
import com.zalvevio.launcher.DataFiles;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * A workflow of reads, Demultiplex Reads of a 2 base linker and a 4 base barcode, an Iterate step
 * over its groups and Trim Reads in each iteration.
 */
class DemultiplexWorkflowTest {
    /**
     * The output channel key of the grouped reads; tests connect it to Iterate, to Trim Reads
     * directly or to an output.
     */
    private static final String GROUPED = MultiPlexByTagAlgo.GROUPED_SEQUENCES_OUTPUT_CHANNEL_CLASS_KEY;

    @TempDir
    Path dir;
    /**
     * JUnit makes a new instance per test, so wb starts null; workflow launches it lazily, and
     * tests that never call workflow first set it themselves.
     */
    private Workbench wb;
    private WorkflowElement reads;
    private WorkflowElement demultiplex;
    private WorkflowElement iterate;
    private WorkflowElement trim;

    @AfterEach
    void reset() throws Exception {
        // Only theSimpleModeOnlyDefinesTheIterationOverTheGroups sets this property; clearing it
        // keeps the other tests in the rewritten mode.
        System.clearProperty(DemultiplexDefinitions.SIMPLE_ITERATE_SETTING);
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    private AlgoParameters parameters(String action) {
        // Each call creates a new algo from the launcher's action, so it returns that tool's
        // default parameters; wb must be set first.
        return ((AlgoAction) wb.launcher().findAction(action)).createAlgo().getParameters();
    }

    /** The workflow, with the Demultiplex Reads output channel connected to the target given. */
    private Workflow workflow(String demultiplexOutput, boolean throughIterate) throws Exception {
        // Reused when workflow is called several times in one test, so only one workbench is
        // launched per test.
        wb = wb == null ? new Workbench() : wb;
        AlgoParameters tags = parameters("Demultiplex Reads");
        MultiPlexByTagInterpreter p = new MultiPlexByTagInterpreter(tags);
        // The first reads carry a 2-base linker, a 4-base barcode and the sequence range 1-1000;
        // the second reads carry only the sequence. These four tags reappear in the launch step's
        // tag entries.
        p.linkerList1.put("Linker:2;Barcode:4;Sequence:1-1000");
        p.linkerList2.put("Sequence:1-1000");
        Workflow workflow = new Workflow("demultiplex", "Demultiplex and trim", "", "");
        // The element fields are replaced on every call, so after several calls they refer to the
        // last workflow built, which is why toOutput's extra connection uses the current
        // demultiplex.
        reads = workflow.addElement(new WorkflowElement("Reads", "workflow_input", new AlgoParameters()));
        demultiplex = workflow.addElement(new WorkflowElement("Demultiplex Reads", DemultiplexDefinitions.DEMULTIPLEX_CLASS_KEY, tags));
        iterate = workflow.addElement(new WorkflowElement("Iterate", MultiplexIterateRegistry.ITERATE_CLASS_KEY, new AlgoParameters()));
        trim = workflow.addElement(new WorkflowElement("Trim Reads", "TrimAction", parameters("Trim Reads")));
        workflow.connect(reads, "output", demultiplex, "input");
        // throughIterate puts Iterate between Demultiplex Reads and Trim Reads; otherwise the
        // chosen channel goes straight to Trim Reads.
        if (throughIterate) {
            workflow.connect(demultiplex, demultiplexOutput, iterate, "input");
            workflow.connect(iterate, "output", trim, "input");
        } else {
            workflow.connect(demultiplex, demultiplexOutput, trim, "input");
        }
        return workflow;
    }

    private static List<String> describe(Workflow workflow) {
        // One "source -> target" line per connection in the workflow's own order, which the
        // rewrite assertion compares element by element.
        List<String> lines = new ArrayList<>();
        for (WorkflowConnection c : workflow.getWorkflowConnections()) {
            lines.add(c.getSource().getName() + " -> " + c.getTarget().getName());
        }
        return lines;
    }

    @Test
    void demultiplexingInAnIterationIsRewrittenMutedAndCheckedAndGetsItsOwnLaunchStep() throws Exception {
        Workflow workflow = workflow(GROUPED, true);
        // Index 1 is the Demultiplex Reads to Iterate connection, as workflow adds Reads to
        // Demultiplex Reads first.
        WorkflowConnection intoIterate = new ArrayList<>(workflow.getWorkflowConnections()).get(1);
        assertEquals(MultiplexIterateRegistry.Mode.REWRITTEN, MultiplexIterateRegistry.getMode(intoIterate));
        // The rewritten workflow has a Multiplex Distribute element between Demultiplex Reads and
        // Iterate, unlike the direct case where rewrite returns the same instance.
        assertEquals(List.of("Reads -> Demultiplex Reads", "Demultiplex Reads -> Multiplex Distribute", "Multiplex Distribute -> Iterate",
                "Iterate -> Trim Reads"), describe(WorkflowRewriteContributorRegistry.rewrite(workflow)));
        // The demultiplex step gets no parameter step of its own at launch; the others do.
        assertTrue(MuteWorkflowElementStepRegistry.isMuted(new MuteWorkflowElementInput(demultiplex, workflow.getWorkflowConnections())));
        assertFalse(MuteWorkflowElementStepRegistry.isMuted(new MuteWorkflowElementInput(trim, workflow.getWorkflowConnections())));
        assertTrue(WorkflowValidationAddOnRegistry.validate(workflow).isEmpty());
        // Checking batching from the Reads input reports Demultiplex Reads as a reason that
        // disallows it.
        List<BatchPermissibleCheck> checks = BatchPermissibleCheckerRegistry.check(workflow, reads);
        assertEquals("Batching is not supported in combination with Demultiplex Reads " + BatchPermissibleCheck.Severity.DISALLOW,
                checks.get(0).getTitle() + " " + checks.get(0).getSeverity());

        // The launch gets the Demultiplex step before the batch steps; its columns define the batch units.
        UpstreamOfBatchContributorInput launch = new UpstreamOfBatchContributorInput(workflow, List.of());
        UpstreamOfBatchContributorRegistry.contribute(launch);
        // An empty step used only as the identity the Demultiplex step must lead to.
        ClcWizardStepModel batch = new ClcWizardStepModel() {
        };
        DemultiplexStepModel step = (DemultiplexStepModel) launch.getUpstreamStepProviders().get(0).buildUpstreamStep(batch);
        assertSame(batch, step.next());
        UpstreamBatchConfigurationSource source = launch.getUpstreamBatchConfigurationSourceReceiver().getSource();
        assertEquals("Demultiplex Reads", source.getSourceCaption());
        // Iterate's batch units are defined by the Barcode and Name columns of the barcode table.
        assertEquals(List.of("Barcode", "Name"), source.getIterateColumns(iterate).getColumns());
        List<String> tags = new ArrayList<>();
        step.getTagEntries().forEach(t -> tags.add(t.getCaption() + " " + t.getRange()));
        // Caption and range of each tag in order; "Sequence 1 to 1000" appears twice, once for
        // each reads.
        assertEquals(List.of("Linker 2", "Barcode 4", "Sequence 1 to 1000", "Sequence 1 to 1000"), tags);
        // No barcodes are loaded yet, so the step cannot be committed; loading a file makes it
        // committable.
        assertFalse(step.isCommitable());
        // When the user checks parameters of Demultiplex Reads too, that step comes first.
        UpstreamOfBatchContributorInput checked = new UpstreamOfBatchContributorInput(workflow, List.of(demultiplex));
        UpstreamOfBatchContributorRegistry.contribute(checked);
        // With Demultiplex Reads checked, its parameter step is built first and leads on to the
        // Demultiplex step.
        ClcWizardStepModel first = checked.getUpstreamStepProviders().get(0).buildUpstreamStep(batch);
        assertEquals("Demultiplex Reads parameters", first.getShortDescription());
        assertInstanceOf(DemultiplexStepModel.class, first.next());
    }

    @Test
    void connectionsFromTheGroupedReadsMayOnlyLeadToIterateOrOutputs() throws Exception {
        wb = new Workbench();
        // The message names the offending target element before the rule.
        assertEquals(List.of("Trim Reads: Demultiplex Reads can only be connected to Iterate"), WorkflowValidationAddOnRegistry.validate(workflow(GROUPED, false)));
        // The reads of no sample may go anywhere; the groups may go to an output, and nothing is checked then.
        assertTrue(WorkflowValidationAddOnRegistry.validate(workflow("multiplex_untagged", false)).isEmpty());
        Workflow toOutput = workflow(GROUPED, true);
        // The grouped channel also goes to an output here, besides Iterate, and validation accepts
        // it.
        toOutput.connect(demultiplex, GROUPED, toOutput.addElement(new WorkflowElement("Output", "workflow_output", new AlgoParameters())), "input");
        assertTrue(WorkflowValidationAddOnRegistry.validate(toOutput).isEmpty());
        // Without Demultiplex Reads before Iterate, batching is allowed and nothing is rewritten.
        Workflow direct = workflow(GROUPED, false);
        assertTrue(BatchPermissibleCheckerRegistry.check(direct, reads).isEmpty());
        // With no Demultiplex Reads before Iterate, rewrite returns the same workflow instance and
        // no upstream step is contributed.
        assertSame(direct, WorkflowRewriteContributorRegistry.rewrite(direct));
        UpstreamOfBatchContributorInput launch = new UpstreamOfBatchContributorInput(direct, List.of());
        UpstreamOfBatchContributorRegistry.contribute(launch);
        assertTrue(launch.getUpstreamStepProviders().isEmpty());
    }

    @Test
    void theSimpleModeOnlyDefinesTheIterationOverTheGroups() throws Exception {
        // The property is read when the workflow is built below, making the mode SIMPLE instead of
        // REWRITTEN.
        System.setProperty(DemultiplexDefinitions.SIMPLE_ITERATE_SETTING, "true");
        Workflow workflow = workflow(GROUPED, true);
        assertEquals(MultiplexIterateRegistry.Mode.SIMPLE, MultiplexIterateRegistry.getMode(new ArrayList<>(workflow.getWorkflowConnections()).get(1)));
        assertSame(workflow, WorkflowRewriteContributorRegistry.rewrite(workflow));
        assertFalse(MuteWorkflowElementStepRegistry.isMuted(new MuteWorkflowElementInput(demultiplex, workflow.getWorkflowConnections())));
        // In simple mode even a grouped channel connected straight to Trim Reads passes
        // validation.
        assertTrue(WorkflowValidationAddOnRegistry.validate(workflow(GROUPED, false)).isEmpty());
        assertTrue(BatchPermissibleCheckerRegistry.check(workflow, reads).isEmpty());
        UpstreamOfBatchContributorInput launch = new UpstreamOfBatchContributorInput(workflow, List.of());
        UpstreamOfBatchContributorRegistry.contribute(launch);
        assertTrue(launch.getUpstreamStepProviders().isEmpty());
    }

    /** Clicks the icon of the action and picks the file in the file chooser it opens. */
    private static void choose(ActionIconLabel icon, Path file) throws Exception {
        // A single left click at (0,0) is posted with invokeLater so the test thread can go on to
        // handle the file chooser the click opens.
        SwingUtilities.invokeLater(() -> icon.dispatchEvent(new MouseEvent(icon, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
        Gui.chooseFile(file);
    }

    @Test
    void theDemultiplexStepLoadsItsBarcodesFromAFileAndPutsThemInTheStepsParameters() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Workflow workflow = workflow(GROUPED, true);
        UpstreamOfBatchContributorInput launch = new UpstreamOfBatchContributorInput(workflow, List.of());
        UpstreamOfBatchContributorRegistry.contribute(launch);
        // No following step is given because this test never moves past the Demultiplex step.
        DemultiplexStepModel step = (DemultiplexStepModel) launch.getUpstreamStepProviders().get(0).buildUpstreamStep(null);
        ClcWizardModel wizard = new ClcWizardModel(wb.launcher().getManager(), step, null, null);
        wizard.setCurrentStep(step);
        JComponent ui = step.getView().getUI();
        step.getView().updateUI();

        List<ActionIconLabel> icons = Gui.all(ui, ActionIconLabel.class);
        // The second icon opens the file chooser; without headers the first column is taken as the
        // barcode and the second as the name, so "ACGT,S1" becomes S1 with barcode ACGT.
        choose(icons.get(1), Workbench.write(dir, "barcodes.csv", "ACGT,S1\nTTGA,S2\n"));
        WorkflowBarcodeMappingTable table = step.getBarcodeMappingTable();
        assertEquals(List.of("S1", "S2"), table.getAllNames());
        assertTrue(step.isCommitable());
        assertTrue(step.getView().commit());
        // The launch keeps its own copy of the element's parameters; the committed values are read
        // from there, not from the element.
        MultiPlexByTagInterpreter p = new MultiPlexByTagInterpreter(launch.getAlgoParametersSource().getAlgoParametersForElement(demultiplex));
        assertEquals(MultiPlexByTagInterpreter.BarcodeMappingSourceType.EMBEDDED, p.mappingSourceType.get());
        // Pairs are written as name=barcode and joined with ";", in file order.
        assertEquals("S1=ACGT;S2=TTGA", p.linkerValues.get());
        assertEquals(List.of("Barcode"), p.barcodeColumns.getAll());
        assertEquals("Name", p.nameColumn.get());
        // The workflow's own parameters are not changed by the launch.
        assertEquals("", new MultiPlexByTagInterpreter(demultiplex.getAlgoParameters()).linkerValues.get());

        // A table with headers: the barcodes and names are taken from the columns of those names, the other columns are metadata.
        javax.swing.JCheckBox headers = Gui.all(ui, javax.swing.JCheckBox.class).get(0);
        SwingUtilities.invokeAndWait(headers::doClick);
        choose(icons.get(1), Workbench.write(dir, "samples.csv", "Barcode,Name,Site\nACGT,S1,Aarhus\nTTGA,S2,Oslo\n"));
        // With headers, all three header names become columns; Barcode and Name supply barcodes
        // and names, Site is kept as metadata.
        assertEquals(List.of("Barcode", "Name", "Site"), table.getColumnNames());
        assertTrue(step.getView().commit());
        p = new MultiPlexByTagInterpreter(launch.getAlgoParametersSource().getAlgoParametersForElement(demultiplex));
        // Each metadata row becomes one line of "column=value", rows joined by a newline.
        assertEquals("Site=Aarhus\nSite=Oslo", p.auxiliaryValuesList.get());
        // A table of a barcode of the wrong length cannot be used.
        choose(icons.get(1), Workbench.write(dir, "wrong.csv", "Barcode,Name\nACG,S1\n"));
        // "ACG" has three bases while the barcode tag is four long, so the loaded table leaves the
        // step uncommittable.
        assertFalse(step.isCommitable());
    }

    private static List<InputError> errors(WizardWidget widget) {
        // Collects the input errors the widget reports while writing its values back into the
        // parameters.
        List<InputError> errors = new ArrayList<>();
        widget.updateParameters(errors::add);
        return errors;
    }

    @Test
    void theTagAndBarcodeWidgetsOfWorkflowStepsEditTheirKeys() throws Exception {
        wb = new Workbench();
        AlgoParameters parameters = parameters("Demultiplex Reads");
        MultiPlexByTagInterpreter p = new MultiPlexByTagInterpreter(parameters);
        p.linkerList1.put("Linker:2;Barcode:4;Sequence:1-1000");
        p.linkerList2.put("Sequence:1-1000");
        WizardState state = new WizardState(parameters, new com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel(parameters, null));
        // The factory picks the widget type from the parameter it is given: the tag list yields
        // the linker widget, the linker values below yield the values widget.
        WizardWidget tags = WizardFacade.getInstance().getWizardContentsFactory().widget(state, p.linkerList1);
        assertInstanceOf(MultiPlexByTagLinkerWidget.class, tags);
        JPanel panel = new JPanel();
        // Both methods drop labels and modifiers and add the component to panel, so the test can
        // find the widget's JList.
        tags.addTo(new WizardWidgetContainer() {
            @Override
            public void add(JComponent component, Modifier modifier) {
                panel.add(component);
            }

            @Override
            public void addLabeled(String label, JComponent component, Modifier modifier) {
                panel.add(component);
            }
        });
        // The widget loads the tags here; clearing the parameter and then updating parameters
        // writes the widget's tags back, restoring the original value.
        tags.updateWidget();
        p.linkerList1.put("");
        assertTrue(errors(tags).isEmpty());
        assertEquals("Linker:2;Barcode:4;Sequence:1-1000", p.linkerList1.get());
        // The tags of the first reads may not be left out.
        ((MultiPlexingTagListModel) Gui.all(panel, JList.class).get(0).getModel()).clear();
        assertEquals(List.of("Select at least one tag."), errors(tags).stream().map(InputError::getMessage).toList());

        WizardWidget barcodes = WizardFacade.getInstance().getWizardContentsFactory().widget(state, p.linkerValues);
        assertInstanceOf(MultiPlexByTagValuesWidget.class, barcodes);
        p.linkerValues.put("S1=ACGT;S2=TTGA");
        // The widget takes the barcodes from the parameter and writes them back unchanged when
        // they are valid.
        barcodes.updateWidget();
        assertTrue(errors(barcodes).isEmpty());
        assertEquals("S1=ACGT;S2=TTGA", p.linkerValues.get());
        // "ACG" is one base short of the 4-base barcode tag, so the values widget reports the
        // table as invalid.
        p.linkerValues.put("S1=ACG;S2=TTGA");
        barcodes.updateWidget();
        assertEquals(List.of("The barcode table contains invalid values"), errors(barcodes).stream().map(InputError::getMessage).toList());
    }

    @Test
    void multiplexDistributeHandsEachGroupOnAsAnOutputOfItsOwn() throws Exception {
        wb = new Workbench();
        Algo algo = ((AlgoAction) wb.launcher().findAction("Multiplex Distribute")).createAlgo();
        // Two inputs: S1 with two reads and S2 with one, each written as FASTQ with quality 'I'.
        algo.setInputObjects(new ClcObject[]{DataFiles.read(Workbench.write(dir, "S1.fastq", Workbench.fastq("a", "ACGTACGT", 'I') + Workbench.fastq("b", "TTGGCCAA", 'I'))),
                DataFiles.read(Workbench.write(dir, "S2.fastq", Workbench.fastq("c", "GGGGCCCC", 'I')))});
        List<ClcObject> outputs = new ArrayList<>();
        // The callback gathers every output object the algo produces.
        algo.calculate((objects, producer, info) -> outputs.addAll(objects), CallableExecutor.DIRECT);
        // Each input comes out as its own output, keeping its name and read count.
        assertEquals(List.of("S1 2", "S2 1"), outputs.stream().map(o -> o.getName() + " " + ((SequenceList) o).size()).toList());
        // The first history entry begins with the tool's name before the first ":".
        assertEquals("Multiplex Distribute", outputs.get(0).getHistory().get(0).toString().split(":")[0]);
        // It is used inside workflows only, so no menu shows it.
        assertFalse(wb.run("menu").contains("Multiplex Distribute"));
    }
}
