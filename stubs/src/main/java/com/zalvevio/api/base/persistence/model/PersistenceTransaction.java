// Stand-in for the workbench's PersistenceTransaction: changes made in it stay; a rollback only marks it.
package com.zalvevio.api.base.persistence.model;

public class PersistenceTransaction {
    private boolean committed;
    private boolean rolledBack;

    public void commit() {
        committed = true;
    }

    public void rollback() {
        rolledBack = true;
    }

    public boolean isCommitted() {
        return committed;
    }

    public boolean isRolledBack() {
        return rolledBack;
    }
}
