// Stand-in for the workbench's ExportAlgoMigrations: brings saved export parameters up to date.
package com.zalvevio.base.algo.export;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.Parameter;

import java.util.Map;

public final class ExportAlgoMigrations {
    /** The current name of the output file name pattern parameter. */
    static final String OUTPUT_NAMING = "output-file-name";
    /** What older exporters called it. */
    static final String OLD_OUTPUT_NAMING = "custom-output-name";

    private ExportAlgoMigrations() {
    }

    /** Moves an old output name pattern to the current parameter. */
    public static void updateOutputNaming(AlgoParameters parameters) {
        for (Map.Entry<String, Parameter<?>> e : parameters.asMap().entrySet()) {
            if (AlgoParametersInterpreter.getLocalKey(e.getKey()).equals(OLD_OUTPUT_NAMING)) {
                String prefix = e.getKey().substring(0, e.getKey().length() - OLD_OUTPUT_NAMING.length());
                parameters.putValue(prefix + OUTPUT_NAMING, e.getValue().getValue());
                parameters.remove(e.getKey());
            }
        }
    }
}
