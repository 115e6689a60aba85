// Stand-in for the workbench's ClcOutputGraphicsIF: an editor whose drawings can be exported without opening it.
package com.zalvevio.api.clc.graphics.framework;

import com.zalvevio.api.free.datatypes.ClcObject;

public interface ClcOutputGraphicsIF {
    RootDrawingNode[] getInactiveGraphics(ClcObject[] objects);
}
