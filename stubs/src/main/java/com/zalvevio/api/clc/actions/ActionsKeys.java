// Stand-in for the workbench's ActionsKeys: keys of actions shared between products.
package com.zalvevio.api.clc.actions;

public final class ActionsKeys {
    public static final String CREATE_TRACKLIST_ACTION_KEY = "CreateTrackListAction";
    public static final String GENOME_SEARCH = "GenomeSearchAction";
    public static final String LINK_VARIANTS_TO_STRUCTURE_ACTIONKEY = "LinkVariantsToStructureAction";
    public static final String SRA_SEARCH = "SraSearchAction";

    private ActionsKeys() {
    }
}
