// Stand-in for the workbench's HyperLinkTextArea: HTML text whose links open in the browser.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.free.util.BrowserLauncher;

import java.io.IOException;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

public class HyperLinkTextArea extends JEditorPane {
    private static final long serialVersionUID = 1L;

    public HyperLinkTextArea() {
        super("text/html", "");
        setEditable(false);
        addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                try {
                    BrowserLauncher.openURL(e.getDescription());
                } catch (IOException ex) {
                    setToolTipText(ex.getMessage());
                }
            }
        });
    }
}
