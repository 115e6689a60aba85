// Stand-in for the workbench's ProcessListenerAdapter: a ProcessListener that does nothing.
package com.zalvevio.api.base.process;

public class ProcessListenerAdapter implements ProcessListener {
    @Override
    public void currentProcessStateChanged(ClcProcess process) {
    }
}
