// Stand-in for the workbench's EmptyPanelPlugin: supplies the panel shown while the workspace has nothing open.
package com.zalvevio.api.free.framework.workspace;

import com.zalvevio.api.free.workbench.WorkbenchManager;

import javax.swing.JComponent;

public interface EmptyPanelPlugin {
    String getClassKey();

    void init(WorkbenchManager manager);

    JComponent createEmptyPanel();

    /** The workbench shows the panel of the plug-in with the highest priority. */
    int getPriority();
}
