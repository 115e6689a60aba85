// Stand-in for the workbench's LoginAdapter: told when signing in to a server succeeded.
package com.zalvevio.api.server.facade.model.login;

import com.zalvevio.api.server.facade.model.SecurityWarnings;
import com.zalvevio.client.thin.model.CLCClientSession;

public class LoginAdapter {
    public void loginSucceeded(CLCClientSession clientSession, SecurityWarnings warnings) {
    }
}
