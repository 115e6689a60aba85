// Stand-in for the workbench's MultiSelectRestrictor: decides which objects may be chosen as input.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.free.datatypes.ClcObject;

public abstract class MultiSelectRestrictor {
    public abstract boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject);

    /** Whether the selection is complete enough to go on. */
    public boolean verifySelection(ClcObject[] objs) {
        return objs.length > 0 || !isMandatory();
    }

    public String getRestrictionDescription() {
        return "Select input";
    }

    protected boolean isMandatory() {
        return true;
    }

    /** Why the last object or selection was refused, or an empty text. */
    public String getLastRefusal() {
        return "";
    }
}
