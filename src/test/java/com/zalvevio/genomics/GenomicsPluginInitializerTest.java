/*
 * Starts a Workbench and checks what the genomics plug-in's initializer has put into shared
 * registries and singletons. These include the workflow facade's parameter messages, exporters,
 * variant table columns, workflow action groups, a sample report, a migration, headless plot
 * export, annotation cell providers, and the BaseSpace file selector with its cloud file provider.
 * The system properties and the BaseSpace sign-in set here are process-wide, so clearSettings
 * resets them after each test. The helpers filter and offered build a BrowserFilter and count the
 * selectors offered for it.
 */
package com.zalvevio.genomics;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.io.ExportPlugin;
import com.zalvevio.api.base.io.ExportPluginManager;
import com.zalvevio.api.base.io.ImportExportFileFormat;
import com.zalvevio.api.base.util.clcurl.ClcUrlFactory;
import com.zalvevio.api.base.util.clcurl.CloudFileProviderRegistry;
import com.zalvevio.api.clc.datatypes.bioinformatics.sequence.annotations.SequenceKnownAnnotationTableCellProviders;
import com.zalvevio.api.clc.exportplugins.pdf.HeadlessPlotExportProviderRegistry;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.alphabet.AlphabetTools;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.VariantTableConfiguration;
import com.zalvevio.api.free.gui.components.fileselector.BrowserFilter;
import com.zalvevio.api.free.gui.components.fileselector.FileSelectorRegistry;
import com.zalvevio.api.free.gui.components.fileselector.SingleSourceFileSelector;
import com.zalvevio.api.free.workbench.WorkflowActionGroup;
import com.zalvevio.api.progene.workflow.WorkflowConfigurationFacade;
import com.zalvevio.api.progene.workflow.action.WorkflowActionGroupContributorRegistry;
import com.zalvevio.api.progene.workflow.refdata.WorkflowReferenceDataFlags;
import com.zalvevio.genomics.base.basespace.BaseSpaceConnectorTools;
import com.zalvevio.genomics.base.basespace.types.BaseSpaceConstants;
import com.zalvevio.genomics.basespace.BaseSpaceFileSelector;
import com.zalvevio.launcher.DataFiles;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GenomicsPluginInitializerTest {
    @TempDir
    Path dir;

    /**
     * Runs after every test so that a property or sign-in does not reach the next test's
     * Workbench.
     */
    @AfterEach
    void clearSettings() {
        System.clearProperty(WorkflowReferenceDataFlags.SELECTION_DURING_EXECUTION_SETTING);
        System.clearProperty(BaseSpaceConnectorTools.FOLDER_PROPERTY);
        BaseSpaceConnectorTools.signOut();
    }

    @Test
    void theInitializerRegistersTheGenomicsContributionsAtStart() throws Exception {
        Workbench wb = new Workbench();
        WorkflowConfigurationFacade messages = WorkflowConfigurationFacade.getInstance();
        // A server URL whose path after CLC_References is location, version and name gives the
        // message that names the location, homo_sapiens/sequence, and the required version, hg38.
        assertEquals("The reference data 'homo_sapiens/sequence' requires version 'hg38'. Please use the Data Management",
                messages.getParameterNotResolvableMessage(new ClcUrlBean("hg38", "clc://server/CLC_References/homo_sapiens/sequence/hg38/hg38")));

        // The workbench's SAM exporter is offered for SAM files and writes a read mapping; it has no BAM or CRAM exporter.
        ExportPluginManager exporters = wb.launcher().getManager().getExportPluginManager();
        List<ExportPlugin> sam = exporters.getPlugins(ImportExportFileFormat.sam);
        // Exactly one plug-in, with id sam, must be registered for the SAM format.
        assertEquals(List.of("sam"), sam.stream().map(ExportPlugin::getId).toList());
        assertTrue(exporters.getPlugins(ImportExportFileFormat.bam).isEmpty() && exporters.getPlugins(ImportExportFileFormat.cram).isEmpty());
        Workbench.write(dir, "ref.fa", ">chr1\nACGTACGTTTGACCA\n");
        // The @SQ header names ref.fa, written just before, and a 15-base chr1; read r1 aligns 5
        // bases (5M) from position 3.
        ClcObject mapping = DataFiles.read(Workbench.write(dir, "m.sam", "@SQ\tSN:chr1\tLN:15\tUR:file:ref.fa\nr1\t0\tchr1\t3\t60\t5M\t*\t0\t0\tGTACG\t*\n"));
        // Exports into a fresh export subdirectory and takes the first path written; the read's
        // record must come back with its fields unchanged.
        Path written = sam.get(0).export(mapping, Files.createDirectories(dir.resolve("export"))).get(0);
        assertTrue(Files.readString(written).contains("r1\t0\tchr1\t3\t60\t5M\t*\t0\t0\tGTACG"));

        // The variant table shows the callers' columns.
        VariantTrack variants = (VariantTrack) DataFiles.read(Workbench.write(dir, "v.vcf",
                "##contig=<ID=chr1,length=300>\n#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\nchr1\t10\t.\tA\tG\t.\tPASS\tAC=3;DP=8\n"));
        assertEquals(List.of("Chromosome", "Region", "Reference", "Allele", "Count", "Coverage", "Frequency"), VariantTableConfiguration.getColumnNames());
        // Expected row traced from the VCF record: AC=3 gives Count 3, DP=8 gives Coverage 8, and
        // Frequency is 3/8 = 37.50 percent with two decimals. The item is the first on the
        // genome's first chromosome.
        assertEquals(List.of("chr1", "10", "A", "G", "3", "8", "37.50"),
                VariantTableConfiguration.getRow(variants.getItems(variants.getGenome().getChromosomes().get(0)).get(0).get()));

        // The workflow editor's import group gets the expression data importer (the workbench has no group of its own NGS importers).
        WorkflowActionGroup imports = WorkflowActionGroupContributorRegistry.build(new WorkflowActionGroup("import"));
        assertEquals(List.of("Import Expression Data"), imports.getActions().stream().map(a -> a.getName()).toList());
        // The export group gets no contributed actions at all.
        assertTrue(WorkflowActionGroupContributorRegistry.build(new WorkflowActionGroup("export")).getActions().isEmpty());

        // Create Sample Report shows its quality conditions in the plug-in's table widget.
        Path qc = Workbench.write(dir, "qc.txt", "reads (QC report)\n\nSummary\n  GC content: 45.5%\n");
        // The metrics argument packs four fields separated by semicolons: the metric key, the
        // comparison, the threshold 40 and WARNING. The QC report gives a GC content of 45.5%.
        String report = wb.run("run", "Create Sample Report", qc.toString(), "metrics=ngs_qc.gc;GREATER_OR_EQUAL;40;WARNING", "--out", dir.resolve("out").toString());
        // Cells are joined by " | " with a trailing separator, the header's second cell is empty,
        // and the data row's last cell prints as null.
        assertTrue(report.contains("  Table: Summary item |  | Threshold | When not met | \n"), report);
        assertTrue(report.contains("    GC content | GREATER_OR_EQUAL | 40 | WARNING | null\n"), report);

        // A workflow step of Combine Reports that combined a single sample becomes a step of the sample report.
        String migrated = wb.run("migrate", "combine_reports", "combine_reports.single-sample=true");
        // Only a step with single-sample true has a migration; with false the command reports that
        // none is registered.
        assertTrue(migrated.contains("Migration from [Combine Reports] (version 1.0) to SampleReportAction: done"), migrated);
        assertTrue(wb.run("migrate", "combine_reports", "combine_reports.single-sample=false").contains("No migration is registered"));

        // The fusion plot is exported without an open editor.
        ClcObject fusion = DataFiles.read(Workbench.write(dir, "f.fusion", "TMPRSS2\tchr21:41508081\tERG\tchr21:38445621\t12\n"));
        Path png = dir.resolve("fusion.png");
        // export returns true for the fusion object and writes a PNG that must be 420 pixels wide;
        // for the read mapping no headless provider applies, so it returns false.
        assertTrue(HeadlessPlotExportProviderRegistry.export(fusion, png.toFile()));
        BufferedImage image = ImageIO.read(png.toFile());
        assertEquals(420, image.getWidth());
        assertFalse(HeadlessPlotExportProviderRegistry.export(mapping, dir.resolve("mapping.png").toFile()));

        // The UMI annotation of reads shows as DNA in tables; other annotations as they are.
        byte[] umi = AlphabetTools.convertToBytes("ACGTTG", AlphabetTools.getDnaAlphabet());
        // The UMI is stored as DNA alphabet bytes, and the provider must turn them back into the
        // same letters; a plain value under another key is returned as given.
        assertEquals("ACGTTG", SequenceKnownAnnotationTableCellProviders.getForTable("MOL_BARCODE_PREFIX_CUTOFF", umi));
        assertEquals("12", SequenceKnownAnnotationTableCellProviders.getForTable("COUNT", "12"));
    }

    @Test
    void theParameterMessagesTellServerReferenceDataAndLocalData() throws Exception {
        // The Workbench is built only for its startup registrations; the facade is fetched as a
        // singleton afterwards.
        new Workbench();
        WorkflowConfigurationFacade messages = WorkflowConfigurationFacade.getInstance();
        // A server reference URL whose path is not location/version/name cannot be parsed: the parameter is named instead.
        assertEquals("The reference data 'genome' is missing",
                messages.getParameterNotResolvableMessage(new ClcUrlBean("genome", "clc://server/CLC_References/hg38")));
        // Local reference data and other data are simply missing.
        assertEquals("The data 'genome' is missing.",
                messages.getParameterNotResolvableMessage(new ClcUrlBean("genome", "clc://local/CLC_References/homo_sapiens/sequence/hg38/hg38")));
        assertEquals("The data 'reads' is missing.", messages.getParameterNotResolvableMessage(new ClcUrlBean("reads", "clc://server/data/reads")));
        assertEquals("The workflow is configured with local data, therefore it cannot be executed on the server. Please configure the workflow "
                + "using Data Management with server based data if you want to execute it on the server.", messages.getParameterOnlyLocalMessage());

        // When reference data is chosen while the workflow is launched, the Data Management hint is left out.
        System.setProperty(WorkflowReferenceDataFlags.SELECTION_DURING_EXECUTION_SETTING, "true");
        // The property is set before a second Workbench starts and the facade is fetched anew; the
        // expected message is the first sentence alone.
        new Workbench();
        assertEquals("The workflow is configured with local data, therefore it cannot be executed on the server.",
                WorkflowConfigurationFacade.getInstance().getParameterOnlyLocalMessage());
    }

    /** A file browser's filter: cloud locations and files selectable, for a tool run here, with the given file filters. */
    private static BrowserFilter filter(boolean cloud, boolean files, boolean free, BrowserFilter.ExecutionContext context, FileFilter... filters) {
        // Every method returns a captured argument, so one call fixes all five answers the
        // registry may ask for.
        return new BrowserFilter() {
            @Override
            public boolean includeCloudLocations() {
                return cloud;
            }

            @Override
            public boolean filesAreSelectable() {
                return files;
            }

            @Override
            public FileFilter[] fileFilters() {
                return filters;
            }

            @Override
            public boolean isFreeBrowsingContext() {
                return free;
            }

            @Override
            public ExecutionContext getExecutionContext() {
                return context;
            }
        };
    }

    private static int offered(BrowserFilter filter) {
        List<SingleSourceFileSelector> selectors = FileSelectorRegistry.getSelectors(filter);
        // Every selector offered must be the BaseSpace one, so the count tells whether BaseSpace
        // is offered at all.
        selectors.forEach(s -> assertInstanceOf(BaseSpaceFileSelector.class, s));
        return selectors.size();
    }

    @Test
    void baseSpaceIsOfferedForFastqFilesOfAToolAndItsFilesAreReadWithTheSignedInToken() throws Exception {
        new Workbench();
        BrowserFilter.ExecutionContext local = BrowserFilter.ExecutionContext.LOCAL;
        FileFilter fastq = new FileNameExtensionFilter("FASTQ", "fastq", "fq");
        // BaseSpace is offered when cloud locations are included, files are selectable, the
        // context is not free browsing and the execution context is LOCAL. The file filters must
        // be empty or include one for FASTQ. Each line below changes one of these conditions.
        assertEquals(1, offered(filter(true, true, false, local, fastq)));
        assertEquals(1, offered(filter(true, true, false, local)));
        assertEquals(1, offered(filter(true, true, false, local, new FileNameExtensionFilter("VCF", "vcf"), fastq)));
        // A filter list without a FASTQ filter leaves BaseSpace out.
        assertEquals(0, offered(filter(true, true, false, local, new FileNameExtensionFilter("VCF", "vcf"))));
        assertEquals(0, offered(filter(false, true, false, local, fastq)));
        assertEquals(0, offered(filter(true, false, false, local, fastq)));
        // A free browsing context drops BaseSpace even when everything else matches.
        assertEquals(0, offered(filter(true, true, true, local, fastq)));
        assertEquals(0, offered(filter(true, true, false, BrowserFilter.ExecutionContext.UNKNOWN, fastq)));

        // Lays out a run folder in the temporary directory; FOLDER_PROPERTY below points the
        // BaseSpace connector at it.
        Files.createDirectories(dir.resolve("Run A/S1"));
        Workbench.write(dir.resolve("Run A/S1"), "S1_R1.fastq", Workbench.fastq("r", "ACGT", 'I'));
        System.setProperty(BaseSpaceConnectorTools.FOLDER_PROPERTY, dir.toString());
        // The URL names token-1, the token signed in below, and writes the space in the folder
        // name Run A as %20.
        String url = "basespace://token-1@file/Run%20A-S1-S1_R1.fastq/Run%20A/S1_R1.fastq";
        // Nobody is signed in yet.
        IOException refused = assertThrows(IOException.class, () -> CloudFileProviderRegistry.open(ClcUrlFactory.getCloudFileUrl(url)));
        assertEquals("Not signed in to BaseSpace", refused.getMessage());
        // After sign-in, the device code from requestAuthentication is exchanged by
        // pollAuthenticationToken for the signed-in token, token-1.
        BaseSpaceConnectorTools.signIn("token-1");
        BaseSpaceConnectorTools service = new BaseSpaceConnectorTools(null);
        String code = service.requestAuthentication(BaseSpaceConstants.CLIENT_ID, new String[]{"browse global"}).get().getDeviceCode();
        assertEquals("token-1", service.pollAuthenticationToken(code, BaseSpaceConstants.CLIENT_ID, BaseSpaceConstants.CLIENT_SECRET).get().getAccessToken());
        // The same URL now opens and yields exactly the FASTQ text written above;
        // try-with-resources closes the stream.
        try (InputStream in = CloudFileProviderRegistry.open(ClcUrlFactory.getCloudFileUrl(url))) {
            assertEquals(Workbench.fastq("r", "ACGT", 'I'), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // S1_R2 has no file on disk, so opening fails with an IOException even while signed in.
        assertThrows(IOException.class, () -> CloudFileProviderRegistry.open(ClcUrlFactory.getCloudFileUrl(url.replace("S1_R1", "S1_R2"))));
    }
}
