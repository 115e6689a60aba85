// Stand-in for the workbench's CurrentObjectsContainer: a view whose selected objects actions work on.
package com.zalvevio.api.free.framework.currentobject;

import com.zalvevio.api.free.datatypes.ClcObject;

public interface CurrentObjectsContainer {
    ClcObject[] getCurrentObjects();
}
