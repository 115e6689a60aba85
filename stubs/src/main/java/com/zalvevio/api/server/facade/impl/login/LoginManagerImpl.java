// Stand-in for the workbench's LoginManagerImpl: keeps the sign-in listeners; signed in only when a caller's own logIn says so.
package com.zalvevio.api.server.facade.impl.login;

import com.zalvevio.api.server.facade.model.SecurityWarnings;
import com.zalvevio.api.server.facade.model.login.LoginAdapter;
import com.zalvevio.api.server.facade.model.login.LoginManager;
import com.zalvevio.api.server.facade.model.login.LogoutAdapter;
import com.zalvevio.client.thin.model.CLCClientSession;
import com.zalvevio.client.thin.model.ServerInformation;

import java.util.ArrayList;
import java.util.List;

public class LoginManagerImpl implements LoginManager {
    private static final LoginManagerImpl MANAGER = new LoginManagerImpl();

    private final List<LoginAdapter> loginListeners = new ArrayList<>();
    private final List<LogoutAdapter> logoutListeners = new ArrayList<>();
    private CLCClientSession session;
    private ServerInformation serverInformation;

    public static LoginManagerImpl getManager() {
        return MANAGER;
    }

    @Override
    public synchronized boolean isLoggedIn() {
        return session != null;
    }

    @Override
    public synchronized CLCClientSession getLoginSession() {
        return session;
    }

    public synchronized ServerInformation getServerInformation() {
        return serverInformation;
    }

    @Override
    public synchronized void addListener(LoginAdapter listener) {
        loginListeners.add(listener);
    }

    @Override
    public synchronized void addListener(LogoutAdapter listener) {
        logoutListeners.add(listener);
    }

    /** Signs in with the session, as a sign-in dialog would after the server accepted it. */
    public void logIn(CLCClientSession newSession, ServerInformation information) {
        List<LoginAdapter> copy;
        synchronized (this) {
            session = newSession;
            serverInformation = information;
            copy = new ArrayList<>(loginListeners);
        }
        for (LoginAdapter l : copy) {
            l.loginSucceeded(newSession, new SecurityWarnings());
        }
    }
}
