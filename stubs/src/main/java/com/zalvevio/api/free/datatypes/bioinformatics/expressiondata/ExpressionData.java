// Stand-in for the workbench's ExpressionData: expression values by feature name.
package com.zalvevio.api.free.datatypes.bioinformatics.expressiondata;

import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.Map;

public interface ExpressionData extends ClcObject {
    /** The expression value of each feature, in the order the features were added. */
    Map<String, Double> getExpressionValues();
}
