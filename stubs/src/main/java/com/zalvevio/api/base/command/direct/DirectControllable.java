// Stand-in for the workbench's DirectControllable: hears the status descriptions of a running server command.
package com.zalvevio.api.base.command.direct;

public class DirectControllable {
    public void onStatusDescription(String statusDescription) {
    }
}
