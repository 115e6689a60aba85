// Stand-in for the workbench's CLCClientSession: a signed-in server session.
package com.zalvevio.client.thin.model;

public class CLCClientSession {
    private final boolean admin;

    public CLCClientSession(boolean admin) {
        this.admin = admin;
    }

    public boolean isAdmin() {
        return admin;
    }
}
