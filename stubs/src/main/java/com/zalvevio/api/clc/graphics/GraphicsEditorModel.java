// Stand-in for the workbench's GraphicsEditorModel: the objects a graphics editor shows.
package com.zalvevio.api.clc.graphics;

import com.zalvevio.api.free.datatypes.ClcObject;

public interface GraphicsEditorModel {
    ClcObject[] getObjects();
}
