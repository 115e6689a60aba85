// Stand-in for the workbench's Editor: shows data objects in the workspace; the workbench makes a new one for each object it opens.
package com.zalvevio.api.free.editors.framework;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.framework.workspace.Workspace;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import javax.swing.JComponent;

public abstract class Editor {
    protected WorkbenchManager manager;
    private ClcObject[] objects = new ClcObject[0];
    private Workspace workspace;

    public abstract String getClassKey();

    public abstract String getName();

    public double getVersion() {
        return 1.0;
    }

    public ClcIcon getMenuIcon() {
        return null;
    }

    public String getClcHelpId() {
        return null;
    }

    /** Whether the editor shows objects of these classes together. */
    public abstract boolean canEdit(Class<?>[] types);

    public boolean isDefaultEditor() {
        return false;
    }

    public boolean isDefaultEditor(Class<?>[] types) {
        return isDefaultEditor() && canEdit(types);
    }

    public boolean canSave() {
        return true;
    }

    /** Opens the objects in this editor. */
    public void initEditorInstance(WorkbenchManager manager, ClcObject[] objects, Workspace workspace) {
        this.manager = manager;
        this.objects = objects.clone();
        this.workspace = workspace;
    }

    public WorkbenchManager getManager() {
        return manager;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    /** The first object the editor shows, or null. */
    public ClcObject getObject() {
        return objects.length == 0 ? null : objects[0];
    }

    public ClcObject[] getEditingObjects(boolean isDragging) {
        return objects.clone();
    }

    /** What the editor shows. */
    public abstract JComponent getComponent();

    /** The actions of the editor's context menu. */
    public ActionGroup getContextGroup() {
        return new ActionGroup(getManager(), getClassKey(), "", ActionGroup.AREATYPE, null);
    }

    @Override
    public String toString() {
        return getName();
    }
}
