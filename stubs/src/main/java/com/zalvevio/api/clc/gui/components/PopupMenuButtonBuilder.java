// Stand-in for the workbench's PopupMenuButtonBuilder: a button that opens a menu of actions; it is enabled while one of them is.
package com.zalvevio.api.clc.gui.components;

import com.zalvevio.api.free.gui.icon.ClcIcon;

import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public final class PopupMenuButtonBuilder {
    private final List<Action> actions = new ArrayList<>();
    private final JButton button = new JButton();
    private String toolTip;
    private String toolTipWhenDisabled;
    private final PopupHandler handler = new PopupHandler();

    private PopupMenuButtonBuilder() {
        button.addActionListener(e -> {
            JPopupMenu menu = new JPopupMenu();
            for (Action a : actions) {
                menu.add(a);
            }
            menu.show(button, 0, button.getHeight());
        });
    }

    public static PopupMenuButtonBuilder begin() {
        return new PopupMenuButtonBuilder();
    }

    public PopupMenuButtonBuilder setIcon(ClcIcon icon) {
        button.setIcon(icon);
        return this;
    }

    public PopupMenuButtonBuilder setToolTip(String text) {
        this.toolTip = text;
        return this;
    }

    public PopupMenuButtonBuilder setToolTipWhenDisabled(String text) {
        this.toolTipWhenDisabled = text;
        return this;
    }

    /** The button shows its icon only. */
    public PopupMenuButtonBuilder noCaption() {
        button.setText(null);
        return this;
    }

    public PopupMenuButtonBuilder addAction(Action action) {
        actions.add(action);
        return this;
    }

    /** The button, brought up to date with its actions. */
    public JComponent finish() {
        handler.refresh();
        return button;
    }

    public PopupHandler getPopupHandler() {
        return handler;
    }

    /** Brings the button up to date when its actions' states change. */
    public final class PopupHandler {
        public void refresh() {
            boolean enabled = false;
            for (Action a : actions) {
                enabled |= a.isEnabled();
            }
            button.setEnabled(enabled);
            button.setToolTipText(enabled ? toolTip : toolTipWhenDisabled);
        }
    }
}
