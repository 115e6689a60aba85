// Stand-in for the workbench's editor area: the open editors, and those opened in a split below them.
package com.zalvevio.api.free.framework.workspace;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.editors.framework.Editor;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EditorArea {
    private final WorkbenchManager manager;
    private final Workspace workspace;
    private final List<Editor> bottomSplits = new ArrayList<>();
    private final List<Consumer<Editor>> listeners = new ArrayList<>();

    public EditorArea(WorkbenchManager manager, Workspace workspace) {
        this.manager = manager;
        this.workspace = workspace;
    }

    private final List<ClcObject> bottomSplitObjects = new ArrayList<>();

    /** Opens the objects in the editor, in a split below the current editor; without an editor the split only lists them. */
    public void doBottomSplit(ClcObject[] objects, Editor editor) {
        bottomSplitObjects.addAll(java.util.Arrays.asList(objects));
        if (editor == null) {
            return;
        }
        editor.initEditorInstance(manager, objects, workspace);
        bottomSplits.add(editor);
        for (Consumer<Editor> l : new ArrayList<>(listeners)) {
            l.accept(editor);
        }
    }

    /** The objects opened in splits below the current editor, oldest first. */
    public List<ClcObject> getBottomSplitObjects() {
        return new ArrayList<>(bottomSplitObjects);
    }

    public List<Editor> getBottomSplits() {
        return new ArrayList<>(bottomSplits);
    }

    public void addSplitListener(Consumer<Editor> listener) {
        listeners.add(listener);
    }
}
