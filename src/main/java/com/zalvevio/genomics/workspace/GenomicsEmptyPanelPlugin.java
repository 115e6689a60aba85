/*
 * Supplies the workbench with an empty-state panel. init stores the WorkbenchManager, and each
 * createEmptyPanel call builds a new GenomicsEmptyPanel around that manager and wraps it in a
 * scroll pane. init must therefore run first, or the panel is built with a null manager.
 */
package com.zalvevio.genomics.workspace;

import com.zalvevio.api.free.framework.workspace.EmptyPanelPlugin;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class GenomicsEmptyPanelPlugin implements EmptyPanelPlugin {

    public static final String PLUGIN_GROUP = "free";

    private WorkbenchManager manager;

    public WorkbenchManager getManager() {
        return manager;
    }

    @Override
    public String getClassKey() {
        return "genomics-empty-panel";
    }

    @Override
    public void init(WorkbenchManager manager) {
        this.manager = manager;
    }

    @Override
    public JComponent createEmptyPanel() {
        GenomicsEmptyPanel emptyPanel = new GenomicsEmptyPanel(manager);
        JScrollPane scrollPane = new JScrollPane(emptyPanel);
        return scrollPane;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
