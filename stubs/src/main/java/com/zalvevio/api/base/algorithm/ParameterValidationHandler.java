// Stand-in for the workbench's ParameterValidationHandler: collects problems with parameter values.
package com.zalvevio.api.base.algorithm;

import com.zalvevio.api.base.algorithm.parameter.keys.Key;

public interface ParameterValidationHandler {
    void addError(Key<?> key, String message);

    /** A problem that does not stop the run; the stand-in shows it as a message. */
    default void postWarning(String message, Key<?> key) {
        com.zalvevio.api.free.gui.dialog.ClcMessages.showWarning(null, message, key.getShortDescription());
    }
}
