// Stand-in for the workbench's PersistenceModel: a location (tree of folders and objects) in the navigation area.
package com.zalvevio.api.base.persistence.model;

import com.zalvevio.api.base.persistence.PersistenceException;

import java.util.Iterator;

public interface PersistenceModel {
    String getId();

    String getName();

    Iterator<PersistenceStructure> list() throws PersistenceException;

    PersistenceTransaction beginTransaction();

    boolean isRemote();

    /** The structure with that id anywhere in the model. */
    PersistenceStructure fetch(String id) throws PersistenceException;
}
