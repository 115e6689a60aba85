// Stand-in for the workbench's ListKeyboardHandler: Up and Down keys move the selection of the current grouped list.
package com.zalvevio.framework.components.listing;

import com.zalvevio.api.base.math.misc.Source;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public abstract class ListKeyboardHandler {
    private final JRootPane rootPane;
    private final Source<GroupedStyledList<?, ?>> listSource;

    protected ListKeyboardHandler(JRootPane rootPane, Source<GroupedStyledList<?, ?>> listSource) {
        this.rootPane = rootPane;
        this.listSource = listSource;
    }

    /** Moves the selection up. */
    protected abstract void selectPrevious();

    /** Moves the selection down. */
    protected void selectNext() {
        GroupedStyledList<?, ?> list = listSource.get();
        if (list != null) {
            list.selectNext();
        }
    }

    public void setup() {
        map("UP", "list_select_previous", this::selectPrevious);
        map("DOWN", "list_select_next", this::selectNext);
    }

    private void map(String key, String name, Runnable action) {
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(key), name);
        rootPane.getActionMap().put(name, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
    }
}
