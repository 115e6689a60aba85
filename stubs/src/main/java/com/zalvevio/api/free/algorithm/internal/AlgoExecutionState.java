// Stand-in for the workbench's AlgoExecutionState: the state of one run of an algorithm in an execution environment.
package com.zalvevio.api.free.algorithm.internal;

public class AlgoExecutionState {
    public static AlgoExecutionState create() {
        return new AlgoExecutionState();
    }
}
