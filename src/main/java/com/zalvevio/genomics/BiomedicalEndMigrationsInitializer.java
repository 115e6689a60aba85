/*
 * Registers, during plugin initialization, the migrations that move workflow elements saved under
 * older biomedical tool keys or display names to their current tools. Most entries go to
 * MigrationRegistry as end migrations, each under an old action key. The two VCF export entries go
 * to EditableWorkflowMigrationRegistry instead. Repeated remap patterns come from two private
 * factories. Their anonymous subclasses copy the old track parameter, and the locking role on it,
 * into the new tool's parameters. All registration happens inside init.
 */
package com.zalvevio.genomics;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.clc.migration.Migration;
import com.zalvevio.api.clc.migration.MigrationRegistry;
import com.zalvevio.api.clc.workflows.bean.WorkflowRole;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.workbench.PluginInitializer;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.base.gis.parameter.AnnotateWithOverlapInformationParameters;
import com.zalvevio.api.genomics.base.gis.parameter.DbVariantFilterParameters;
import com.zalvevio.api.genomics.base.gis.parameter.FilterBasedOnOverlapParameters;
import com.zalvevio.genomics.actions.mutationtesttool.MutationTesterToolAction;
import com.zalvevio.genomics.base.gis.algo.dbcompare.DbVariantFilterAlgo;
import com.zalvevio.genomics.gis.refine.MarginalCallsFilterAction;
import com.zalvevio.genomics.gis.tracklist.CreateTrackListToolboxAction;
import com.zalvevio.plugins.actions.export.ExportAlgoAction;
import com.zalvevio.progene.workflow.execution.EditableWorkflowMigrationRegistry;
import com.zalvevio.progene.workflow.migration.RemapEndMigration;
import com.zalvevio.progene.workflow.migration.RenameEndMigration;
import com.zalvevio.progene.workflow.migration.ReplaceEndMigration;

import java.util.Collections;
import java.util.Map;

/**
 * Holds no instance state; init only calls the static registries, the registry singleton and the
 * two private factories.
 */
public class BiomedicalEndMigrationsInitializer extends PluginInitializer {
    /**
     * Two from-versions for the biomedical VCF export remap; init registers each one separately
     * with its own BiomedicalVcfExportMigration.
     */
    private static final double VCF_EXPORT_BXP_20_1 = 1.5999999999999999d;
    private static final double VCF_EXPORT_BXP_20_2 = 1.7d;

    @Override
    public double getVersion() {
        return 1.0d;
    }

    @Override
    public String getClassKey() {
        return "BiomedicalEndMigrationsInitializer";
    }

    /**
     * The two VCF export registrations at the end share one key and differ only in the
     * from-version passed to the migration.
     */
    @Override
    protected void init(WorkbenchManager workbenchManager) {
        // The three region filters all remap to FILTER_BASED_ON_OVERLAP through the same factory,
        // and only the last flag differs: keepOverlapping is false for removing variants inside
        // genome regions and true for both tools that remove variants outside regions.
        MigrationRegistry.registerEndMigration(
            "RemoveVariantsInsideGenomeRegions",
            createEndMigrationRemoveVariantsInsideOutside(1.15,
                                                          "Remove Variants Inside Genome Regions",
                                                          "remove_inside_genome_regionsParameters",
                                                          false));

        // Same from-version and target as the genome-region entries; the classKey prefix is what
        // locates this tool's old track parameter.
        MigrationRegistry.registerEndMigration(
            "RemoveVariantsOutsideTargetRegions",
            createEndMigrationRemoveVariantsInsideOutside(1.15,
                                                          "Remove Variants Outside Targeted Regions",
                                                          "remove_outside_target_regionsParameters",
                                                          true));

        MigrationRegistry.registerEndMigration(
            "RemoveVariantsOutsideGenomeRegions",
            createEndMigrationRemoveVariantsInsideOutside(1.15,
                                                          "Remove Variants Outside Genome Regions",
                                                          "remove_outside_genome_regionsParameters",
                                                          true));

        // Inline subclass with port maps: the old input port input-track-add-info becomes
        // input-track-overlap-annotate, and output-track-add-info becomes
        // refined-feature-track-overlap-annotate.
        MigrationRegistry.registerEndMigration(
                "AddInfoFromOverlappingVariantsAction",
                new RemapEndMigration(1d,
                                      "Add Information from Overlapping Variants",
                                      PublicActionKeys.ANNOTATE_WITH_OVERLAP_INFORMATION,
                                      Collections.singletonMap("input-track-add-info",
                                                               "input-track-overlap-annotate"),
                                      Collections.singletonMap("output-track-add-info",
                                                               "refined-feature-track-overlap-annotate")) {
                    // Prefix of the old parameter keys; getUniqueKey(CK, "track") names the old
                    // track entry that both overrides below read.
                    public static final String CK = "AddInfoFromOverlappingVariantsParameters";

                    @Override
                    public boolean doMigrateParameters(AlgoParameters newParameters,
                                                       AlgoParameters oldParameters,
                                                       Target<String> errorTarget) {
                        // The wrapper is built around newParameters so its parameter fields can be
                        // passed to assign; each override builds its own because the anonymous
                        // class keeps no state between calls.
                        AnnotateWithOverlapInformationParameters p = new AnnotateWithOverlapInformationParameters(newParameters);
                        // noDublicateAnnotations is set to false explicitly, since nothing from
                        // the old parameters is read for it.
                        assign(newParameters, p.noDublicateAnnotations, false);
                        // Copies the old track URL into the new track parameter; errorTarget is
                        // never written here, and the method returns true unconditionally.
                        assign(newParameters, p.key_parameter_track, oldParameters.getClcUrl(getUniqueKey(CK, "track")));
                        return true;
                    }

                    @Override
                    protected boolean doMigrateLockingInformation(AlgoParameters newParameters,
                                                                  Map<String, WorkflowRole> lockingTarget,
                                                                  Map<String, WorkflowRole> oldLockingInformation,
                                                                  Target<String> errorTarget) {
                        AnnotateWithOverlapInformationParameters p = new AnnotateWithOverlapInformationParameters(newParameters);
                        // Carries the old track's lock role over to the new track key; Map.get
                        // yields null when the old map has no entry, and ENDUSER is the fallback
                        // passed to getOrDefault.
                        assignRoleForKey(p.key_parameter_track, lockingTarget, getOrDefault(oldLockingInformation.get(getUniqueKey(CK, "track")), WorkflowRole.ENDUSER));
                        return true;
                    }
                });

        // Targets FILTER_BASED_ON_OVERLAP like the region filters, but keeps the input port name
        // unchanged through an identity mapping and maps the output port mutated-genes-track to
        // refined-feature-track-overlap-annotate.
        MigrationRegistry.registerEndMigration(
                "IdentifyMutatedGenesAction",
                new RemapEndMigration(1d,
                        "Identify Mutated Genes",
                        PublicActionKeys.FILTER_BASED_ON_OVERLAP,
                        Collections.singletonMap("input-track-overlap-annotate", "input-track-overlap-annotate"),
                        Collections.singletonMap("mutated-genes-track", "refined-feature-track-overlap-annotate")) {
                    public static final String CK = "IdentifyMutatedGenesAlgoParameters";
                    @Override
                    public boolean doMigrateParameters(AlgoParameters newParameters,
                                                       AlgoParameters oldParameters,
                                                       Target<String> errorTarget) {
                        FilterBasedOnOverlapParameters p = new FilterBasedOnOverlapParameters(newParameters);
                        // Always sets keep-overlapping to true, matching the two outside-region
                        // filters; here the flag is set directly instead of through the factory.
                        p.setIsKeepOverlapping(true);
                        assign(newParameters, p.key_parameter_track, oldParameters.getClcUrl(getUniqueKey(CK, "track")));
                        return true;
                    }

                    @Override
                    protected boolean doMigrateLockingInformation(AlgoParameters newParameters,
                                                                  Map<String, WorkflowRole> lockingTarget,
                                                                  Map<String, WorkflowRole> oldLockingInformation,
                                                                  Target<String> errorTarget) {
                        FilterBasedOnOverlapParameters p = new FilterBasedOnOverlapParameters(newParameters);
                        assignRoleForKey(p.key_parameter_track, lockingTarget, getOrDefault(oldLockingInformation.get(getUniqueKey(CK, "track")), WorkflowRole.ENDUSER));
                        return true;
                    }
                });

        // Both external-database filters remap to DbVariationFilterAction at from-version 1.1 and
        // differ only in FilterAction. Removing variants found in the database keeps unidentified
        // ones, while removing those not found keeps identified matches.
        MigrationRegistry.registerEndMigration(
            "RemoveVariantsFoundExternalDbAction",
            createEndMigrationExternalDB(1.1d,
                                         "Remove Variants Found in External Database",
                                         "remove_variants_found_extdbParameters",
                                         DbVariantFilterParameters.FilterAction.KEEP_UNIDENTIFIED));

        MigrationRegistry.registerEndMigration(
            "RemoveVariantsNotFoundExternalDbAction",
            createEndMigrationExternalDB(1.1d,
                                         "Remove Variants Not Found in External Database",
                                         "remove_variants_notfound_extdbParameters",
                                         DbVariantFilterParameters.FilterAction.KEEP_IDENTIFIED_MATCH));

        // Only a target key is given here: no port maps and no parameter or locking overrides.
        MigrationRegistry.registerEndMigration(
            "CompareSharedVariantsAction",
            new ReplaceEndMigration(1.2d, "Compare shared variants within a group of samples",
                                    PublicActionKeys.COMPARE_VARIANTS_WITHIN_GROUP));

        // Uses the three-argument constructor, so this entry supplies no port maps and no
        // parameter or locking overrides.
        MigrationRegistry.registerEndMigration(
            "IdentifyEnrichedVariantsAction",
            new RemapEndMigration(1.4d, "Identify Enriched Variants in Case vs Control Group",
                                  PublicActionKeys.FISHER_EXACT_TEST));

        // Registers a shared singleton migration instead of a new instance, under the fully
        // qualified action class name.
        MigrationRegistry.registerEndMigration(
                "com.zalvevio.plugins.cnvdetection.action.OptionalCnvDetectionAction",
                OptionalCnvEndMigration.getInstance());

        // Maps the old fully qualified action name to the CNV detection action key at from-version
        // 1.1.
        MigrationRegistry.registerEndMigration(
                "com.zalvevio.plugins.molecularbarcodetools.optionalcnv.QiaseqOptionalCnvDetectionAction",
                new ReplaceEndMigration(1.1, "QIAseq Copy Number Variant Detection (beta)",
                                        "com.zalvevio.plugins.cnvdetection.action.CNVDetectionAction"));

        // The target key of the AddInfoFromOverlappingVariantsAction remap above also gets its own
        // rename entry here, at from-version 1.5.
        MigrationRegistry.registerEndMigration(PublicActionKeys.ANNOTATE_WITH_OVERLAP_INFORMATION, new RenameEndMigration(1.5d, "Add Information from Genomic regions", "Annotate with Overlap Information"));
        MigrationRegistry.registerEndMigration("DbVariationAnnotationAction", new RenameEndMigration(1.4d, "Add Information from Variant Databases", "Annotate from Known Variants"));

        // Each RenameEndMigration is given a from-version, then the earlier display name or names,
        // then the new display name.
        MigrationRegistry.registerEndMigration("com.zalvevio.ngsqc.report.action.NgsQcReportAction", new RenameEndMigration(0.2d, "Create Sequencing QC Report", "QC for Sequencing Reads"));
        MigrationRegistry.registerEndMigration(PublicActionKeys.MAPPING_REPORT_ACTION_KEY, new RenameEndMigration(1.43d, "Create Detailed Mapping Report", "QC for Read Mapping"));
        MigrationRegistry.registerEndMigration("TrackedTargetRegionsStatisticsAction", new RenameEndMigration(2.35d, "Create Statistics for Target Regions", "QC for Targeted Sequencing"));
        MigrationRegistry.registerEndMigration(CreateTrackListToolboxAction.CLASS_KEY, new RenameEndMigration(1.1d, "Create new genome browser view", "Create Track List"));
        // Paired with the line above: the track-list key gets a rename and the file-menu key is
        // replaced by the track-list key. Both start from the old name "Create new genome browser
        // view".
        MigrationRegistry.registerEndMigration("CreateGenomeBrowserViewFileMenuAction", new ReplaceEndMigration(1.1d, "Create new genome browser view", CreateTrackListToolboxAction.CLASS_KEY));
        MigrationRegistry.registerEndMigration("com.zalvevio.genomics.gis.refine.NamesFilterAction", new RenameEndMigration(1.0d, "Select Genes by name", "Filter Annotations on Name"));
        MigrationRegistry.registerEndMigration("CoverageVariationetectionAction_beta", new RenameEndMigration(1.4d, "Coverage Analysis", "Whole Genome Coverage Analysis"));
        MigrationRegistry.registerEndMigration("com.zalvevio.genomics.gis.refine.ExonNumberAnnotateAction", new RenameEndMigration(1.4d, "Add Exon Number", "Annotate with Exon Numbers"));
        MigrationRegistry.registerEndMigration(PublicActionKeys.ANNOTATE_WITH_FLANKING_SEQUENCE, new RenameEndMigration(1.1d, "Add Flanking Sequence", "Annotate with Flanking Sequences"));
        // CreateList.of supplies two earlier names for the same rename, so either previous title
        // is covered by one entry.
        MigrationRegistry.registerEndMigration(MarginalCallsFilterAction.CLASS_KEY, new RenameEndMigration(1.2d, CreateList.of("Remove False Positives", "Filter Marginal Variant Calls"), "Remove Marginal Variants"));
        MigrationRegistry.registerEndMigration("com.zalvevio.genomics.gis.refine.ControlVariationFilterAction", new RenameEndMigration(1.5d, CreateList.of("Remove Germline Variants", "Filter against Control reads"), "Remove Variants Present in Control Reads"));

        MigrationRegistry.registerEndMigration("AminoAcidChangeAnnotateAction", new RenameEndMigration(2.4d, "Add information about amino acid changes", "Amino Acid Changes"));
        MigrationRegistry.registerEndMigration("ConservationScoreAnnotatorAction", new RenameEndMigration(1.2d, "Add Conservation scores", "Annotate with Conservation Scores"));
        MigrationRegistry.registerEndMigration("com.zalvevio.genomics.gis.go.EnrichmentGoTermsAction", new RenameEndMigration(1.2d, "Identify highly Mutated Gene Groups and Pathways", "GO Enrichment Analysis"));
        MigrationRegistry.registerEndMigration("com.zalvevio.genomics.gis.refine.SpliceSitePredictionAction", new RenameEndMigration(1.4d, "Identify Variants with effect on Splicing", "Predict Splice Site Effect"));
        MigrationRegistry.registerEndMigration(MutationTesterToolAction.CLASS_KEY, new RenameEndMigration(1.1d, "Identify Known Mutations from Sample Mappings", "Identify Known Mutations from Mappings"));
        MigrationRegistry.registerEndMigration("identify_candidate_variants_action", new RenameEndMigration(1.0d, "Identify Candidate Variants", "Filter on Custom Criteria"));

        // The predicate p -> true accepts every candidate for this key; the two registrations
        // differ only in the from-version handed to the migration.
        EditableWorkflowMigrationRegistry.getInstance().registerRemapMigration(ExportAlgoAction.getClassKey("vcf_biomedical"),
                p -> true,
                new BiomedicalVcfExportMigration(VCF_EXPORT_BXP_20_1));

        EditableWorkflowMigrationRegistry.getInstance().registerRemapMigration(ExportAlgoAction.getClassKey("vcf_biomedical"),
                p -> true,
                new BiomedicalVcfExportMigration(VCF_EXPORT_BXP_20_2));
    }

    /**
     * Builds the remap for the two external-database filter tools. classKey locates the old track
     * parameter, and filterAction is captured and fixed into the new parameters. Ports
     * input-track-variantfilter and output-track-variantfilter map to DbVariantFilterAlgo's input
     * and output track keys.
     */
    private static Migration<?> createEndMigrationExternalDB( double fromVersion,
                                                              String fromName,
                                                              final String classKey,
                                                              final DbVariantFilterParameters.FilterAction filterAction ) {
        return new RemapEndMigration(fromVersion,
                                     fromName,
                                     "DbVariationFilterAction",
                                     Collections.singletonMap("input-track-variantfilter", DbVariantFilterAlgo.INPUT_TRACK.getClassKey()),
                                     Collections.singletonMap("output-track-variantfilter", DbVariantFilterAlgo.OUTPUT_TRACK.getClassKey())) {

            @Override
            public boolean doMigrateParameters(AlgoParameters newParameters,
                                               AlgoParameters oldParameters,
                                               Target<String> errorTarget) {
                DbVariantFilterParameters p = new DbVariantFilterParameters( newParameters );
                // autoJoin is forced to true in every migrated element, because no old value is
                // read for it.
                assign( newParameters, p.autoJoin, true );
                // The value is the captured factory argument. For example, the
                // RemoveVariantsFoundExternalDbAction entry passes KEEP_UNIDENTIFIED.
                assign( newParameters, p.filterAction, filterAction );
                // The single old track URL is written into key_parameter_tracks, the new tool's
                // track parameter.
                assign( newParameters, p.key_parameter_tracks, oldParameters.getClcUrl( getUniqueKey( classKey, "track" ) ) );
                return true;
            }

            @Override
            protected boolean doMigrateLockingInformation(AlgoParameters newParameters,
                                                          Map<String, WorkflowRole> lockingTarget,
                                                          Map<String, WorkflowRole> oldLockingInformation,
                                                          Target<String> errorTarget) {
                DbVariantFilterParameters p = new DbVariantFilterParameters( newParameters );
                // The lock role follows the track: the old role under the classKey track key is
                // used, or ENDUSER through getOrDefault when that key is absent.
                assignRoleForKey( p.key_parameter_tracks, lockingTarget, getOrDefault( oldLockingInformation.get(getUniqueKey(classKey, "track")), WorkflowRole.ENDUSER ) );
                return true;
            }

        };
    }

    /**
     * Builds the remap for the three region filters to FILTER_BASED_ON_OVERLAP, with no port maps.
     * classKey is the old parameters' prefix, and keepOverlapping is fixed for each entry.
     */
    private static Migration<?> createEndMigrationRemoveVariantsInsideOutside( double fromVersion,
                                                                               String fromName,
                                                                               final String classKey,
                                                                               final boolean keepOverlapping ) {
        return new RemapEndMigration(fromVersion,
                                     fromName,
                                     PublicActionKeys.FILTER_BASED_ON_OVERLAP) {
            @Override
            public boolean doMigrateParameters(AlgoParameters newParameters,
                                               AlgoParameters oldParameters,
                                               Target<String> errorTarget) {
                FilterBasedOnOverlapParameters p = new FilterBasedOnOverlapParameters(newParameters);
                // Set through the wrapper's setter rather than assign, using the captured factory
                // argument.
                p.setIsKeepOverlapping(keepOverlapping);
                assign(newParameters, p.key_parameter_track, oldParameters.getClcUrl(getUniqueKey(classKey, "track")));
                return true;
            }

            @Override
            protected boolean doMigrateLockingInformation(AlgoParameters newParameters,
                                                          Map<String, WorkflowRole> lockingTarget,
                                                          Map<String, WorkflowRole> oldLockingInformation,
                                                          Target<String> errorTarget) {
                FilterBasedOnOverlapParameters p = new FilterBasedOnOverlapParameters(newParameters );
                // Same role transfer as the other overrides, keyed by this factory's classKey.
                assignRoleForKey(p.key_parameter_track, lockingTarget, getOrDefault(oldLockingInformation.get(getUniqueKey(classKey, "track")), WorkflowRole.ENDUSER));
                return true;
            }
        };
    }

}
