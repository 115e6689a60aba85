/*
 * Modal dialog that runs device authorization through a BaseSpaceAuthenticationPanel and keeps the
 * token it yields. The panel is given accessTokenConsumer as its callback, so a delivered token is
 * stored and then the dialog closes. Closing the dialog, by any route, cancels the panel's
 * polling. After it closes, getAccessToken returns null unless a token arrived first.
 */
package com.zalvevio.genomics.basespace;

import com.zalvevio.api.free.gui.StandardLayout;
import com.zalvevio.api.free.gui.dialog.ClcDialog;
import com.zalvevio.genomics.base.basespace.BaseSpaceConnectorTools;

import java.awt.Window;

final class BaseSpaceAuthenticationDialog extends ClcDialog {
    private static final long serialVersionUID = -7735958528884192332L;
    private final BaseSpaceAuthenticationPanel authenticationPanel;
    private String accessToken;

    BaseSpaceAuthenticationDialog(Window owner, BaseSpaceConnectorTools connectorTools, String text,
                                  String... scopes) {
        super(owner, null, "Cancel", null);
        this.authenticationPanel = new BaseSpaceAuthenticationPanel(connectorTools, this::accessTokenConsumer, scopes);

        this.setModal(true);
        this.setTitle("BaseSpace Access");
        var contents = new StandardLayout();
        contents.addComp(
                authenticationPanel.createComponent(text, true));
        this.setComponent(contents);

        pack();

        // Setting a fixed size after pack overrides the packed size.
        setSize(500, 250);
        setLocationRelativeTo(owner);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Cancels the polling timer so nothing keeps polling once the dialog is gone, whether it
        // closed through Cancel or because a token arrived.
        authenticationPanel.cleanup();
    }

    /**
     * The panel's poll task calls this on the Swing event thread. The token is stored before
     * dispose so it can still be read after the dialog closes.
     */
    void accessTokenConsumer(String accessToken) {
        this.accessToken = accessToken;
        dispose();
    }

    public String getAccessToken() {
        return this.accessToken;
    }
}
