// Stand-in for the workbench's MinElementCountDoneConstraint.
package com.zalvevio.api.base.algorithm.selection;

import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.free.datatypes.ClcObject;

public class MinElementCountDoneConstraint implements SelectionDoneConstraint {
    private final int minimum;

    public MinElementCountDoneConstraint(int minimum) {
        this.minimum = minimum;
    }

    @Override
    public void check(ClcObject[] inputObjects, ClcObject[] selectedObjects, Target<String> errorMessages) {
        if (selectedObjects.length < minimum) {
            errorMessages.put("Select at least " + minimum + " element" + (minimum == 1 ? "" : "s"));
        }
    }
}
