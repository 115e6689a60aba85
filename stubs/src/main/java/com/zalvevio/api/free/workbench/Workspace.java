// Stand-in for the workbench's Workspace: the objects open in editors.
package com.zalvevio.api.free.workbench;

import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class Workspace {
    private final List<ClcObject> opened = new ArrayList<>();
    private final List<Consumer<ClcObject>> editListeners = new ArrayList<>();

    /** Opens the objects in editors. */
    public void edit(ClcObject[] objects) {
        opened.addAll(Arrays.asList(objects));
        for (ClcObject o : objects) {
            for (Consumer<ClcObject> l : editListeners) {
                l.accept(o);
            }
        }
    }

    public List<ClcObject> getOpenedObjects() {
        return new ArrayList<>(opened);
    }

    public void addEditListener(Consumer<ClcObject> listener) {
        editListeners.add(listener);
    }
}
