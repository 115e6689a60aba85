// Stand-in for the workbench's ConfigurationParser: reads one definition file.
package com.zalvevio.api.clc.download.configuration;

import java.io.InputStream;

public interface ConfigurationParser<T> {
    /** The definition in the stream, read from the file at key (its address or path). */
    T parse(InputStream stream, String key, ConfigurationSource source);
}
