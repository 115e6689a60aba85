// Stand-in for the workbench's PersistenceListenerAdapter: told when the navigation area's contents change.
package com.zalvevio.api.base.persistence.model;

public class PersistenceListenerAdapter {
    public void contentChanged() {
    }

    public void structuresRemoved(PersistenceStructure[] removedStructures) {
    }
}
