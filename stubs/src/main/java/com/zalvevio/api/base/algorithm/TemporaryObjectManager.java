// Stand-in for the workbench's TemporaryObjectManager: keeps the temporary objects a task makes, until it lets them go.
package com.zalvevio.api.base.algorithm;

import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.ArrayList;
import java.util.List;

public class TemporaryObjectManager {
    private final List<ClcObject> objects = new ArrayList<>();

    public void registerClcObject(ClcObject object) {
        if (!objects.contains(object)) {
            objects.add(object);
        }
    }

    public void disposeClcObject(ClcObject object) {
        objects.remove(object);
    }

    public void disposeAll() {
        objects.clear();
    }

    /** The objects not let go yet. */
    public List<ClcObject> getRegistered() {
        return new ArrayList<>(objects);
    }
}
