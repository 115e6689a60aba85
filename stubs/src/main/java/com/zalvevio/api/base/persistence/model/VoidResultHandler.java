// Stand-in for the workbench's VoidResultHandler: told that an operation finished, or how it failed.
package com.zalvevio.api.base.persistence.model;

import com.zalvevio.api.base.persistence.PersistenceException;

public abstract class VoidResultHandler {
    protected abstract void handleResult();

    protected abstract void handleException(PersistenceException e);

    /** Calls handleResult, or handleException when e is not null. */
    public void callHandler(PersistenceException e) {
        if (e != null) {
            handleException(e);
        } else {
            handleResult();
        }
    }
}
