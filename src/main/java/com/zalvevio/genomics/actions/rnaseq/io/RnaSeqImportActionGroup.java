/*
 * Declares an area-type group named "RNA-seq" inside the group registered as
 * "import_action_group", under the class key "rnaseq_importer". Import actions such as
 * SpikeInControlImportAlgoAction find it by that key and add themselves.
 */
package com.zalvevio.genomics.actions.rnaseq.io;

import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ActionGroupPlugin;

public class RnaSeqImportActionGroup extends ActionGroupPlugin {

    /**
     * Public so actions can look this group up; SpikeInControlImportAlgoAction.addToActionGroup
     * depends on this value.
     */
    public static final String CLASS_KEY = "rnaseq_importer";

    public static final String PLUGIN_GROUP = "genomics";

    @Override
    public double getVersion() {
        return 1.0;
    }

    @Override
    public String getClassKey() {
        return CLASS_KEY;
    }

    @Override
    public String getName() {
        return "RNA-seq";
    }

    @Override
    public ActionGroup getParent() {
        return getManager().getActionManager().findActionGroup("import_action_group");
    }

    @Override
    public GroupType getType() {
        return ActionGroup.AREATYPE;
    }

    @Override
    public int getPreferredMenuLocation() {
        return 30;
    }

}
