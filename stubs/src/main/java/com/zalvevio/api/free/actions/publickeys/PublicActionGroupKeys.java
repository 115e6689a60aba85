// Stand-in for the workbench's PublicActionGroupKeys: the keys menu groups are registered under.
package com.zalvevio.api.free.actions.publickeys;

public final class PublicActionGroupKeys {
    public static final String APPLICATIONS_ACTIONGROUP_KEY = "applications_actiongroup";
    public static final String BASIC_WORKFLOW_DESIGNS_ACTIONGROUP_KEY = "basic_workflow_designs_actiongroup";
    public static final String BISULFITE_SEQUENCING_ACTIONGROUP_KEY = "bisulfite_sequencing_actiongroup";
    public static final String COMBINED_VARIANT_DETECTION_ACTIONGROUP_KEY = "combined_variant_detection_actiongroup";
    public static final String DE_NOVO_ACTIONGROUP_KEY = "de_novo_actiongroup";
    public static final String DIFF_EXP_ACTIONGROUP_KEY = "diff_exp_actiongroup";
    public static final String EPIGENOMICS_ACTIONGROUP_KEY = "epigenomics_actiongroup";
    public static final String EXP_PLOT_ACTIONGROUP_KEY = "exp_plot_actiongroup";
    public static final String LEGACY_WORKFLOWS_ACTIONGROUP_KEY = "legacy_workflows_actiongroup";
    public static final String MIRNA_SEQ_ACTIONGROUP_KEY = "mirna_seq_actiongroup";
    public static final String PLUGIN_IMPORTERS_ACTION_GROUP_ID = "plugin_importers_actiongroup";
    public static final String PREPARING_RAW_DATA_APPLICATION_ACTIONGROUP_KEY = "preparing_raw_data_application_actiongroup";
    public static final String PRIMER_IMPORT_ACTIONGROUP_KEY = "primer_import_actiongroup";
    public static final String PRIMER_IMPORT_TOP_ACTIONGROUP_KEY = "primer_import_top_actiongroup";
    public static final String QUALITY_CONTROL_ACTION_GROUP_KEY = "quality_control_actiongroup";
    public static final String RNA_SEQ_ACTIONGROUP_KEY = "rna_seq_actiongroup";
    public static final String RNA_SEQ_ANALYSIS_ACTIONGROUP_KEY = "rna_seq_analysis_actiongroup";
    public static final String TRACK_ACTIONGROUP_KEY = "track_actiongroup";
    public static final String UTILITY_TOOLS_ACTIONGROUP_KEY = "utility_tools_actiongroup";
    public static final String VARIATION_DETECTION_ACTIONGROUP_KEY = "variation_detection_actiongroup";

    private PublicActionGroupKeys() {
    }
}
