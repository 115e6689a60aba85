// Stand-in for the workbench's YamlTools.
package com.zalvevio.api.clc.download.configuration;

import java.io.FileFilter;

public final class YamlTools {
    /** Accepts YAML files by their extension. */
    public static final FileFilter YAML_FILE_FILTER = f -> f.getName().endsWith(".yaml") || f.getName().endsWith(".yml");

    private YamlTools() {
    }
}
