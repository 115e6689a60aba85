// Stand-in for the workbench's MultiSelectClassRestrictor: accepts objects of some classes, under constraints.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.base.algorithm.selection.SelectionDoneConstraint;
import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectClassRestrictor implements MultiSelectRestrictor {
    private final Class<?>[] classes;
    private final String description;
    private final List<SelectionAddConstraint> addConstraints = new ArrayList<>();
    private final List<SelectionDoneConstraint> doneConstraints = new ArrayList<>();
    private ClcObject[] inputObjects = new ClcObject[0];
    private final List<String> refusal = new ArrayList<>();
    private final java.util.Map<Class<?>, java.util.Set<String>> subTypes = new java.util.LinkedHashMap<>();

    public MultiSelectClassRestrictor(Class<?>[] classes, String description) {
        this.classes = classes;
        this.description = description;
    }

    /** Objects of the classes; a track of a class with a non-empty set must also have one of those annotation types. */
    public MultiSelectClassRestrictor(java.util.Map<Class<?>, java.util.Set<String>> typesAndSubTypes, String description) {
        this(typesAndSubTypes.keySet().toArray(new Class<?>[0]), description);
        subTypes.putAll(typesAndSubTypes);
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
        for (java.util.Map.Entry<Class<?>, java.util.Set<String>> e : subTypes.entrySet()) {
            if (e.getKey().isInstance(candidateObject) && !e.getValue().isEmpty()) {
                com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrackType type =
                        ((com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track<?>) candidateObject).getTrackType();
                typeOk &= type != null && e.getValue().contains(type.getDescription());
            }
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
        if (objs.length == 0 && isMandatory()) {
            refusal.add(description);
            return false;
        }
        for (SelectionDoneConstraint c : doneConstraints) {
            c.check(inputObjects, objs, refusal::add);
        }
        return refusal.isEmpty();
    }

    /** Whether an object must be selected. */
    protected boolean isMandatory() {
        return true;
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
