// Stand-in for the workbench's LoginManager: the server sign-in; nobody is signed in unless logIn is called.
package com.zalvevio.api.server.facade.model.login;

import com.zalvevio.client.thin.model.CLCClientSession;

public interface LoginManager {
    boolean isLoggedIn();

    CLCClientSession getLoginSession();

    void addListener(LoginAdapter listener);

    void addListener(LogoutAdapter listener);
}
