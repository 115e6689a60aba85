// Stand-in for the workbench running an action: picks the inputs, walks the wizard, runs the algorithm and saves its outputs.
package com.zalvevio.launcher;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.CallableExecutor;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.AlgoActionRunner;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.algorithm.wizard.InputError;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.components.FileBrowser;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.event.ActionEvent;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ActionRun {
    private final WorkbenchManager manager;
    private final PrintStream out;
    private final List<ClcObject> outputs = new ArrayList<>();
    /** The files an import tool's file browser is given. */
    private List<Path> importFiles = new ArrayList<>();

    public ActionRun(WorkbenchManager manager, PrintStream out) {
        this.manager = manager;
        this.out = out;
    }

    /** The outputs of the last run. */
    public List<ClcObject> getOutputs() {
        return outputs;
    }

    public int run(ClcAction action, List<String> args) throws Exception {
        Map<String, String> values = new LinkedHashMap<>();
        List<Path> files = new ArrayList<>();
        String region = null;
        Path outFolder = Paths.get("launcher-output");
        for (int i = 0; i < args.size(); i++) {
            String a = args.get(i);
            if (a.equals("--out")) {
                outFolder = Paths.get(args.get(++i));
            } else if (a.equals("--select")) {
                region = args.get(++i);
            } else if (a.contains("=") && !Files.exists(Paths.get(a))) {
                values.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
            } else {
                files.add(Paths.get(a));
            }
        }
        out.println("Action: " + action.getName() + " [" + action.getClassKey() + "]");
        if (!(action instanceof AlgoAction)) {
            int before = manager.getWorkspaceManager().getCurrentWorkspace().getOpenedObjects().size();
            int editorsBefore = manager.getWorkspaceManager().getCurrentWorkspace().getOpenedEditors().size();
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, action.getName()));
            List<ClcObject> opened = manager.getWorkspaceManager().getCurrentWorkspace().getOpenedObjects();
            for (ClcObject o : opened.subList(before, opened.size())) {
                out.println("Opened in the workspace: " + o.getName() + " (" + o.getClass().getSimpleName() + ", " + DataFiles.describe(o) + ")");
                for (HistoryEntry h : o.getHistory()) {
                    out.println("  history: " + h);
                }
                outputs.add(o);
            }
            List<com.zalvevio.api.free.editors.framework.Editor> editors = manager.getWorkspaceManager().getCurrentWorkspace().getOpenedEditors();
            for (com.zalvevio.api.free.editors.framework.Editor e : editors.subList(editorsBefore, editors.size())) {
                out.println("Opened in the editor: " + e.getName() + " [" + e.getClassKey() + "]");
            }
            return 0;
        }
        AlgoAction algoAction = (AlgoAction) action;
        // An action of a track editor takes its input from the editor the file is opened in.
        TrackEditorContext editor = TrackEditorContext.open(manager, algoAction, files, region, out);
        if (action instanceof com.zalvevio.api.clc.plugins.editors.graphics.gis.actions.TrackAction && editor == null) {
            return 2;
        }
        ClcObject[] fromEditor = editor == null ? null : editor.getInput();
        MultiSelectRestrictor restrictor = algoAction.createRestrictor(w -> out.println("Warning: " + w));
        List<ClcObject> selected = new ArrayList<>();
        // An import tool (no restrictor) takes no input objects: its files are chosen in its wizard.
        importFiles = restrictor == null && fromEditor == null ? files : new ArrayList<>();
        for (Path f : restrictor == null || fromEditor != null ? new ArrayList<Path>() : files) {
            ClcObject o = DataFiles.read(f);
            // The object chooser offers only objects of the restrictor's classes.
            if (restrictor instanceof MultiSelectClassRestrictor
                    && java.util.Arrays.stream(((MultiSelectClassRestrictor) restrictor).getClasses()).noneMatch(c -> c.isInstance(o))) {
                out.println("Refused input " + o.getName() + ": " + o.getName() + " is not of a type this tool takes");
            } else if (restrictor.canAddObject(selected.toArray(new ClcObject[0]), o)) {
                selected.add(o);
                out.println("Input: " + o.getName() + " (" + DataFiles.describe(o) + ")");
            } else {
                out.println("Refused input " + o.getName() + ": " + refusal(restrictor));
            }
        }
        ClcObject[] selection = fromEditor != null ? fromEditor : selected.toArray(new ClcObject[0]);
        if (restrictor != null && fromEditor == null && !restrictor.verifySelection(selection)) {
            out.println("The input selection is not complete: " + refusal(restrictor));
            return 2;
        }
        Algo algo = algoAction.createAlgo();
        AlgoParameters parameters = algo.getParameters();
        AlgoSaveWizardStepModel saveStep = AlgoActionRunner.createSaveStep(algoAction, parameters);
        ClcWizardStepModel first = algoAction.getFirstStep(parameters, saveStep);
        if (!applyValues(parameters, values)) {
            return 2;
        }
        ClcWizardModel model = AlgoActionRunner.createWizardModel(algoAction, first, algo, parameters, selection);
        if (!walk(model, first)) {
            out.println("The wizard cannot be finished");
            return 2;
        }
        int expected = AlgoActionRunner.getOutputObjectsCount(algoAction, parameters, selection);
        algo.setInputObjects(selection);
        try {
            algo.calculate((objects, producer, info) -> outputs.addAll(objects), CallableExecutor.DIRECT);
        } catch (com.zalvevio.api.base.algorithm.AlgoException e) {
            out.println("The tool failed: " + e.getMessage());
            return 3;
        }
        HistoryEntry log = AlgoActionRunner.getLogHistoryEntry(algoAction, new AlgoLog(algoAction.getName()), algo);
        out.println("Log: " + log);
        for (ClcObject o : outputs) {
            List<Path> written = DataFiles.write(o, outFolder);
            out.println("Output: " + o.getName() + " (" + o.getClass().getSimpleName() + ", " + DataFiles.describe(o) + ") saved as " + written.get(0));
        }
        out.println("Outputs: " + outputs.size() + ", the action counts " + expected);
        if (editor != null) {
            out.println("The editor shows: " + DataFiles.describe(editor.getShown()));
        }
        return 0;
    }

    private static String refusal(MultiSelectRestrictor restrictor) {
        return restrictor.getLastRefusal().isEmpty() ? restrictor.getRestrictionDescription() : restrictor.getLastRefusal();
    }

    /** Puts the key=value pairs in the parameters; a value of an object key names files to read. */
    private boolean applyValues(AlgoParameters parameters, Map<String, String> values) throws Exception {
        for (Map.Entry<String, String> e : values.entrySet()) {
            List<Key<?>> keys = new ArrayList<>();
            for (Key<?> k : parameters.getDeclaredKeys()) {
                if (k.getKey().equals(e.getKey()) || k.getUniqueKey().equals(e.getKey())) {
                    keys.add(k);
                }
            }
            if (keys.isEmpty()) {
                out.println("Unknown parameter: " + e.getKey());
                return false;
            }
            for (Key<?> k : keys) {
                if (k instanceof ClcObjectKey) {
                    List<ClcUrlBean> urls = new ArrayList<>();
                    for (String f : e.getValue().split(",")) {
                        if (!Files.exists(Paths.get(f))) {
                            out.println("File not found: " + f);
                            return false;
                        }
                        urls.add(ClcUrlBean.of(DataFiles.read(Paths.get(f))));
                    }
                    ((ClcObjectKey) k).putAll(urls);
                } else if (k.getMultiplicity().n2 > 1) {
                    parameters.putValue(k.getUniqueKey(), new ArrayList<>(java.util.Arrays.asList(e.getValue().split(","))));
                } else {
                    parameters.putValue(k.getUniqueKey(), e.getValue());
                }
            }
        }
        return true;
    }

    /** Picks the import files in the first file browser of a step, as the user does. */
    private void chooseFiles(java.awt.Component c) {
        if (importFiles.isEmpty()) {
            return;
        }
        if (c instanceof FileBrowser) {
            List<java.io.File> chosen = new ArrayList<>();
            importFiles.forEach(p -> chosen.add(p.toFile()));
            importFiles = new ArrayList<>();
            ((FileBrowser) c).setSelectedFiles(chosen);
            out.println("  Files: " + chosen.stream().map(java.io.File::getName).collect(java.util.stream.Collectors.joining(", ")));
        } else if (c instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) c).getComponents()) {
                chooseFiles(child);
            }
        }
    }

    /** Prints the tables and named labels a widget of the plug-in's own lays out. */
    private void describeWidget(WizardWidget widget) {
        javax.swing.JPanel panel = new javax.swing.JPanel();
        widget.addTo(new com.zalvevio.api.clc.gui.wizard.WizardWidgetContainer() {
            @Override
            public void add(javax.swing.JComponent component, Modifier modifier) {
                panel.add(component);
            }

            @Override
            public void addLabeled(String label, javax.swing.JComponent component, Modifier modifier) {
                panel.add(component);
            }
        });
        describe(panel);
    }

    /** Prints what a step's own panel shows: its tables, and its named labels that show a text. */
    private void describe(java.awt.Component c) {
        if (c instanceof javax.swing.JTable) {
            javax.swing.JTable t = (javax.swing.JTable) c;
            List<String> cells = new ArrayList<>();
            for (int col = 0; col < t.getColumnCount(); col++) {
                cells.add(t.getColumnName(col));
            }
            out.println("  Table: " + String.join(" | ", cells));
            for (int row = 0; row < t.getRowCount(); row++) {
                cells.clear();
                for (int col = 0; col < t.getColumnCount(); col++) {
                    cells.add(String.valueOf(t.getValueAt(row, col)));
                }
                out.println("    " + String.join(" | ", cells));
            }
        } else if (c instanceof javax.swing.JLabel) {
            javax.swing.JLabel l = (javax.swing.JLabel) c;
            if (l.getName() != null && l.isVisible() && l.getText() != null && !l.getText().isBlank()) {
                out.println("  " + l.getName() + ": " + l.getText());
            }
        } else if (c instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) c).getComponents()) {
                describe(child);
            }
        }
    }

    /** A widget by its own text, or, when it has none, by the values of its keys. */
    private static String shown(WizardWidget widget, AlgoParameters parameters) {
        String text = String.valueOf(widget);
        if (!text.startsWith(widget.getClass().getName() + "@")) {
            return text;
        }
        List<String> values = new ArrayList<>();
        for (Key<?> k : parameters.getDeclaredKeys()) {
            if (widget.getParameterKeys().contains(k.getUniqueKey())) {
                values.add(k.getShortDescription() + " = " + k.getUserString());
            }
        }
        return values.isEmpty() ? widget.getClass().getSimpleName() : String.join(", ", values);
    }

    /** Shows each step in turn, as the wizard's Next button does; false when a step has errors. */
    private boolean walk(ClcWizardModel model, ClcWizardStepModel first) {
        int n = 0;
        boolean ok = true;
        for (ClcWizardStepModel step = first; step != null; step = step.next()) {
            if (step.getView() != null) {
                // The wizard shows the step's panel before it enters the step.
                step.getView().getUI();
            }
            model.setCurrentStep(step);
            out.println("Step " + (++n) + ": " + step.getShortDescription());
            if (step.getView() != null) {
                step.getView().updateUI();
                chooseFiles(step.getView().getUI());
                describe(step.getView().getUI());
            }
            if (step instanceof AlgoWizardStepModel) {
                for (AlgoWizardStepModel.Group g : ((AlgoWizardStepModel) step).getGroups()) {
                    out.println("  [" + g.getTitle() + "]");
                    for (Map.Entry<WizardWidget, Integer> w : g.getWidgets().entrySet()) {
                        // Showing the step shows the current values in its widgets.
                        w.getKey().updateWidget();
                        out.println("    " + "  ".repeat(w.getValue()) + shown(w.getKey(), ((AlgoWizardStepModel) step).getParameters()));
                        if (!(w.getKey() instanceof com.zalvevio.api.clc.gui.wizard.KeyWidget)) {
                            describeWidget(w.getKey());
                        }
                    }
                }
            }
            Set<String> messages = new LinkedHashSet<>();
            for (InputError e : step.validate()) {
                messages.add(e.getMessage());
            }
            int shown = com.zalvevio.api.free.gui.dialog.ClcMessages.getShownMessages().size();
            if (step.getView() != null && !step.getView().commit()) {
                messages.add("The step's values can't be used");
            }
            List<String> all = com.zalvevio.api.free.gui.dialog.ClcMessages.getShownMessages();
            for (String m : all.subList(shown, all.size())) {
                out.println("  Message: " + m);
            }
            if (!step.isCommitable()) {
                messages.add("The step can't be finished");
                if (step.getView() != null) {
                    // What the step's panel shows now tells why.
                    describe(step.getView().getUI());
                }
            }
            for (String m : messages) {
                out.println("  ! " + m);
            }
            ok &= messages.isEmpty();
        }
        return ok;
    }
}
