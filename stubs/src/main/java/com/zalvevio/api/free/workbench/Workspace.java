// Stand-in for the workbench's Workspace: the objects open in editors.
package com.zalvevio.api.free.workbench;

import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class Workspace extends com.zalvevio.api.free.framework.workspace.Workspace {
    private final List<ClcObject> opened = new ArrayList<>();
    private final List<Consumer<ClcObject>> editListeners = new ArrayList<>();

    /** Opens the objects in editors: together in their default editor, when a plug-in registered one; returns that editor, or null. */
    public com.zalvevio.api.free.editors.framework.Editor edit(ClcObject[] objects) {
        add(objects);
        return openEditor(objects);
    }

    /** Adds the objects to the workspace, as an opened data file, without opening an editor. */
    public void add(ClcObject[] objects) {
        opened.addAll(Arrays.asList(objects));
        for (ClcObject o : objects) {
            for (Consumer<ClcObject> l : editListeners) {
                l.accept(o);
            }
        }
    }

    private final List<com.zalvevio.api.free.editors.framework.Editor> editors = new ArrayList<>();
    private final List<Consumer<com.zalvevio.api.free.editors.framework.Editor>> editorListeners = new ArrayList<>();
    private com.zalvevio.api.free.framework.workspace.EditorArea editorArea;

    /** Opens the objects in a new editor of the kind registered as their default, if there is one; returns it, or null. */
    private com.zalvevio.api.free.editors.framework.Editor openEditor(ClcObject[] objects) {
        Class<?>[] types = new Class<?>[objects.length];
        for (int i = 0; i < objects.length; i++) {
            types[i] = objects[i].getClass();
        }
        WorkbenchManager manager = WorkbenchManager.getSharedInstance();
        com.zalvevio.api.free.editors.framework.Editor registered = manager.getEditorManager().getDefaultEditor(types);
        if (registered == null) {
            return null;
        }
        com.zalvevio.api.free.editors.framework.Editor editor = com.zalvevio.api.free.editors.framework.EditorManager.newInstance(registered);
        editor.initEditorInstance(manager, objects, this);
        editors.add(editor);
        for (Consumer<com.zalvevio.api.free.editors.framework.Editor> l : new ArrayList<>(editorListeners)) {
            l.accept(editor);
        }
        return editor;
    }

    /** The editors opened so far, oldest first. */
    public List<com.zalvevio.api.free.editors.framework.Editor> getOpenedEditors() {
        return new ArrayList<>(editors);
    }

    public void addEditorListener(Consumer<com.zalvevio.api.free.editors.framework.Editor> listener) {
        editorListeners.add(listener);
    }

    public synchronized com.zalvevio.api.free.framework.workspace.EditorArea getCurrentEditorArea() {
        if (editorArea == null) {
            editorArea = new com.zalvevio.api.free.framework.workspace.EditorArea(WorkbenchManager.getSharedInstance(), this);
        }
        return editorArea;
    }

    /** Opens the object in the editor, in a split below the current editor. */
    public void doBottomSplit(ClcObject object, com.zalvevio.api.free.editors.framework.Editor editor) {
        getCurrentEditorArea().doBottomSplit(new ClcObject[]{object}, editor);
    }

    public List<ClcObject> getOpenedObjects() {
        return new ArrayList<>(opened);
    }

    public void addEditListener(Consumer<ClcObject> listener) {
        editListeners.add(listener);
    }
}
