// Stand-in for the workbench's DefaultMultiSelectRestrictor: takes any object, and no object is needed.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.free.datatypes.ClcObject;

public class DefaultMultiSelectRestrictor implements MultiSelectRestrictor {
    @Override
    public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
        return true;
    }

    /** Nothing needs to be selected. */
    @Override
    public boolean verifySelection(ClcObject[] objs) {
        return true;
    }
}
