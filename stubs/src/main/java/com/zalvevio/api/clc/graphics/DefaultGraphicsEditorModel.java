// Stand-in for the workbench's DefaultGraphicsEditorModel: holds the objects it was given.
package com.zalvevio.api.clc.graphics;

import com.zalvevio.api.free.datatypes.ClcObject;

public class DefaultGraphicsEditorModel implements GraphicsEditorModel {
    private final ClcObject[] objects;

    public DefaultGraphicsEditorModel(ClcObject[] objects) {
        this.objects = objects.clone();
    }

    @Override
    public ClcObject[] getObjects() {
        return objects.clone();
    }
}
