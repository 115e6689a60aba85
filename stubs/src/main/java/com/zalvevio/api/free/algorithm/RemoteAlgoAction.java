// Stand-in for the workbench's RemoteAlgoAction: an algo action that may also run on a server.
package com.zalvevio.api.free.algorithm;

public abstract class RemoteAlgoAction extends AlgoAction {
    private static final long serialVersionUID = 1L;
}
