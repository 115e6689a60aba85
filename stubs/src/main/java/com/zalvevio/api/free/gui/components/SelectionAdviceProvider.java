// Stand-in for the workbench's SelectionAdviceProvider: tells the input step which objects are worth offering.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.free.datatypes.ClcObject;

public interface SelectionAdviceProvider {
    /** Whether the object is advised as input. */
    boolean isAdvised(ClcObject object);
}
