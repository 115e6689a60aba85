// Stand-in for the workbench's ConfigurationSource: where definitions and their files are read from.
package com.zalvevio.api.clc.download.configuration;

public enum ConfigurationSource {
    http, file
}
