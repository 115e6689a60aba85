// Stand-in for the workbench's LogOutVeto: a listener's objection to signing out, with its message.
package com.zalvevio.api.server.facade.model.login;

public class LogOutVeto {
    private final boolean veto;
    private final String message;

    public LogOutVeto(boolean veto, String message) {
        this.veto = veto;
        this.message = message;
    }

    public boolean isVeto() {
        return veto;
    }

    public String getMessage() {
        return message;
    }
}
