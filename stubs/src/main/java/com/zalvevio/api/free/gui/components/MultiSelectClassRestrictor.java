// Stand-in for the workbench's MultiSelectClassRestrictor: accepts objects of some classes, under constraints.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.base.algorithm.selection.SelectionDoneConstraint;
import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectClassRestrictor extends MultiSelectRestrictor {
    private final Class<?>[] classes;
    private final String description;
    private final List<SelectionAddConstraint> addConstraints = new ArrayList<>();
    private final List<SelectionDoneConstraint> doneConstraints = new ArrayList<>();
    private ClcObject[] inputObjects = new ClcObject[0];
    private final List<String> refusal = new ArrayList<>();

    public MultiSelectClassRestrictor(Class<?>[] classes, String description) {
        this.classes = classes;
        this.description = description;
    }

    public MultiSelectClassRestrictor allowAddWhen(SelectionAddConstraint constraint) {
        addConstraints.add(constraint);
        return this;
    }

    public MultiSelectClassRestrictor allowDoneWhen(SelectionDoneConstraint constraint) {
        doneConstraints.add(constraint);
        return this;
    }

    /** The algorithm's input, that the constraints of a parameter browser compare with. */
    public void setInputObjects(ClcObject[] inputObjects) {
        this.inputObjects = inputObjects.clone();
    }

    public Class<?>[] getClasses() {
        return classes.clone();
    }

    @Override
    public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
        refusal.clear();
        boolean typeOk = false;
        for (Class<?> c : classes) {
            typeOk |= c.isInstance(candidateObject);
        }
        if (!typeOk) {
            refusal.add(candidateObject.getName() + " is not of a type this tool takes");
            return false;
        }
        for (SelectionAddConstraint c : addConstraints) {
            c.check(inputObjects, currentSelectedObjects, candidateObject, refusal::add);
        }
        return refusal.isEmpty();
    }

    @Override
    public boolean verifySelection(ClcObject[] objs) {
        refusal.clear();
        if (!super.verifySelection(objs)) {
            refusal.add(description);
            return false;
        }
        for (SelectionDoneConstraint c : doneConstraints) {
            c.check(inputObjects, objs, refusal::add);
        }
        return refusal.isEmpty();
    }

    @Override
    public String getRestrictionDescription() {
        return description;
    }

    @Override
    public String getLastRefusal() {
        return String.join("; ", refusal);
    }
}
