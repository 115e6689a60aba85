// Stand-in for the workbench's AlgoParametersMutator: changes the parameters of a workflow step.
package com.zalvevio.api.clc.base.workflow.control;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;

public interface AlgoParametersMutator {
    void modify(AlgoParameters algoParameters);
}
