// Stand-in for the workbench's ParameterValidationHandler: collects problems with parameter values.
package com.zalvevio.api.base.algorithm;

import com.zalvevio.api.base.algorithm.parameter.keys.Key;

public interface ParameterValidationHandler {
    void addError(Key<?> key, String message);
}
