// Stand-in for the workbench's AnyChangeDocumentListener: one call for every kind of change to a text.
package com.zalvevio.api.clc.gui.events;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class AnyChangeDocumentListener implements DocumentListener {
    protected abstract void update();

    @Override
    public void insertUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        update();
    }
}
