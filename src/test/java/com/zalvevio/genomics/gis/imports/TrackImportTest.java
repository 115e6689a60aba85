/*
 * Runs the generic Tracks importer and the BED and VCF importers by name through a Workbench. It
 * checks the step text printed for the import wizard, its warnings, and the tracks it saves. The
 * generic importer takes an import-type. BED and COSMIC input need a reference sequence track, and
 * a GFF3 file is turned away from the GFF path.
 */
package com.zalvevio.genomics.gis.imports;

import com.zalvevio.testsupport.TrackData;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TrackImportTest {
    @TempDir
    Path dir;

    @Test
    void tracksAreImportedFromTheFilesChosenInTheStepView() throws Exception {
        Path gff2 = Workbench.write(dir, "genes.gff", "##gff-version 2\n##sequence-region chr1 1 300\nchr1\t.\tGene\t11\t130\t.\t+\t.\tName=GENE1\n");
        Workbench wb = new Workbench();
        // The importer is listed in the menu tree under Import, then Track Import, with its action
        // class in brackets.
        assertTrue(wb.run("menu").contains("  + Import\n    + Track Import\n      - Tracks [ImportTrackAction]\n"));
        Path out = dir.resolve("out");
        String printed = wb.run("run", "Tracks", gff2.toString(), "import-type=GFF", "--out", out.toString());
        assertEquals(0, wb.status(), printed);
        // The printed steps show file selection followed by result handling.
        assertTrue(printed.contains("Step 1: Select files to import\n  Files: genes.gff\nStep 2: Result handling"), printed);
        assertTrue(printed.contains("Output: genes (FeatureTrack, 1 items)"), printed);
        assertTrue(Files.readString(out.resolve("genes.gff")).contains("chr1\t.\tGene\t11\t130\t.\t+\t.\tName=GENE1"));

        Path bed = Workbench.write(dir, "regions.bed", "chr1\t10\t60\tfirst\n");
        printed = wb.run("run", "Tracks", bed.toString(), "import-type=BED", "reference=" + TrackData.sequenceTrack(dir), "--out", out.toString());
        assertTrue(printed.contains("Output: regions (FeatureTrack, 1 items)"), printed);
        // BED start 10 is 0-based, so the region becomes 11 to 60 in GFF. The sequence-region line
        // matches the 300-base reference.
        assertTrue(Files.readString(out.resolve("regions.gff")).contains("##sequence-region chr1 1 300\nchr1\t.\tRegion\t11\t60\t.\t.\t.\tName=first"));
    }

    @Test
    void theStepRefusesMissingReferencesNonHumanGenomesAndGff3Files() throws Exception {
        Workbench wb = new Workbench();
        Path bed = Workbench.write(dir, "regions.bed", "chr1\t10\t60\tfirst\n");
        String printed = wb.run("run", "Tracks", bed.toString(), "import-type=BED");
        // Without a reference, the step shows a warning and can't be finished.
        assertTrue(printed.contains("  genomeWarning: Please select a reference genome\n  ! The step can't be finished"), printed);
        Path cosmic = Workbench.write(dir, "mutations.tsv", "chromosome\tposition\treference\tallele\tid\nchr1\t21\tA\tT\tCOSM1\n");
        printed = wb.run("run", "Tracks", cosmic.toString(), "import-type=COSMIC", "reference=" + TrackData.sequenceTrack(dir));
        // COSMIC import asks for a human reference, and the test reference does not satisfy it.
        assertTrue(printed.contains("  genomeWarning: Please select a human genome\n"), printed);
        Path gff3 = TrackData.annotations(dir, "genes.gff", "Gene 11 130 Name=GENE1");
        printed = wb.run("run", "Tracks", gff3.toString(), "import-type=GFF");
        // TrackData.annotations writes GFF3, which the generic GFF path refuses.
        assertTrue(printed.contains("  genomeWarning: The selected file is in GFF3 format. Please use the GFF3 importer instead.\n"), printed);
        // The run ends with status 2 because the wizard could not finish.
        assertEquals(2, wb.status());
        assertTrue(printed.contains("The wizard cannot be finished"), printed);
    }

    @Test
    void bedAndVcfImportersReadTheirFiles() throws Exception {
        Workbench wb = new Workbench();
        Path out = dir.resolve("out");
        // A twelve-column BED line with two blocks. featureType in the track line becomes the GFF
        // type Target, and the + strand is kept.
        Path bed = Workbench.write(dir, "targets.bed", "track name=targets featureType=Target\nchr1\t10\t60\tt1\t0\t+\t10\t60\t0\t2\t10,20\t0,30\n");
        String printed = wb.run("run", "BED files", "files=" + bed, "reference=" + TrackData.sequenceTrack(dir), "--out", out.toString());
        assertTrue(printed.contains("Output: targets (FeatureTrack, 1 items)"), printed);
        assertTrue(Files.readString(out.resolve("targets.gff")).contains("chr1\t.\tTarget\t11\t60\t.\t+\t.\tName=t1"));
        printed = wb.run("run", "VCF files", "files=" + TrackData.variants(dir, "calls.vcf", 21, 51), "--out", out.toString());
        assertTrue(printed.contains("Output: calls (VariantTrack, 2 items)"), printed);
        printed = wb.run("run", "BED files", "files=" + dir.resolve("missing.bed"));
        // A file path that does not exist is reported in the printed text.
        assertTrue(printed.contains("! File not found: " + dir.resolve("missing.bed")), printed);
    }
}
