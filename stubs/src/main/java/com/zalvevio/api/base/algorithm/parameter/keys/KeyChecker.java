// Stand-in for the workbench's KeyChecker: which keys are enabled and valid for an input.
package com.zalvevio.api.base.algorithm.parameter.keys;

import com.zalvevio.api.base.algorithm.ParameterValidationHandler;
import com.zalvevio.api.base.algorithm.parameter.AlgoInputSelection;
import com.zalvevio.api.base.process.Activity;

import java.util.Collection;

public interface KeyChecker {
    boolean isEnabled(Key<?> key, AlgoInputSelection algoInputSelection, Activity activity) throws InterruptedException;

    void validate(Collection<? extends Key<?>> keys, AlgoInputSelection algoInputSelection, ParameterValidationHandler handler, Activity activity) throws InterruptedException;
}
