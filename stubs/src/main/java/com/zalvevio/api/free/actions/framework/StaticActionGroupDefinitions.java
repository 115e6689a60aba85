// Stand-in for the workbench's StaticActionGroupDefinitions: the workbench's own menus that plug-in groups and actions join.
package com.zalvevio.api.free.actions.framework;

import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;

import java.util.Arrays;
import java.util.List;

public final class StaticActionGroupDefinitions {
    public static final ActionGroup FILE_TOP_GROUP = new ActionGroup("File", "file_menu", (ActionGroup) null, 0);
    public static final ActionGroup FILE_NEW_SUB_GROUP = new ActionGroup("New", "file_new", FILE_TOP_GROUP, 0);
    public static final ActionGroup FILE_IMPORT_GROUP = new ActionGroup("Import", "import_action_group", FILE_TOP_GROUP, 10);
    public static final ActionGroup FILE_LOCATION_ACTIONS_GROUP = new ActionGroup("Location", "file_location", FILE_TOP_GROUP, 20);
    public static final ActionGroup UTILITIES_TOP_GROUP = new ActionGroup("Utilities", "utilities_menu", (ActionGroup) null, 20);
    public static final ActionGroup UTILITIES_MANAGE_GROUP = new ActionGroup("Manage", "utilities_manage", UTILITIES_TOP_GROUP, 0);
    public static final ActionGroup TOOLBOX_TOP_GROUP = new ActionGroup("Toolbox", "toolbox_menu", (ActionGroup) null, 10);
    public static final ActionGroup UTILITY_TOOLS_GROUP = new ActionGroup("Utility Tools", PublicActionGroupKeys.UTILITY_TOOLS_ACTIONGROUP_KEY, TOOLBOX_TOP_GROUP, 900);
    public static final ActionGroup VARIANT_FILTERING_GROUP = new ActionGroup("Variant Filtering", "com.zalvevio.api.genomics.gis.actions.VariantFilteringActionGroup", PublicActionGroupKeys.VARIATION_DETECTION_ACTIONGROUP_KEY, 60);

    /** The top-level menus, in menu bar order. */
    public static final List<ActionGroup> MENU_BAR = Arrays.asList(FILE_TOP_GROUP, TOOLBOX_TOP_GROUP, UTILITIES_TOP_GROUP);

    /** Every group of the workbench's own, registered before the plug-in's. */
    static final List<ActionGroup> ALL = Arrays.asList(FILE_TOP_GROUP, FILE_NEW_SUB_GROUP, FILE_IMPORT_GROUP,
            FILE_LOCATION_ACTIONS_GROUP, UTILITIES_TOP_GROUP, UTILITIES_MANAGE_GROUP, TOOLBOX_TOP_GROUP,
            UTILITY_TOOLS_GROUP, VARIANT_FILTERING_GROUP);

    private StaticActionGroupDefinitions() {
    }

    public static void registerAll(ActionManager manager) {
        for (ActionGroup g : ALL) {
            manager.registerActionGroup(g);
        }
    }
}
