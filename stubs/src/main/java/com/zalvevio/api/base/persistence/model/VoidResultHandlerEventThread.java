// Stand-in for the workbench's VoidResultHandlerEventThread: a VoidResultHandler called on the Swing event thread.
package com.zalvevio.api.base.persistence.model;

import com.zalvevio.api.base.persistence.PersistenceException;

import javax.swing.SwingUtilities;

public abstract class VoidResultHandlerEventThread extends VoidResultHandler {
    @Override
    public void callHandler(PersistenceException e) {
        if (SwingUtilities.isEventDispatchThread()) {
            super.callHandler(e);
        } else {
            SwingUtilities.invokeLater(() -> super.callHandler(e));
        }
    }
}
