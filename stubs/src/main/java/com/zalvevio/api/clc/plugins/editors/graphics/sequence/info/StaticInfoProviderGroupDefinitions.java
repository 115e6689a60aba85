// Stand-in for the workbench's StaticInfoProviderGroupDefinitions: the names of the information groups a sequence editor's side panel can show.
package com.zalvevio.api.clc.plugins.editors.graphics.sequence.info;

public final class StaticInfoProviderGroupDefinitions {
    public static final String ALIGNMENT_INFO = "Alignment info";
    public static final String RESIDUE_INFO = "Residue info";

    private StaticInfoProviderGroupDefinitions() {
    }
}
