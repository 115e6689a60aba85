// Stand-in for the workbench's AndAppendableMultiSelectRestrictor: an object can be picked when all the restrictors allow it.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.Arrays;
import java.util.List;

public class AndAppendableMultiSelectRestrictor implements MultiSelectRestrictor {
    private final List<MultiSelectRestrictor> restrictors;

    public AndAppendableMultiSelectRestrictor(MultiSelectRestrictor... restrictors) {
        this.restrictors = Arrays.asList(restrictors);
    }

    @Override
    public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
        for (MultiSelectRestrictor r : restrictors) {
            if (!r.canAddObject(currentSelectedObjects, candidateObject)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean verifySelection(ClcObject[] objs) {
        for (MultiSelectRestrictor r : restrictors) {
            if (!r.verifySelection(objs)) {
                return false;
            }
        }
        return true;
    }
}
