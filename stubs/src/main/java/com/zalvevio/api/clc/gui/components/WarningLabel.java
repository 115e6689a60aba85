// Stand-in for the workbench's WarningLabel: its icons, blank placeholders of the host's art.
package com.zalvevio.api.clc.gui.components;

import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

import javax.swing.Icon;

public class WarningLabel extends javax.swing.JLabel {
    private static final long serialVersionUID = 1L;
    public static final Icon INFO_ICON = new DefaultClcIcon("status/info").getIcon();
    public static final Icon WARNING_ICON = new DefaultClcIcon("status/warning").getIcon();

    private final boolean hideIfCleared;

    private WarningLabel(boolean hideIfCleared) {
        this.hideIfCleared = hideIfCleared;
        setIcon(WARNING_ICON);
        setVisible(!hideIfCleared);
    }

    public static Builder begin() {
        return new Builder();
    }

    /** Shows the message with the warning icon; a null message clears the label (and hides it, when built so). */
    public void setOrClearMessage(String message) {
        setText(message == null ? "" : message);
        if (hideIfCleared) {
            setVisible(message != null);
        }
    }

    /** Builds a warning label. */
    public static final class Builder {
        private boolean hideIfCleared;

        public Builder hideIfCleared() {
            hideIfCleared = true;
            return this;
        }

        public WarningLabel finish() {
            return new WarningLabel(hideIfCleared);
        }
    }
}
