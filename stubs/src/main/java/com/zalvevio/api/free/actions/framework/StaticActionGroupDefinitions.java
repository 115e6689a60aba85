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
    /** The searches of online databases. */
    public static final ActionGroup FILE_SEARCH_GROUP = new ActionGroup("Search", "search_action_group", FILE_TOP_GROUP, 30);
    public static final ActionGroup UTILITIES_TOP_GROUP = new ActionGroup("Utilities", "utilities_menu", (ActionGroup) null, 20);
    public static final ActionGroup UTILITIES_MANAGE_GROUP = new ActionGroup("Manage", "utilities_manage", UTILITIES_TOP_GROUP, 0);
    public static final ActionGroup TOOLBOX_TOP_GROUP = new ActionGroup("Toolbox", "toolbox_menu", (ActionGroup) null, 10);
    public static final ActionGroup UTILITY_TOOLS_GROUP = new ActionGroup("Utility Tools", PublicActionGroupKeys.UTILITY_TOOLS_ACTIONGROUP_KEY, TOOLBOX_TOP_GROUP, 900);
    public static final ActionGroup VARIANT_FILTERING_GROUP = new ActionGroup("Variant Filtering", "com.zalvevio.api.genomics.gis.actions.VariantFilteringActionGroup", PublicActionGroupKeys.VARIATION_DETECTION_ACTIONGROUP_KEY, 60);
    /** The workbench's areas of read importers in the plug-in's NGS import group (sam_ngs_importers); they have no names. */
    public static final ActionGroup ILLUMINA_IMPORTERS = new ActionGroup("", "illumina_importer_group", "sam_ngs_importers", 0);
    public static final ActionGroup NGS_READS_IMPORTERS = new ActionGroup("", "ngs_reads_importers", "sam_ngs_importers", 1);
    public static final ActionGroup PACBIO_IMPORTERS = new ActionGroup("", "pacbio_importers", "sam_ngs_importers", 2);
    public static final ActionGroup FASTA_IMPORTERS = new ActionGroup("", "fasta_importer_group", "sam_ngs_importers", 3);
    public static final ActionGroup SANGER_IMPORTERS = new ActionGroup("", "sanger_importer_group", "sam_ngs_importers", 4);
    /** The workbench's own submenus of the plug-in's track, resequencing and utility groups. */
    public static final ActionGroup GRAPH_GROUP = new ActionGroup("Graphs", "com.zalvevio.api.genomics.gis.actions.GraphActionGroup", PublicActionGroupKeys.TRACK_ACTIONGROUP_KEY, 40);
    public static final ActionGroup REFINE_GROUP = new ActionGroup("Annotate and Filter", "com.zalvevio.api.genomics.gis.actions.RefineActionGroup", PublicActionGroupKeys.TRACK_ACTIONGROUP_KEY, 60);
    public static final ActionGroup VARIANT_ANNOTATION_GROUP = new ActionGroup("Variant Annotation", "com.zalvevio.api.genomics.gis.actions.VariantAnnotationActionGroup", PublicActionGroupKeys.VARIATION_DETECTION_ACTIONGROUP_KEY, 70);
    public static final ActionGroup SEQUENCE_LIST_GROUP = new ActionGroup("Sequence Lists", "sequence_list", PublicActionGroupKeys.UTILITY_TOOLS_ACTIONGROUP_KEY, 10);
    public static final ActionGroup COMPARE_GROUP = new ActionGroup("Variant Comparison", "com.zalvevio.api.genomics.gis.actions.CompareActionGroup", PublicActionGroupKeys.VARIATION_DETECTION_ACTIONGROUP_KEY, 75);
    /** The menu of a track in the track editors; it is not in the menu bar. */
    public static final ActionGroup TRACK_EDITOR_GROUP = new ActionGroup("Track", "TrackActionGroup", (ActionGroup) null, 0);
    public static final ActionGroup REPORT_GROUP = new ActionGroup("Reports", "com.zalvevio.progene.actions.report_group", PublicActionGroupKeys.UTILITY_TOOLS_ACTIONGROUP_KEY, 20);

    /** The top-level menus, in menu bar order. */
    public static final List<ActionGroup> MENU_BAR = Arrays.asList(FILE_TOP_GROUP, TOOLBOX_TOP_GROUP, UTILITIES_TOP_GROUP);

    /** Every group of the workbench's own, registered before the plug-in's. */
    static final List<ActionGroup> ALL = Arrays.asList(FILE_TOP_GROUP, FILE_NEW_SUB_GROUP, FILE_IMPORT_GROUP,
            FILE_LOCATION_ACTIONS_GROUP, FILE_SEARCH_GROUP, UTILITIES_TOP_GROUP, UTILITIES_MANAGE_GROUP, TOOLBOX_TOP_GROUP,
            UTILITY_TOOLS_GROUP, VARIANT_FILTERING_GROUP, ILLUMINA_IMPORTERS, NGS_READS_IMPORTERS, PACBIO_IMPORTERS,
            FASTA_IMPORTERS, SANGER_IMPORTERS, GRAPH_GROUP, REFINE_GROUP, VARIANT_ANNOTATION_GROUP, SEQUENCE_LIST_GROUP, REPORT_GROUP,
            COMPARE_GROUP, TRACK_EDITOR_GROUP, com.zalvevio.api.genomics.gis.actions.FunctionalActionGroup.GROUP, com.zalvevio.api.genomics.gis.actions.VariantQualityControlActionGroup.GROUP);

    private StaticActionGroupDefinitions() {
    }

    public static void registerAll(ActionManager manager) {
        for (ActionGroup g : ALL) {
            g.reset();
            manager.registerActionGroup(g);
        }
    }
}
