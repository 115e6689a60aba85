// Stand-in for the workbench's LogoutAdapter: asked before signing out, told when it succeeded.
package com.zalvevio.api.server.facade.model.login;

import com.zalvevio.client.thin.model.CLCClientSession;

public class LogoutAdapter {
    public LogOutVeto logoutImminent(CLCClientSession clientSession) {
        return new LogOutVeto(false, "");
    }

    public void logoutSucceeded() {
    }
}
