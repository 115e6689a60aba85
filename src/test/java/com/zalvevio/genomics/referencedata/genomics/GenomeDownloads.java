/*
 * Builds the fixture that the genome download tests share: a server folder with a FASTA sequence
 * and a GFF gene file, a YAML organism definition pointing at them, and the reference settings,
 * after which a Workbench is started. Every file is written before the Workbench is constructed.
 * The other two helpers let tests look inside the persistence model that downloads land in.
 */
package com.zalvevio.genomics.referencedata.genomics;

import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.testsupport.Workbench;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A reference data server with a genome definition of Homo sapiens, and the reference location a workbench downloads to. */
final class GenomeDownloads {
    /**
     * This is the organism's row text in the Download Genomes list: a member indented by four
     * spaces under its classification group, and "- 1" matches version 1 in the definition.
     */
    static final String ORGANISM = "    Homo sapiens - 1";

    private GenomeDownloads() {
    }

    /**
     * Starts a workbench on the server of the folder, its definition naming the sequence file (with
     * the text) and, when asked, a gene annotation (named relative to the definition).
     */
    static Workbench start(Path dir, String sequence, boolean genes) throws Exception {
        Path served = ReferenceDataFiles.serverFolder(dir.resolve("server"));
        // The settings must exist before the Workbench on the return line is constructed.
        ReferenceDataFiles.settings(dir.resolve("refs/CLC_References"), served, Files.createDirectories(dir.resolve("temp")));
        Path files = served.resolve("files");
        // The sequence content comes from the caller, and its byte length is the size the dialog
        // later shows for the sequence item.
        Workbench.write(files, "hg38.fa", sequence);
        Workbench.write(files, "genes.gff", "##sequence-region chr1 1 12\nchr1\tsrc\tgene\t2\t9\t.\t+\t.\tName=G1\n");
        // The sequence url is an absolute file URI. The gene url is relative to the definitions
        // folder, so dir/definitions/../server/files/genes.gff reaches the GFF written above. The
        // gene_annotation block is added only when genes is true.
        Workbench.write(dir.resolve("definitions"), "homo_sapiens.yaml", "name: Homo sapiens\nclassification: vertebrates\ngenome: hg38\nversion: 1\n"
                + "chromosomes: chr1:12\nsequences:\n  - name: hg38\n    version: GRCh38.p14\n    url: " + files.resolve("hg38.fa").toUri() + "\n"
                + (genes ? "gene_annotation:\n  - name: genes\n    version: 110\n    url: ../server/files/genes.gff\n" : ""));
        return new Workbench();
    }

    static ReferencePersistenceModel model() {
        // The cast assumes the model with this name is a ReferencePersistenceModel; any other
        // model type throws ClassCastException.
        return (ReferencePersistenceModel) PersistenceModelManager.getInstance().getPersistenceModelByName("CLC_References", false);
    }

    /**
     * Names are kept in the container's listing order, so tests that compare with List.equals also
     * check that order.
     */
    static List<String> names(PersistenceContainer container) throws Exception {
        List<String> result = new ArrayList<>();
        for (Iterator<PersistenceStructure> it = container.list(); it.hasNext(); ) {
            result.add(it.next().getName());
        }
        return result;
    }
}
