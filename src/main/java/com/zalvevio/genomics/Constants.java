/*
 * Holds two plugin group name strings: genomics and free.
 */
package com.zalvevio.genomics;

/**
 * Constants for Genomics plugins
 *
 */
public class Constants {

    public static final String PLUGIN_GROUP = "genomics";
    public static final String PLUGIN_GROUP_FREE = "free";

}
