/*
 * Wires the genomics plugin into the workbench at start-up, entirely through static registries and
 * singleton facades, with no state of its own beyond two constants. The init method first sets the
 * workflow configuration messages for unresolved and local-only parameters. It then re-registers
 * the SAM, BAM and CRAM export plugins under their file formats and configures the variant table.
 * After that it adds demultiplexing, sample-report, BaseSpace file selection, fusion plot export,
 * workflow guide and UMI annotation support. The UMI value is fixed when the class loads, so it is
 * ready before init uses it for the annotation key and the table cell provider.
 */
package com.zalvevio.genomics;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.io.ExportPlugin;
import com.zalvevio.api.base.io.ImportExportFileFormat;
import com.zalvevio.api.clc.base.workflow.rewrite.WorkflowRewriteContributorRegistry;
import com.zalvevio.api.clc.base.workflow.validate.WorkflowValidationAddOnRegistry;
import com.zalvevio.api.clc.datatypes.bioinformatics.rnascan.FusionDataObject;
import com.zalvevio.api.clc.datatypes.bioinformatics.sequence.annotations.SequenceAnnotationKeys;
import com.zalvevio.api.clc.datatypes.bioinformatics.sequence.annotations.SequenceKnownAnnotationNames;
import com.zalvevio.api.clc.datatypes.bioinformatics.sequence.annotations.SequenceKnownAnnotationTableCellProvider;
import com.zalvevio.api.clc.datatypes.bioinformatics.sequence.annotations.SequenceKnownAnnotationTableCellProviders;
import com.zalvevio.api.clc.exportplugins.pdf.HeadlessPlotExportProviderRegistry;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.workflow.execution.BatchPermissibleCheckerRegistry;
import com.zalvevio.api.clc.workflow.execution.MuteWorkflowElementStepRegistry;
import com.zalvevio.api.clc.workflow.upstream.UpstreamOfBatchContributorRegistry;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.alphabet.AlphabetTools;
import com.zalvevio.api.free.gui.components.ClcTable;
import com.zalvevio.api.free.gui.components.fileselector.BrowserFilter;
import com.zalvevio.api.free.gui.components.fileselector.FileSelectorRegistry;
import com.zalvevio.api.free.workbench.PluginInitializer;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.progene.workflow.WorkflowConfigurationFacade;
import com.zalvevio.api.progene.workflow.action.WorkflowActionGroupContributorRegistry;
import com.zalvevio.api.progene.workflow.refdata.WorkflowReferenceDataFlags;
import com.zalvevio.genomics.actions.samplereport.SampleReportAction;
import com.zalvevio.genomics.actions.samplereport.SampleReportSummaryWizardWidget;
import com.zalvevio.genomics.base.algo.fusion.report.RnaFusionHeadlessPlotExportProvider;
import com.zalvevio.genomics.base.algo.samplereport.SampleReportSummaryKey;
import com.zalvevio.genomics.base.basespace.BaseSpaceCloudFileProvider;
import com.zalvevio.genomics.base.combinedvariantcaller.table.GenomicsVariantTableConfiguration;
import com.zalvevio.genomics.base.workflow.multiplex.DemultiplexDefinitions;
import com.zalvevio.genomics.base.workflow.multiplex.MultiPlexInIterateWorkflowRewriteContributor;
import com.zalvevio.genomics.basespace.BaseSpaceFileSelector;
import com.zalvevio.genomics.editors.fusion.FusionDataProviderHandler;
import com.zalvevio.genomics.workflow.GenomicsWorkflowActionGroupContributor;
import com.zalvevio.genomics.workflow.guide.GenomicsAlgoLaunchWizardAddOnProvider;
import com.zalvevio.genomics.workflow.guide.GenomicsOpenCopyOfWorkflowAddOnProvider;
import com.zalvevio.genomics.workflow.guide.GenomicsWorkflowGuideDialogActions;
import com.zalvevio.genomics.workflow.guide.GenomicsWorkflowGuideReferenceDataAccessor;
import com.zalvevio.genomics.workflow.guide.GenomicsWorkflowLaunchWizardAddOnProvider;
import com.zalvevio.genomics.workflow.multiplex.DemultiplexBatchPermissibleChecker;
import com.zalvevio.genomics.workflow.multiplex.DemultiplexUpstreamContributor;
import com.zalvevio.genomics.workflow.multiplex.DemultiplexWorkflowConnectionValidationAddOn;
import com.zalvevio.genomics.workflow.multiplex.MuteSubsequentDemultiplexStepAddOn;
import com.zalvevio.progene.workflow.execution.refdata.ReferenceElementUrl;
import com.zalvevio.progene.workflow.guide.pluginreference.WorkflowGuidePluginReferences;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Initializes the genomics workbench plugin.
 */
public final class GenomicsPluginInitializer extends PluginInitializer {

    public static final String PLUGIN_GROUP = "progene";

    /**
     * Holds the value returned by SequenceKnownAnnotationNames.registerReturn at class load; the
     * same string is used as the name paired with the barcode key and as the only name FormatUMI
     * accepts.
     */
    private static final String UMI = SequenceKnownAnnotationNames.registerReturn("UMI");

    @Override
    protected void init(final WorkbenchManager manager) {
        // first initialize the configuration facade
        WorkflowConfigurationFacade.getInstance().setParameterNotResolvableMessage(
                new WorkflowConfigurationFacade.WorkflowMessageProvider<ClcUrlBean>() {
                    // Builds the message for a parameter that cannot be resolved. URLs under the
                    // server reference prefix are parsed for the required location and version. If
                    // parsing throws IllegalArgumentException, the message falls back to the
                    // parameter name. Any other URL gets the generic missing-data text.
                    @Override
                    public String get(final ClcUrlBean parameter) {
                        String url = parameter.getUrl();
                        // The prefix check is a plain case-sensitive startsWith, so a URL that
                        // differs only in case takes the generic branch.
                        if (url.startsWith("clc://server/CLC_References/")) {
                            try {
                                ReferenceElementUrl parsed = ReferenceElementUrl.fromUrl(url);
                                String location = parsed.getLocation();
                                String version = parsed.getVersion();
                                return String.format(
                                        "The reference data '%s' requires version '%s'. Please use the Data Management",
                                        location,
                                        version
                                );
                            } catch (IllegalArgumentException e) {
                                return String.format("The reference data '%s' is missing", parameter.getName());
                            }
                        } else {
                            return String.format("The data '%s' is missing.", parameter.getName());
                        }
                    }
                });
        // The base text is always set; the Data Management hint is appended only when reference
        // data selection during workflow execution is switched off.
        String parameterOnlyLocalMessage = "The workflow is configured with local data, therefore it cannot be " +
                "executed on the server.";
        if (!WorkflowReferenceDataFlags.isReferenceDataSelectionDuringWorkflowExecution()) {
            parameterOnlyLocalMessage = parameterOnlyLocalMessage + " Please configure the workflow using Data " +
                    "Management with server based data if you want to execute it on the server.";
        }
        WorkflowConfigurationFacade.getInstance().setParameterOnlyLocalMessage(
                parameterOnlyLocalMessage);
        // Each export plugin is looked up by its short name and, only if found, added again under
        // the matching ImportExportFileFormat; a missing plugin is skipped without error.
        ExportPlugin samep = manager.getExportPluginManager().getExportPlugin("sam");
        if (samep != null) {
            manager.getExportPluginManager().addPlugin(samep, ImportExportFileFormat.sam);
        }
        ExportPlugin bamep = manager.getExportPluginManager().getExportPlugin("bam");
        if (bamep != null) {
            manager.getExportPluginManager().addPlugin(bamep, ImportExportFileFormat.bam);
        }
        ExportPlugin cramep = manager.getExportPluginManager().getExportPlugin("cram");
        if (cramep != null) {
            manager.getExportPluginManager().addPlugin(cramep, ImportExportFileFormat.cram);
        }
        GenomicsVariantTableConfiguration.configure();

        addDemultiplexWorkflowSupport();

        // The factory captures manager and casts the key to SampleReportSummaryKey, which holds
        // because it is registered for that key class only.
        WizardFacade.getInstance().registerDefaultWizardWidget(
                SampleReportSummaryKey.class,
                (state, key) -> new SampleReportSummaryWizardWidget(state, (SampleReportSummaryKey) key, manager));
        SampleReportAction.registerCombineReportMigration();
        WorkflowActionGroupContributorRegistry.register(new GenomicsWorkflowActionGroupContributor(manager));
        BaseSpaceCloudFileProvider.register();
        // Offers one new BaseSpace selector per call only when all five conditions hold: cloud
        // locations included, files selectable, FASTQ accepted, not a free-browsing context, and a
        // known execution context. Otherwise the provider returns an empty list. For example, a
        // dialog that filters for BAM files only gets no BaseSpace selector.
        FileSelectorRegistry.registerProvider(filter -> {
            if (filter.includeCloudLocations() && filter.filesAreSelectable() &&
                    acceptsFastQ(filter) && !filter.isFreeBrowsingContext() &&
                    filter.getExecutionContext() != BrowserFilter.ExecutionContext.UNKNOWN) {
                BaseSpaceFileSelector selector = new BaseSpaceFileSelector();
                return List.of(selector);
            } else {
                return Collections.emptyList();
            }
        });
        HeadlessPlotExportProviderRegistry.register(new RnaFusionHeadlessPlotExportProvider());
        ClcTable.registerCustomHtmlHandler(FusionDataObject.class, new FusionDataProviderHandler());
        addGuideSupport();
        registerSequenceAnnotations();
    }

    /**
     * An empty filter array counts as accepting everything. Otherwise each filter is asked about a
     * file named probe.fastq, so any filter matching by the .fastq extension is enough to return
     * true.
     */
    private boolean acceptsFastQ(BrowserFilter filter) {
        final FileFilter[] fileFilters = filter.fileFilters();
        return fileFilters.length == 0 ||
                Arrays.stream(fileFilters).anyMatch(ff -> ff.accept(new File("probe.fastq")));
    }

    @Override
    public double getVersion() {
        return 1;
    }

    @Override
    public String getClassKey() {
        return "GenomicsPluginInitializer";
    }

    /**
     * Chooses one of two demultiplex modes. Simple mode registers only the simple
     * multiplex-versus-iterate definitions. The other mode registers the full definitions plus the
     * rewrite contributor, upstream contributor, step muting, connection validation and batch
     * permission checker.
     */
    private static void addDemultiplexWorkflowSupport() {
        if (DemultiplexDefinitions.isSimpleDemultiplexIterate()) {
            DemultiplexDefinitions.registerMultiplexVsIterateSimple();
        } else {
            DemultiplexDefinitions.registerMultiplexVsIterate();
            WorkflowRewriteContributorRegistry.register(MultiPlexInIterateWorkflowRewriteContributor.INSTANCE);
            UpstreamOfBatchContributorRegistry.register(new DemultiplexUpstreamContributor());
            MuteWorkflowElementStepRegistry.register(MuteSubsequentDemultiplexStepAddOn.INSTANCE);
            WorkflowValidationAddOnRegistry.registerConnectionValidationAddOn(
                    DemultiplexWorkflowConnectionValidationAddOn.INSTANCE
            );
            BatchPermissibleCheckerRegistry.register(DemultiplexBatchPermissibleChecker.DEMULTIPLEX_INSTANCE);
        }
    }

    private static void addGuideSupport() {
        GenomicsWorkflowGuideReferenceDataAccessor.registerProvider();
        GenomicsWorkflowLaunchWizardAddOnProvider.registerInWizard();
        GenomicsAlgoLaunchWizardAddOnProvider.registerInWizard();
        GenomicsOpenCopyOfWorkflowAddOnProvider.register();
        WorkflowGuidePluginReferences.registerGenomics();
        GenomicsWorkflowGuideDialogActions.register();
    }

    /**
     * Pairs the barcode annotation key with the UMI name, then registers FormatUMI so the table
     * cells for that annotation are rendered as text.
     */
    private void registerSequenceAnnotations() {
        SequenceAnnotationKeys.registerKeyAndName("MOL_BARCODE_PREFIX_CUTOFF", UMI);
        SequenceKnownAnnotationTableCellProviders.register(new FormatUMI());
    }

    /**
     * Table cell provider for the UMI annotation; it matches by exact string equality with UMI, so
     * a null annotationName throws NullPointerException.
     */
    private static class FormatUMI implements SequenceKnownAnnotationTableCellProvider {

        @Override
        public boolean supports(final String annotationName) {
            return annotationName.equals(UMI);
        }

        @Override
        public Serializable getForTable(final String annotationName, final Object value) {
            // The value must be a byte array; any other type throws ClassCastException. The bytes
            // are turned into a string using the DNA alphabet.
            return AlphabetTools.convertToString((byte[]) value, AlphabetTools.getDnaAlphabet());
        }
    }
}
