// Stand-in for the workbench's PersistenceNavigator: a navigator of the mounted locations.
package com.zalvevio.api.free.framework.navigation;

import com.zalvevio.api.base.persistence.model.PersistenceModel;

public interface PersistenceNavigator extends Navigator {
    /** The location of the selected structure, or null when none is selected. */
    PersistenceModel getCurrentPersistenceModel();
}
