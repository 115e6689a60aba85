// Stand-in for the workbench's FileSelectionChangedListener: told when a file selector's selection changes.
package com.zalvevio.api.free.gui.components.fileselector;

@FunctionalInterface
public interface FileSelectionChangedListener {
    void selectionChanged();
}
