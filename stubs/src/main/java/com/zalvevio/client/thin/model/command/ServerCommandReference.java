// Stand-in for the workbench's ServerCommandReference: a command sent to a server.
package com.zalvevio.client.thin.model.command;

public interface ServerCommandReference {
}
