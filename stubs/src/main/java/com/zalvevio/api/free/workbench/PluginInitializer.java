// Stand-in for the workbench's PluginInitializer: a plug-in's start-up code.
package com.zalvevio.api.free.workbench;

public abstract class PluginInitializer {
    protected abstract void init(WorkbenchManager manager);

    public abstract String getClassKey();

    public abstract double getVersion();
}
