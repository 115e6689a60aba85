// Stand-in for the workbench's ServerFacadeImpl: the server facade and its sign-in.
package com.zalvevio.api.server.facade.impl;

import com.zalvevio.api.server.facade.impl.login.LoginManagerImpl;
import com.zalvevio.api.server.facade.model.login.LoginManager;

public class ServerFacadeImpl {
    private static final ServerFacadeImpl FACADE = new ServerFacadeImpl();

    public static ServerFacadeImpl getFacade() {
        return FACADE;
    }

    public LoginManager getLoginManager() {
        return LoginManagerImpl.getManager();
    }
}
