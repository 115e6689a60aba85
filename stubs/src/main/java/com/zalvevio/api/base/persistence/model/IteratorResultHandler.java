// Stand-in for the workbench's IteratorResultHandler: receives a listing, or the failure to make it.
package com.zalvevio.api.base.persistence.model;

import com.zalvevio.api.base.persistence.PersistenceException;

import java.util.Iterator;

public abstract class IteratorResultHandler {
    protected abstract void handleResult(Iterator<PersistenceStructure> result);

    protected abstract void handleException(PersistenceException e);

    public void callHandler(Iterator<PersistenceStructure> result, PersistenceException e) {
        if (e != null) {
            handleException(e);
        } else {
            handleResult(result);
        }
    }
}
