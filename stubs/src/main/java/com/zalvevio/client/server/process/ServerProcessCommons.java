// Stand-in for the workbench's ServerProcessCommons: a process that runs on a server.
package com.zalvevio.client.server.process;

public interface ServerProcessCommons {
    String getProcessID();
}
