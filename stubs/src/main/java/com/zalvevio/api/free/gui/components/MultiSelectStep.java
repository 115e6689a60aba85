// Stand-in for the workbench's MultiSelectStep: a wizard step in which objects are chosen from the navigation area.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectStep extends ClcWizardStepModel {
    private final MultiSelectSettings settings;
    private ClcObject[] selected = new ClcObject[0];

    public MultiSelectStep(WorkbenchManager manager, MultiSelectSettings settings) {
        this.settings = settings;
    }

    @Override
    public String getShortDescription() {
        return settings.getTitle();
    }

    /** What may be chosen in this step. */
    public MultiSelectRestrictor getRestrictor() {
        return settings.getRestrictor();
    }

    public ClcObject[] getSelectedObjects() {
        return selected.clone();
    }

    /** Takes the objects the restrictor allows, one after the other. */
    public void setSelectedObjects(ClcObject[] objects) {
        List<ClcObject> kept = new ArrayList<>();
        for (ClcObject o : objects) {
            if (settings.getRestrictor().canAddObject(kept.toArray(new ClcObject[0]), o)) {
                kept.add(o);
            }
        }
        selected = kept.toArray(new ClcObject[0]);
    }

    @Override
    public boolean isCommitable() {
        return settings.getRestrictor().verifySelection(selected);
    }
}
