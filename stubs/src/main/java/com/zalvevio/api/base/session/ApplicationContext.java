// Stand-in for the workbench's ApplicationContext: the running application, as seen by algorithms.
package com.zalvevio.api.base.session;

public abstract class ApplicationContext {
    public static final boolean DEBUGMODE = Boolean.getBoolean("workbench.debug");
}
