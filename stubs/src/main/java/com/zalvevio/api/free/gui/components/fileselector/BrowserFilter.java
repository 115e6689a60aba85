// Stand-in for the workbench's BrowserFilter: what a file browser asks of the file sources it offers.
package com.zalvevio.api.free.gui.components.fileselector;

import javax.swing.filechooser.FileFilter;

public interface BrowserFilter {
    /** Where the files are to be used. */
    enum ExecutionContext { UNKNOWN, LOCAL }

    boolean includeCloudLocations();

    boolean filesAreSelectable();

    /** The file types asked for; none means any file. */
    FileFilter[] fileFilters();

    /** Browsing for its own sake, not for a tool. */
    boolean isFreeBrowsingContext();

    ExecutionContext getExecutionContext();
}
