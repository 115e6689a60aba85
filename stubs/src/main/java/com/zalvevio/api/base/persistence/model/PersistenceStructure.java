// Stand-in for the workbench's PersistenceStructure: an entry of the navigation area.
package com.zalvevio.api.base.persistence.model;

import com.zalvevio.api.free.datatypes.ClcObject;

public class PersistenceStructure {
    private static int lastId;

    private final ClcObject object;
    private final String id;
    private String name;
    private PersistenceContainer parent;

    public PersistenceStructure(ClcObject object) {
        this.object = object;
        this.id = nextId();
    }

    /** A structure without an object of its own, such as a folder. */
    protected PersistenceStructure(String name) {
        this.object = null;
        this.name = name;
        this.id = nextId();
    }

    /** A new entry, as a data object read back from a file starts. */
    protected PersistenceStructure() {
        this((String) null);
    }

    private static synchronized String nextId() {
        return "ps" + (++lastId);
    }

    public String getId() {
        return id;
    }

    public PersistenceContainer getParent() {
        return parent;
    }

    public void setParent(PersistenceContainer parent) {
        this.parent = parent;
    }

    public ClcObject getObject() {
        return object;
    }

    public String getName() {
        return object != null ? object.getName() : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
