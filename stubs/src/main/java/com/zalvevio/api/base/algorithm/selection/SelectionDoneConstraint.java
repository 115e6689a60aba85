// Stand-in for the workbench's SelectionDoneConstraint: a rule for a complete input selection.
package com.zalvevio.api.base.algorithm.selection;

import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.free.datatypes.ClcObject;

public interface SelectionDoneConstraint {
    void check(ClcObject[] inputObjects, ClcObject[] selectedObjects, Target<String> errorMessages);

    SelectionDoneConstraint SINGLE_ELEMENT = (input, selected, errors) -> {
        if (selected.length != 1) {
            errors.put("Select exactly one element");
        }
    };
}
