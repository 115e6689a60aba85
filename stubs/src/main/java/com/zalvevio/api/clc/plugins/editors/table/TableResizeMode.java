// Stand-in for the workbench's TableResizeMode: how a table editor sizes its columns.
package com.zalvevio.api.clc.plugins.editors.table;

public enum TableResizeMode {
    /** The columns share the window's width. */
    TRACK_WINDOW,
    /** Each column keeps its own width. */
    FIXED
}
