/*
 * Exercises the workflow guide's reference data handling against a workbench started on a
 * temporary reference location and server folder. start builds those folders and waits until the
 * local hg38 sequence is registered, so every test begins with the sequence downloaded and dbsnp
 * present only on the server; closeWindows disposes every window afterwards so a dialog from one
 * test is never found by the next. The tests drive the accessor that resolves roles to URLs, the
 * tool and workflow launch add-ons that insert an ExecutionReferenceDataStepModel after the
 * execution environment step, opening a workflow copy with the set's data filled in, and the View
 * Reference Data action with its dialog. The private helpers build the smallest inputs each add-on
 * accepts.
 */
package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataFacadeManager;
import com.zalvevio.api.clc.workflow.guide.WorkflowGuideAlgo;
import com.zalvevio.api.clc.workflow.guide.WorkflowGuideExecutable;
import com.zalvevio.api.clc.workflow.guide.WorkflowGuideWorkflow;
import com.zalvevio.api.clc.workflow.guide.dialogaddon.AbstractWorkflowGuideDialogAction;
import com.zalvevio.api.clc.workflow.guide.dialogaddon.WorkflowGuideDialogActionInput;
import com.zalvevio.api.clc.workflow.guide.dialogaddon.WorkflowGuideDialogAddOnRegistry;
import com.zalvevio.api.clc.workflow.guide.refdata.ReferenceDataAccessException;
import com.zalvevio.api.clc.workflow.guide.refdata.ReferenceDataAccessor;
import com.zalvevio.api.clc.workflow.guide.refdata.WorkflowGuideReferenceDataSet;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.free.algorithm.wizard.ExeEnvStepModel;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.progene.base.workflow.editor.EditableWorkflow;
import com.zalvevio.progene.workflow.guide.WorkflowGuideState;
import com.zalvevio.progene.workflow.guide.launch.WorkflowLaunchWizardAddOnInput;
import com.zalvevio.progene.workflow.guide.launch.WorkflowLaunchWizardAddOns;
import com.zalvevio.progene.workflow.guide.launchalgo.AlgoLaunchWizardAddOnInput;
import com.zalvevio.progene.workflow.guide.launchalgo.AlgoLaunchWizardAddOns;
import com.zalvevio.progene.workflow.guide.opencopy.OpenCopyOfWorkflowAddOnProviderInput;
import com.zalvevio.progene.workflow.guide.opencopy.OpenCopyOfWorkflowAddOns;
import com.zalvevio.progene.workflow.guide.pluginreference.WorkflowGuidePluginReferences;
import com.zalvevio.progene.workflow.guide.refdata.ReferenceDataAccessorFactory;
import com.zalvevio.progene.workflow.guide.refdata.ReferenceDataAccessorProviderInput;
import com.zalvevio.referencedata.ReferenceModelLocation;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * The workflow guide against the stand-in reference data server: one human set of a sequence (in the
 * local reference location) and dbSNP (not downloaded).
 */
class WorkflowGuideTest {
    /**
     * HG38 names the set the server folder provides, by ReferenceDataFiles.SET_NAME and version
     * "1.0"; the accessor, launch and dialog tests all resolve their data through it.
     */
    private static final WorkflowGuideReferenceDataSet HG38 = new WorkflowGuideReferenceDataSet(ReferenceDataFiles.SET_NAME, "1.0");
    /**
     * A set the server has no entry for, used to drive the not-found paths of the accessor, the
     * dialog action and the launch step.
     */
    private static final WorkflowGuideReferenceDataSet MISSING = new WorkflowGuideReferenceDataSet("Mus musculus (mm10)", "1.0");
    /**
     * The two expected URLs differ only in the location segment, so comparing a result against one
     * or the other tells whether the local copy or the server copy was chosen.
     */
    private static final String LOCAL_SEQUENCE = "clc://local/CLC_References/homo_sapiens/sequence/hg38/hg38.fa";
    private static final String SERVER_SEQUENCE = "clc://server/CLC_References/homo_sapiens/sequence/hg38/hg38.fa";

    /**
     * JUnit gives each test a fresh directory, so the location, server and temp folders written in
     * start never carry over between tests.
     */
    @TempDir
    Path dir;
    private WorkbenchManager manager;

    @BeforeEach
    void start() throws Exception {
        // The location receives only the hg38 sequence, written as hg38.clc, which makes the
        // sequence the one element that counts as downloaded.
        Path location = dir.resolve("refs/CLC_References");
        Workbench.write(Files.createDirectories(location.resolve("homo_sapiens/sequence/hg38")), "hg38.clc", "sequence");
        // The returned folder must already hold files/dbsnp.vcf and elements.tsv, since the next
        // two statements move the first and rewrite the second.
        Path server = ReferenceDataFiles.serverFolder(dir.resolve("server"));
        // dbSNP is served as a data file of the workbench's own format, so that it can be downloaded into the location.
        Files.move(server.resolve("files/dbsnp.vcf"), server.resolve("files/dbsnp.clc"));
        // The index is rewritten to name the moved file; without it the server entry for dbsnp
        // would point at a path that no longer exists.
        Files.writeString(server.resolve("elements.tsv"), Files.readString(server.resolve("elements.tsv")).replace("files/dbsnp.vcf", "files/dbsnp.clc"));
        // Settings are written before the workbench is launched on the next line, so it starts on
        // these three folders.
        ReferenceDataFiles.settings(location, server, Files.createDirectories(dir.resolve("temp")));
        // The manager is shared by the wizard models, dialog inputs and copy inputs of every test
        // in this class.
        manager = new Workbench().launcher().getManager();
        // Polls until the local location reports hg38 sequence data; tests that expect the local
        // URL or a disabled download button would otherwise depend on timing.
        assertTrue(Gui.await(() -> !ReferenceDataManagerFactory.getPersistenceModelManager().getDownloadedReferences(ReferenceModelLocation.LOCAL)
                .getReferenceDataFor("homo_sapiens", "sequence", "hg38").isEmpty()));
    }

    @AfterEach
    void closeWindows() throws Exception {
        // invokeAndWait runs the disposal on the event dispatch thread and blocks until it is
        // done, so all windows are gone before the next test starts.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * The step's only behaviour is its short description; tests rely on its identity with
     * assertSame to prove that a branch leads straight on to it.
     */
    private static ClcWizardStepModel step(String name) {
        return new ClcWizardStepModel() {
            @Override
            public String getShortDescription() {
                return name;
            }
        };
    }

    /** A workflow of one read mapping step whose reference is tied to the roles' reference data. */
    private static Workflow workflow(String... roles) {
        Workflow workflow = new Workflow("wf", "Map to hg38", "", "");
        WorkflowElement map = workflow.addElement(new WorkflowElement("Map Reads to Reference", "MapReadsToReference", new AlgoParameters()));
        // Roles bind to parameter keys by position: workflow("sequence", "dbsnp") gives
        // mapping.reference0 the sequence role and mapping.reference1 the dbsnp role, while
        // workflow() leaves the element without any role, which is the "does not use reference
        // data" case.
        for (int i = 0; i < roles.length; i++) {
            map.setReferenceDataRole("mapping.reference" + i, roles[i]);
        }
        return workflow;
    }

    @Test
    void theAccessorGivesAnItemOfARoleAtTheLocationTheLaunchChose() {
        // The test depends on exactly one plugin reference, the genomics one, being registered;
        // any other entry fails here before the accessor is built.
        assertEquals(List.of(WorkflowGuidePluginReferences.GENOMICS), WorkflowGuidePluginReferences.getRegistered());
        WorkflowGuideState state = new WorkflowGuideState();
        // The accessor is tied to state; the same state object goes into the launch input below,
        // which is how selecting an environment on exe later changes what this existing accessor
        // returns.
        ReferenceDataAccessor accessor = ReferenceDataAccessorFactory.newReferenceDataAccessor(new ReferenceDataAccessorProviderInput(HG38, state));
        // Without a reference data step in the launch, the server's URL is given.
        ClcUrlBean sequence = accessor.getReferenceClcUrlBean("sequence");
        assertEquals("hg38.fa " + SERVER_SEQUENCE, sequence.getName() + " " + sequence.getUrl());
        // The returned name is the queried part "hg38", not the item's file name "hg38.fa", while
        // the URL is the full server URL.
        ClcUrlBean byPart = accessor.getReferenceClcUrlBeanContainingName("sequence", "hg38");
        assertEquals("hg38 " + SERVER_SEQUENCE, byPart.getName() + " " + byPart.getUrl());

        // A launch that has run on this computer, with the data here, takes the local copy.
        ExeEnvStepModel exe = new ExeEnvStepModel(null);
        AlgoLaunchWizardAddOnInput launch = new AlgoLaunchWizardAddOnInput(new WorkflowGuideAlgo(HG38, List.of("sequence")), state,
                new ClcWizardModel(manager, exe, null, null), exe, () -> { });
        // The returned branch is thrown away; the call is made for its effect on the shared state,
        // where the launch's environment choice becomes visible to the accessor.
        AlgoLaunchWizardAddOns.getAddOnProvider().getAfterExecutionEnvironment(launch, step("Parameters"));
        exe.select(AlgoExecutionEnvironment.LOCAL);
        assertEquals(LOCAL_SEQUENCE, accessor.getReferenceClcUrlBean("sequence", "hg38.fa").getUrl());

        // Each failure kind throws ReferenceDataAccessException with its own message: unknown
        // role, unknown item name within a known role, and unknown set below.
        assertEquals("Failed to find reference data element with role gene",
                assertThrows(ReferenceDataAccessException.class, () -> accessor.getReferenceClcUrlBean("gene")).getMessage());
        assertEquals("Failed to find reference data item with name hg19.fa",
                assertThrows(ReferenceDataAccessException.class, () -> accessor.getReferenceClcUrlBean("sequence", "hg19.fa")).getMessage());
        // Creating the accessor for a missing set does not fail; the exception appears only on the
        // first lookup.
        ReferenceDataAccessor missing = ReferenceDataAccessorFactory.newReferenceDataAccessor(new ReferenceDataAccessorProviderInput(MISSING, state));
        assertEquals("Failed to find reference data set Mus musculus (mm10) 1.0",
                assertThrows(ReferenceDataAccessException.class, () -> missing.getReferenceClcUrlBean("sequence")).getMessage());
    }

    @Test
    void theToolLaunchWizardShowsTheReferenceDataStepWhenTheToolsDataIsNotDownloaded() {
        ClcWizardStepModel parameters = step("Parameters");
        // Records each call of the populate callback so the test can check that it fires exactly
        // once.
        List<String> populated = new ArrayList<>();

        // A tool of the sequence only: its data is here, so the wizard goes on to the tool's parameters.
        ExeEnvStepModel exe = new ExeEnvStepModel(null);
        ClcWizardModel wizard = new ClcWizardModel(manager, exe, null, null);
        AlgoLaunchWizardAddOnInput input = new AlgoLaunchWizardAddOnInput(new WorkflowGuideAlgo(HG38, List.of("sequence")), new WorkflowGuideState(), wizard,
                exe, () -> populated.add("populated"));
        // The branch sits between exe and parameters; making exe point at it and making exe
        // current is what lets the wizard drive the branch as the user moves on.
        ClcWizardStepModel branch = AlgoLaunchWizardAddOns.getAddOnProvider().getAfterExecutionEnvironment(input, parameters);
        exe.setNext(branch);
        wizard.setCurrentStep(exe);
        // Before an environment is picked the branch shows the reference data step.
        assertInstanceOf(ExecutionReferenceDataStepModel.class, branch.next());
        exe.select(AlgoExecutionEnvironment.LOCAL);
        // With LOCAL chosen and only the already downloaded sequence needed, the branch skips its
        // step and leads straight to parameters.
        assertSame(parameters, branch.next());
        // Arriving at parameters triggers the populate callback, which the next assertion counts.
        wizard.setCurrentStep(parameters);
        assertEquals(List.of("populated"), populated);

        // A tool that also uses dbSNP: the step tells what must be downloaded and cannot be left.
        ExeEnvStepModel exe2 = new ExeEnvStepModel(null);
        AlgoLaunchWizardAddOnInput both = new AlgoLaunchWizardAddOnInput(new WorkflowGuideAlgo(HG38, List.of("sequence", "dbsnp")), new WorkflowGuideState(),
                new ClcWizardModel(manager, exe2, null, null), exe2, () -> { });
        // This branch is not wired into its wizard; only its next step and that step's description
        // and commit state are checked.
        ClcWizardStepModel branch2 = AlgoLaunchWizardAddOns.getAddOnProvider().getAfterExecutionEnvironment(both, parameters);
        exe2.select(AlgoExecutionEnvironment.LOCAL);
        ExecutionReferenceDataStepModel referenceStep = (ExecutionReferenceDataStepModel) branch2.next();
        // Only dbsnp is listed because the sequence is already local; the totals equal the single
        // row, 21 B to download and 60 B on disk.
        assertEquals("<html>The reference data set " + ReferenceDataFiles.SET_NAME + " 1.0 must be downloaded before proceeding. <p><br />"
                + "The following elements in the data set are needed:<table><thead><th>Name</th><th>Download size</th><th>On disk size</th></thead>"
                + "<tr><td>dbsnp</td><td>21 B</td><td>60 B</td></tr></table></p><p>The download will be 21 B and take 60 B on disk.</p></html>",
                referenceStep.describeAcquireDataSet());
        // The step stays uncommittable until the download is done, so the wizard cannot be moved
        // past it.
        assertFalse(referenceStep.isCommitable());
        assertEquals("Download to Workbench", referenceStep.getAcquireOptions().iterator().next().getDescription());

        // A tool without reference data gets no step.
        AlgoLaunchWizardAddOnInput none = new AlgoLaunchWizardAddOnInput(new WorkflowGuideAlgo(null, List.of()), new WorkflowGuideState(),
                new ClcWizardModel(manager, exe, null, null), exe, () -> { });
        // A tool with no set and no roles gets parameters back unwrapped, so no branch and no step
        // are added.
        assertSame(parameters, AlgoLaunchWizardAddOns.getAddOnProvider().getAfterExecutionEnvironment(none, parameters));
    }

    @Test
    void theWorkflowLaunchWizardPutsTheReferenceDataOfTheChosenLocationInTheSteps() {
        Workflow workflow = workflow("sequence");
        WorkflowElement map = workflow.getWorkflowElements().get(0);
        ExeEnvStepModel exe = new ExeEnvStepModel(null);
        ClcWizardModel wizard = new ClcWizardModel(manager, exe, null, null);
        List<String> populated = new ArrayList<>();
        WorkflowGuideState state = new WorkflowGuideState();
        WorkflowLaunchWizardAddOnInput input = new WorkflowLaunchWizardAddOnInput(new WorkflowGuideWorkflow(HG38), workflow, state, wizard, exe,
                () -> populated.add("populated"));
        ClcWizardStepModel parameters = step("Parameters");
        ClcWizardStepModel branch = WorkflowLaunchWizardAddOns.getAddOnProvider().getAfterExecutionEnvironment(input, parameters);
        // The add-on stores its step in the guide state under this key as soon as the branch is
        // built, before any environment is chosen.
        assertInstanceOf(ExecutionReferenceDataStepModel.class, state.get(ExecutionReferenceDataStepModel.REFERENCE_DATA_STEP_MODEL_GUIDE_STATE_KEY));
        exe.setNext(branch);
        wizard.setCurrentStep(exe);
        exe.select(AlgoExecutionEnvironment.LOCAL);
        assertSame(parameters, branch.next());
        wizard.setCurrentStep(parameters);
        // Arriving at parameters writes the chosen local item into the launch parameters of the
        // element, as a one-item list of ClcUrlBean under mapping.reference0.
        assertEquals(List.of(new ClcUrlBean("hg38.fa", LOCAL_SEQUENCE)), input.getAlgoParameters(map).getValue("mapping.reference0"));
        assertEquals(List.of("populated"), populated);
        // Moving between other steps applies nothing again.
        wizard.setCurrentStep(step("Result handling"));
        assertEquals(List.of("populated"), populated);

        // A guide entry without a reference data set adds no step.
        WorkflowLaunchWizardAddOnInput plain = new WorkflowLaunchWizardAddOnInput(new WorkflowGuideWorkflow(null), workflow, new WorkflowGuideState(), wizard, exe,
                () -> { });
        // With no set on the guide entry the add-on returns parameters itself, even though the
        // workflow's element carries a role.
        assertSame(parameters, WorkflowLaunchWizardAddOns.getAddOnProvider().getAfterExecutionEnvironment(plain, parameters));
    }

    @Test
    void aCopyOfAWorkflowGetsTheSetsReferenceDataWhenTheGuideAsksForItsRoles() {
        Workflow workflow = workflow("sequence", "dbsnp");
        // The set is fetched from the reference data facade by the same name and version as HG38.
        com.zalvevio.api.clc.referencedata.ReferenceDataSet set = ReferenceDataFacadeManager.getReferenceDataFacade().getQiagenReferenceDataSet(ReferenceDataFiles.SET_NAME, "1.0");
        // The last argument tests roles; one matching role here is enough for every role of the
        // workflow to be filled, so both mapping.reference0 and mapping.reference1 are set below.
        EditableWorkflow copy = OpenCopyOfWorkflowAddOns.openCopy(new OpenCopyOfWorkflowAddOnProviderInput(manager, null, "Map to hg38", workflow, set, "sequence"::equals));
        // The set's data goes in as it is named on the server, dbSNP too although it is not downloaded; the workflow itself is left alone.
        AlgoParameters parameters = copy.getElements().get(0).getAlgoParameters();
        assertEquals(List.of(new ClcUrlBean("hg38.fa", SERVER_SEQUENCE)), parameters.getValue("mapping.reference0"));
        assertEquals(List.of(new ClcUrlBean("dbsnp", "clc://server/CLC_References/homo_sapiens/dbsnp/v151/dbsnp")), parameters.getValue("mapping.reference1"));
        // The copy is edited, not the source: the original element still has no value for its
        // first reference key.
        assertFalse(workflow.getWorkflowElements().get(0).getAlgoParameters().hasValue("mapping.reference0"));

        // When the guide asks for none of the workflow's roles, the copy is opened as it is.
        EditableWorkflow untouched = OpenCopyOfWorkflowAddOns.openCopy(new OpenCopyOfWorkflowAddOnProviderInput(manager, null, "Map to hg38", workflow, set, "gene"::equals));
        // With "gene" no role of the workflow matches, so neither key is filled in the copy.
        assertFalse(untouched.getElements().get(0).getAlgoParameters().hasValue("mapping.reference0"));
    }

    /**
     * Depth-first walk in component order, so the list follows the dialog's layout; labels with
     * null text are skipped but still searched, text fields count even when empty.
     */
    private static List<String> texts(Container c) {
        List<String> texts = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && ((JLabel) child).getText() != null) {
                texts.add(((JLabel) child).getText());
            } else if (child instanceof JTextField) {
                texts.add(((JTextField) child).getText());
            }
            if (child instanceof Container) {
                texts.addAll(texts((Container) child));
            }
        }
        return texts;
    }

    private AbstractWorkflowGuideDialogAction viewReferenceData(WorkflowGuideExecutable selected, Workflow workflow) {
        // The input carries the selected guide entry and the workflow; the test takes the first
        // created action as View Reference Data.
        return WorkflowGuideDialogAddOnRegistry.createActions(new WorkflowGuideDialogActionInput(manager, null, selected, "Map to hg38", workflow)).get(0);
    }

    @Test
    void viewReferenceDataListsTheElementsUsedAndDownloadsAMissingOne() throws Exception {
        // The dialog needs a display, so the test is skipped on a headless machine.
        assumeFalse(GraphicsEnvironment.isHeadless());
        // Each disabled case gives its reason as the tooltip: nothing selected, a tool without a
        // set, a workflow whose element has no role.
        assertEquals("An analysis must be selected", viewReferenceData(null, null).getToolTip());
        assertEquals("The tool does not use reference data", viewReferenceData(new WorkflowGuideAlgo(null, List.of()), null).getToolTip());
        assertEquals("The workflow does not use reference data", viewReferenceData(new WorkflowGuideWorkflow(null), workflow()).getToolTip());
        AbstractWorkflowGuideDialogAction action = viewReferenceData(new WorkflowGuideWorkflow(HG38), workflow("sequence", "dbsnp"));
        assertEquals("View Reference Data...", action.getName());
        assertEquals("View the reference data used by the workflow for the selected analysis", action.getToolTip());

        // invokeLater keeps the test thread free to find the dialog, which would not be possible
        // if a modal dialog blocked this thread.
        SwingUtilities.invokeLater(() -> action.actionPerformed(null));
        Dialog shown = Gui.dialog("View Reference Data");
        List<String> texts = texts(shown);
        // Flattened order: header, underlined set name, second header, the four column titles,
        // then per element its name, download size, on-disk size and item, sequence before dbsnp.
        assertEquals(List.of("Map to hg38 uses the following reference data set:", "<html><u>" + ReferenceDataFiles.SET_NAME + " 1.0</u></html>",
                "The following reference data elements are used:", "Name", "Download size", "On disk size", "Item",
                "sequence", "22 B", "40 B", "hg38.fa", "dbsnp", "21 B", "60 B", "dbsnp"), texts);
        // The sequence is downloaded already; dbSNP is downloaded with its row's button, after which the set's button has nothing left to do.
        // Each row has its download button, then its show-in-navigator button.
        List<AbstractButton> rowButtons = Gui.all(shown, AbstractButton.class, b -> b.getText().isEmpty());
        List<AbstractButton> downloads = List.of(rowButtons.get(0), rowButtons.get(2));
        assertEquals(List.of(false, true), downloads.stream().map(AbstractButton::isEnabled).toList());
        assertEquals("The reference data has already been downloaded", downloads.get(0).getToolTipText());
        // Only the downloaded sequence can be shown in the navigator; dbsnp's button stays
        // disabled until it arrives.
        assertEquals(List.of(true, false), List.of(rowButtons.get(1).isEnabled(), rowButtons.get(3).isEnabled()));
        AbstractButton all = Gui.all(shown, AbstractButton.class, b -> "Download to Workbench".equals(b.getText())).get(0);
        assertTrue(all.isEnabled());
        // The click runs on the event dispatch thread; waitFor then polls until dbsnp's download
        // and the set's button are disabled and its navigator button is enabled.
        SwingUtilities.invokeAndWait(() -> downloads.get(1).doClick());
        Gui.waitFor(() -> !downloads.get(1).isEnabled() && !all.isEnabled() && rowButtons.get(3).isEnabled());
    }

    @Test
    void aReferenceDataSetTheServerDoesNotHaveIsReported() throws Exception {
        String message = "The reference data set Mus musculus (mm10) 1.0 is not available from your reference data location and the data could not be "
                + "retrieved from the QIAGEN reference data server. To proceed, please launch directly from the Workbench Toolbox.";
        // The count of messages shown so far lets subList below pick out only what this action
        // adds.
        int shown = ClcMessages.getShownMessages().size();
        // Called directly on the test thread without a display check; a missing set is reported as
        // a message rather than opening a dialog.
        viewReferenceData(new WorkflowGuideAlgo(MISSING, List.of("sequence")), null).actionPerformed(null);
        assertEquals(List.of("Reference data error: " + message), ClcMessages.getShownMessages().subList(shown, ClcMessages.getShownMessages().size()));

        ExeEnvStepModel exe = new ExeEnvStepModel(null);
        AlgoLaunchWizardAddOnInput input = new AlgoLaunchWizardAddOnInput(new WorkflowGuideAlgo(MISSING, List.of("sequence")), new WorkflowGuideState(),
                new ClcWizardModel(manager, exe, null, null), exe, () -> { });
        ClcWizardStepModel branch = AlgoLaunchWizardAddOns.getAddOnProvider().getAfterExecutionEnvironment(input, step("Parameters"));
        exe.select(AlgoExecutionEnvironment.LOCAL);
        ExecutionReferenceDataStepModel step = (ExecutionReferenceDataStepModel) branch.next();
        // The launch step shows the same text as the message, in HTML and without the error
        // prefix, and cannot be committed.
        assertEquals("<html>" + message + "</html>", step.describeAcquireDataSet());
        assertFalse(step.isCommitable());
    }
}
