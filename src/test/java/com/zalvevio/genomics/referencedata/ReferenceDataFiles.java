/*
 * Builds, under a test's temporary folder, the tree a reference data server serves: a FASTA
 * sequence, a VCF for dbSNP, dbSNP's licence text, and two tab-separated catalogues of elements
 * and sets. settings then sets the system properties that a workbench reads, so tests call it
 * before creating the workbench. Tests pass the result of serverFolder as the served folder.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.launcher.ReferenceDataServer;
import com.zalvevio.testsupport.Workbench;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

/**
 * The files of a small reference data server (one human data set with a sequence and a dbSNP
 * element, the licence text of dbSNP), and the settings that point a workbench at it.
 */
public final class ReferenceDataFiles {
    public static final String SET_NAME = "Homo sapiens (hg38)";

    private ReferenceDataFiles() {
    }

    /** Writes the server's files into the folder. */
    public static Path serverFolder(Path dir) throws Exception {
        Path files = Files.createDirectories(dir.resolve("files"));
        Path sequence = Workbench.write(files, "hg38.fa", ">chr1\nACGTACGTACGT\n");
        Path dbsnp = Workbench.write(files, "dbsnp.vcf", "##fileformat=VCFv4.2\n");
        Files.createDirectories(dir.resolve("licenses"));
        Workbench.write(dir.resolve("licenses"), "dbsnp.txt", "Free for any use.\n");
        // Each element row's checksum is the MD5 of the file just written, so it always matches
        // what the server hands out. license_url and file are paths relative to the served folder,
        // and the sequence row leaves license_url empty.
        Workbench.write(dir, "elements.tsv", "id\tname\torganism\tlocation\ttype\tversion\treference_id\tgroup_id\tlicense_url\tfile\tsize\tondisksize\tchecksum\n"
                + "seq-hs\tSequence\thomo_sapiens\tsequence\tSEQUENCE\thg38\tGRCh38\t200\t\tfiles/hg38.fa\t22\t40\t" + md5(sequence) + "\n"
                + "dbsnp-hs\tdbSNP\thomo_sapiens\tdbsnp\tDBSNP\tv151\tGRCh38\t200\tlicenses/dbsnp.txt\tfiles/dbsnp.vcf\t21\t60\t" + md5(dbsnp) + "\n");
        // The elements column lists id:version pairs that name rows of elements.tsv, here seq-hs
        // at hg38 and dbsnp-hs at v151.
        Workbench.write(dir, "sets.tsv", "id\tname\torganism\tchromosomal_extension\tannotation_type\tversion\tgroup_id\tdescription\telements\n"
                + "hg38-set\t" + SET_NAME + "\thomo_sapiens\tchr\tRefSeq\t1.0\t100\tHuman genome with dbSNP\tseq-hs:hg38,dbsnp-hs:v151\n");
        return dir;
    }

    /**
     * Settings for the next workbench: the reference location folder, the served folder, the
     * temporary folder, and a folder of genome download definitions next to the served one.
     */
    public static void settings(Path location, Path served, Path temp) throws Exception {
        // Only a workbench constructed after this call sees these values.
        System.setProperty("referencedata.location", location.toString());
        System.setProperty(ReferenceDataServer.SERVE_SETTING, served.toString());
        System.setProperty("workbench.temp", temp.toString());
        // With served at dir/server, the definitions land in dir/definitions. The genome
        // definition's sequence URL is a file URI of the served hg38.fa, so it points straight at
        // the file on disk.
        Path definitions = Files.createDirectories(served.resolveSibling("definitions"));
        Workbench.write(definitions, "homo_sapiens.yaml", "name: Homo sapiens\nclassification: vertebrates\ngenome: hg38\nversion: 1\nsequences:\n"
                + "  - name: hg38\n    url: " + served.resolve("files/hg38.fa").toUri() + "\n");
        System.setProperty("preference.download_genome_preferences.repositoryurl", definitions.toString());
        System.setProperty("preference.download_genome_preferences.repositorytype", "LOCAL");
    }

    private static String md5(Path file) throws Exception {
        // Signum 1 keeps the 16-byte digest positive, and %032x pads leading zeros. A digest whose
        // first byte is 0x0f therefore still yields 32 hex digits instead of 31.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file))));
    }
}
