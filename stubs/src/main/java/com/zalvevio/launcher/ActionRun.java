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
        Path outFolder = Paths.get("launcher-output");
        for (int i = 0; i < args.size(); i++) {
            String a = args.get(i);
            if (a.equals("--out")) {
                outFolder = Paths.get(args.get(++i));
            } else if (a.contains("=") && !Files.exists(Paths.get(a))) {
                values.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
            } else {
                files.add(Paths.get(a));
            }
        }
        out.println("Action: " + action.getName() + " [" + action.getClassKey() + "]");
        if (!(action instanceof AlgoAction)) {
            int before = manager.getWorkspaceManager().getCurrentWorkspace().getOpenedObjects().size();
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, action.getName()));
            List<ClcObject> opened = manager.getWorkspaceManager().getCurrentWorkspace().getOpenedObjects();
            for (ClcObject o : opened.subList(before, opened.size())) {
                out.println("Opened in the workspace: " + o.getName() + " (" + o.getClass().getSimpleName() + ", " + DataFiles.describe(o) + ")");
                for (HistoryEntry h : o.getHistory()) {
                    out.println("  history: " + h);
                }
                outputs.add(o);
            }
            return 0;
        }
        AlgoAction algoAction = (AlgoAction) action;
        List<ClcObject> inputs = new ArrayList<>();
        for (Path f : files) {
            inputs.add(DataFiles.read(f));
        }
        MultiSelectRestrictor restrictor = algoAction.createRestrictor(w -> out.println("Warning: " + w));
        List<ClcObject> selected = new ArrayList<>();
        for (ClcObject o : inputs) {
            if (restrictor.canAddObject(selected.toArray(new ClcObject[0]), o)) {
                selected.add(o);
                out.println("Input: " + o.getName() + " (" + DataFiles.describe(o) + ")");
            } else {
                out.println("Refused input " + o.getName() + ": " + refusal(restrictor));
            }
        }
        ClcObject[] selection = selected.toArray(new ClcObject[0]);
        if (!restrictor.verifySelection(selection)) {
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
        ClcWizardModel model = new AlgoAction.AlgoWizardModel(manager, first, algo, parameters, selection);
        if (!walk(model, first)) {
            out.println("The wizard cannot be finished");
            return 2;
        }
        int expected = AlgoActionRunner.getOutputObjectsCount(algoAction, parameters, selection);
        algo.setInputObjects(selection);
        algo.calculate((objects, producer, info) -> outputs.addAll(objects), CallableExecutor.DIRECT);
        HistoryEntry log = AlgoActionRunner.getLogHistoryEntry(algoAction, new AlgoLog(algoAction.getName()), algo);
        out.println("Log: " + log);
        for (ClcObject o : outputs) {
            List<Path> written = DataFiles.write(o, outFolder);
            out.println("Output: " + o.getName() + " (" + o.getClass().getSimpleName() + ", " + DataFiles.describe(o) + ") saved as " + written.get(0));
        }
        out.println("Outputs: " + outputs.size() + ", the action counts " + expected);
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
                        urls.add(ClcUrlBean.of(DataFiles.read(Paths.get(f))));
                    }
                    ((ClcObjectKey) k).putAll(urls);
                } else {
                    parameters.putValue(k.getUniqueKey(), e.getValue());
                }
            }
        }
        return true;
    }

    /** Shows each step in turn, as the wizard's Next button does; false when a step has errors. */
    private boolean walk(ClcWizardModel model, ClcWizardStepModel first) {
        int n = 0;
        boolean ok = true;
        for (ClcWizardStepModel step = first; step != null; step = step.next()) {
            model.setCurrentStep(step);
            out.println("Step " + (++n) + ": " + step.getShortDescription());
            if (step.getView() != null) {
                step.getView().updateUI();
            }
            if (step instanceof AlgoWizardStepModel) {
                for (AlgoWizardStepModel.Group g : ((AlgoWizardStepModel) step).getGroups()) {
                    out.println("  [" + g.getTitle() + "]");
                    for (Map.Entry<WizardWidget, Integer> w : g.getWidgets().entrySet()) {
                        out.println("    " + "  ".repeat(w.getValue()) + w.getKey());
                    }
                }
            }
            Set<String> messages = new LinkedHashSet<>();
            for (InputError e : step.validate()) {
                messages.add(e.getMessage());
            }
            if (step.getView() != null && !step.getView().commit()) {
                messages.add("The step's values can't be used");
            }
            if (!step.isCommitable()) {
                messages.add("The step can't be finished");
            }
            for (String m : messages) {
                out.println("  ! " + m);
            }
            ok &= messages.isEmpty();
        }
        return ok;
    }
}
