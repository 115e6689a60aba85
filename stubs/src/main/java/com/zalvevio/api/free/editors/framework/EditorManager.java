// Stand-in for the workbench's editor manager: the editors the plug-ins registered.
package com.zalvevio.api.free.editors.framework;

import java.util.ArrayList;
import java.util.List;

public class EditorManager {
    private final List<Editor> editors = new ArrayList<>();

    public void registerEditor(Editor editor) {
        editors.add(editor);
    }

    public List<Editor> getEditors() {
        return new ArrayList<>(editors);
    }

    /** The registered default editor for objects of these classes, or null. */
    public Editor getDefaultEditor(Class<?>[] types) {
        for (Editor e : editors) {
            if (e.isDefaultEditor(types)) {
                return e;
            }
        }
        return null;
    }

    /** A new editor of the same kind as the registered one, as the workbench makes for each object it opens. */
    public static Editor newInstance(Editor editor) {
        try {
            return editor.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a new " + editor.getClass().getName(), e);
        }
    }
}
