// Stand-in for the workbench's FunctionalActionGroup: the "Functional Consequences" submenu of Resequencing Analysis.
package com.zalvevio.api.genomics.gis.actions;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;

public final class FunctionalActionGroup {
    public static final String ID = "com.zalvevio.api.genomics.gis.actions.FunctionalActionGroup";
    public static final ActionGroup GROUP = new ActionGroup("Functional Consequences", ID, PublicActionGroupKeys.VARIATION_DETECTION_ACTIONGROUP_KEY, 80);

    private FunctionalActionGroup() {
    }
}
