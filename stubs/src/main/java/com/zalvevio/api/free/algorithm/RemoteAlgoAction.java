// Stand-in for the workbench's RemoteAlgoAction: an algo action that may also run on a server.
package com.zalvevio.api.free.algorithm;

public abstract class RemoteAlgoAction extends AlgoAction {
    private static final long serialVersionUID = 1L;

    /** Where the user chose to run the tool; the stand-in has no servers, so always this computer. */
    public AlgoExecutionEnvironment getSelectedAlgoExecutionEnvironment() {
        return AlgoExecutionEnvironment.LOCAL;
    }

    /** The command a server runs the tool under; the stand-in has no servers. */
    protected String getServerCommandID() {
        return null;
    }

    protected double getClientServerCompatibilityVersion() {
        return 1.0;
    }
}
