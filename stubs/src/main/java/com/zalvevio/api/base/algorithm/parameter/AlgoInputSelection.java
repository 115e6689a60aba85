// Stand-in for the workbench's AlgoInputSelection: the objects chosen as input.
package com.zalvevio.api.base.algorithm.parameter;

import com.zalvevio.api.free.datatypes.ClcObject;

public class AlgoInputSelection {
    private final ClcObject[] input;

    public AlgoInputSelection(ClcObject[] input) {
        this.input = input == null ? new ClcObject[0] : input.clone();
    }

    public ClcObject[] getAllInput() {
        return input.clone();
    }
}
