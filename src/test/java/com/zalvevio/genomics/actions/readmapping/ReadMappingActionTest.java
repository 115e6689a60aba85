/*
 * Checks read mapping in two ways. The first runs the actions end to end through Workbench.run
 * with a 300-base reference and FASTQ reads, counting outputs and reading the SAM and unmapped
 * files. The second builds the wizard steps that the read mapping facade prepends and calls their
 * validation directly. It also checks that the facades return the registered action instances. It
 * then walks the reference and masking parameters through each validation message.
 */
package com.zalvevio.genomics.actions.readmapping;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.interpreters.ReadMappingParameters;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.wizard.InputError;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.actions.GenomicsAlgoActionFacade;
import com.zalvevio.api.genomics.actions.readmapping.ReadMappingActionFacade;
import com.zalvevio.launcher.DataFiles;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReadMappingActionTest {
    @TempDir
    Path dir;

    @Test
    void mapsReadsToTheReferenceAndCountsReportAndUnmappedOutputs() throws Exception {
        String reference = Workbench.reference(300);
        Path ref = Workbench.write(dir, "ref.fa", ">chr1\n" + reference + "\n");
        // The read of forty A's is added so the unmapped output has a read to hold.
        Path reads = Workbench.write(dir, "reads.fastq", Workbench.readsWithVariant(reference) + Workbench.fastq("junk", "A".repeat(40), 'I'));
        Path out = dir.resolve("out");
        Workbench wb = new Workbench();
        // With create-report and collect-unmapped, the action yields three outputs: the mapping,
        // the report and the unmapped reads.
        String printed = wb.run("run", "Map Reads to Reference", reads.toString(), "references=" + ref, "create-report=true",
                "collect-unmapped=true", "--out", out.toString());
        assertTrue(printed.contains("Step 1: Select references\n") && printed.contains("Step 2: Set mapping options\n"), printed);
        assertTrue(printed.contains("Output: reads mapping (ReadMappingObject, 42 mapped reads on 1 references)"), printed);
        assertTrue(printed.contains("Outputs: 3, the action counts 3"), printed);
        assertTrue(Files.readString(out.resolve("Reads unmapped reads.fastq")).contains("@junk\n"));
        // Read r0 maps on the forward strand at position 1 of chr1, with mapping quality 60 and a
        // 50-base match.
        assertTrue(Files.readString(out.resolve("reads mapping.sam")).contains("r0\t0\tchr1\t1\t60\t50M"));

        // Without collect-unmapped, the contig mapping gives two outputs: the mapping and the
        // report.
        String contigs = wb.run("run", "Map Reads to Contigs", reads.toString(), "references=" + ref, "create-report=true", "--out", out.toString());
        assertTrue(contigs.contains("Outputs: 2, the action counts 2"), contigs);
    }

    @Test
    void facadeStepsCheckTheMaskingTrackAgainstTheReferences() throws Exception {
        Workbench wb = new Workbench();
        // assertSame checks that the facade returns the very action instances the launcher
        // registered.
        assertSame(wb.launcher().findAction("Fixed Ploidy Variant Detection"), GenomicsAlgoActionFacade.getInstance().getFixedPloidyVariantCallerAction());
        assertSame(wb.launcher().findAction("Map Reads to Reference"), GenomicsAlgoActionFacade.getInstance().getReadMappingAction());
        AlgoParameters parameters = new AlgoParameters();
        // The wizard steps and the ReadMappingParameters below share this AlgoParameters. Values
        // put through p are therefore what the step validates.
        WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(parameters, null);
        builder.prepend(ReadMappingActionFacade.getInstance().getReadMappingWizardPrepender(), WizardFacade.getInstance().getWizardContentsFactory());
        ClcWizardStepModel first = builder.getFirstStep();
        AlgoAction action = (AlgoAction) wb.launcher().findAction("Map Reads to Reference");
        // The model is not kept. It is built to make the first step current before validate is
        // called.
        new AlgoAction.AlgoWizardModel(wb.launcher().getManager(), first, action.createAlgo(), parameters, new ClcObject[0]).setCurrentStep(first);
        assertEquals("Select references", first.getShortDescription());
        assertEquals("Set mapping options", first.next().getShortDescription());
        ReadMappingParameters p = new ReadMappingParameters(parameters);
        // Nothing is set yet, so validation reports that the references are missing.
        assertTrue(messages(first).contains("References must be specified"), messages(first).toString());

        p.references.put(DataFiles.read(Workbench.write(dir, "ref.fa", ">chr1\n" + Workbench.reference(300) + "\n")));
        // INCLUDE masking requires a track, so the reference alone no longer passes.
        p.maskingMode.put(ReadMappingParameters.MaskingMode.INCLUDE);
        assertEquals(List.of("Masking track must be specified"), messages(first));
        // This track describes chr9 of length 10, while the reference is chr1 of length 300.
        p.maskingTrack.put(DataFiles.read(Workbench.write(dir, "other.vcf", "##contig=<ID=chr9,length=10>\n#CHROM\n")));
        assertEquals(List.of("Incompatible reference and masking genomes"), messages(first));
        // Same contig name and length as the reference, so no message remains.
        p.maskingTrack.put(DataFiles.read(Workbench.write(dir, "same.vcf", "##contig=<ID=chr1,length=300>\n#CHROM\n")));
        assertEquals(List.of(), messages(first));
        // With masking off, a null track is accepted.
        p.maskingMode.put(ReadMappingParameters.MaskingMode.NO_MASKING);
        p.maskingTrack.put((ClcUrlBean) null);
        assertEquals(List.of(), messages(first));
    }

    /**
     * Collects the messages of validate in order. An empty list means the step passes.
     */
    private static List<String> messages(ClcWizardStepModel step) {
        List<String> result = new ArrayList<>();
        for (InputError e : step.validate()) {
            result.add(e.getMessage());
        }
        return result;
    }
}
