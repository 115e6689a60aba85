// Stand-in for the workbench's PublicActionKeys: the keys actions are registered under.
package com.zalvevio.api.free.actions.publickeys;

public final class PublicActionKeys {
    public static final String ANNOTATE_WITH_FLANKING_SEQUENCE = "AnnotateWithFlankingSequenceAction";
    public static final String ANNOTATE_WITH_OVERLAP_INFORMATION = "AnnotateWithOverlapInformationAction";
    public static final String COMPARE_VARIANTS_WITHIN_GROUP = "CompareVariantsWithinGroupAction";
    public static final String CONTIG_READ_MAPPING_ACTION_KEY = "ContigReadMappingAction";
    public static final String DE_NOVO_ASSEMBLY_ACTION_KEY = "DeNovoAssemblyAction";
    public static final String EXTRACT_READS_BASED_ON_OVERLAP = "ExtractReadsBasedOnOverlapAction";
    public static final String FILTER_BASED_ON_OVERLAP = "FilterBasedOnOverlapAction";
    public static final String FISHER_EXACT_TEST = "FisherExactTestAction";
    public static final String FIXED_PLOIDY_VARIANT_CALLER_ACTION_KEY = "FixedPloidyVariantAction";
    public static final String IDENITFY_GRAPH_THRESHOLD_AREAS = "IdentifyGraphThresholdAreasAction";
    public static final String LOCAL_REALIGNMENT_ACTION_KEY = "LocalRealignmentAction";
    public static final String MAPPING_REPORT_ACTION_KEY = "MappingReportAction";
    public static final String MERGE_MAPPINGS_ACTION_KEY = "MergeMappingsAction";
    public static final String MODEL_FREE_VARIANT_CALLER_ACTION_KEY = "ModelFreeVariantAction";
    public static final String MUTATION_TESTER_TOOL_ACTION_KEY = "MutationTesterToolAction";
    public static final String NGS_FASTA_IMPORT = "FastaNgsImportAction";
    public static final String NGS_ILLUMINA_IMPORT = "IlluminaNgsImportAction";
    public static final String NGS_IONTORRENT_IMPORT = "IonTorrentNgsImportAction";
    public static final String NGS_PACBIO_IMPORT = "PacBioNgsImportAction";
    public static final String NGS_SAM_IMPORT = "SamNgsImportAction";
    public static final String NGS_SANGER_IMPORT = "SangerNgsImportAction";
    public static final String PROCESS_BY_TAG = "ProcessByTagAction";
    public static final String RARE_VARIANT_VALLER_ACTION_KEY = "RareVariantAction";
    public static final String READ_MAPPING_ACTION_KEY = "ReadMappingAction";
    public static final String RNA_SEQ_ACTION_KEY = "RnaSeqAction";
    public static final String SPIKE_IN_IMPORT = "SpikeInImportAction";
    public static final String TRIM_ACTION_KEY = "TrimAction";
    public static final String TRIO_ANALYSIS = "TrioAnalysisAction";

    private PublicActionKeys() {
    }
}
