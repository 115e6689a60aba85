// Stand-in for the workbench's MultiSelectKeyBasedRestrictor: the objects a parameter's browser takes, by the types the key allows.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.free.datatypes.ClcObject;

public class MultiSelectKeyBasedRestrictor extends MultiSelectClassRestrictor {
    private WizardState inputState;

    public MultiSelectKeyBasedRestrictor(ClcObjectKey key) {
        this(key, key.getShortDescription());
    }

    public MultiSelectKeyBasedRestrictor(ClcObjectKey key, String description) {
        super(key.getTypeConstraints(), description);
    }

    /** The constraints compare candidates with the tool's input that the wizard state knows. */
    public MultiSelectClassRestrictor getInputObjectsFrom(WizardState state) {
        this.inputState = state;
        return this;
    }

    @Override
    public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
        if (inputState != null && inputState.getStepModel() != null && inputState.getStepModel().getSelectedObjects() != null) {
            setInputObjects(inputState.getStepModel().getSelectedObjects());
        }
        return super.canAddObject(currentSelectedObjects, candidateObject);
    }
}
