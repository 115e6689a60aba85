// Stand-in for the workbench's VariantQualityControlActionGroup: the "Variant Quality Control" submenu of Resequencing Analysis.
package com.zalvevio.api.genomics.gis.actions;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;

public final class VariantQualityControlActionGroup {
    public static final String ID = "com.zalvevio.api.genomics.gis.actions.VariantQualityControlActionGroup";
    public static final ActionGroup GROUP = new ActionGroup("Variant Quality Control", ID, PublicActionGroupKeys.VARIATION_DETECTION_ACTIONGROUP_KEY, 50);

    private VariantQualityControlActionGroup() {
    }
}
