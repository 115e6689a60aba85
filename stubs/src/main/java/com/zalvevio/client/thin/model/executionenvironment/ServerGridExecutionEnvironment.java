// Stand-in for the workbench's ServerGridExecutionEnvironment: one grid preset of a server.
package com.zalvevio.client.thin.model.executionenvironment;

public interface ServerGridExecutionEnvironment {
    GridPreset getGridPreset();

    /** A named grid preset. */
    interface GridPreset {
        String getPresetName();
    }
}
