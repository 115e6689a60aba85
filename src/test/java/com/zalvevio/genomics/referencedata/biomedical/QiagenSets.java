/*
 * Serves reference objects (.clc) instead of raw files and starts the workbench the biomedical
 * tests drive. The server has a human set of a sequence and dbSNP, plus a ClinVar element whose
 * file and licence are absent until a test adds the file. stall holds the server's connection so
 * that Cancel and Pause can be clicked before any data arrives. Tests call start first, because
 * stall reads the server address from the started workbench's preference.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;

import com.zalvevio.genomics.plugins.ReferenceDataPreferencesPlugin;

import java.io.Closeable;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

/**
 * A reference data server whose files are reference objects (.clc): a human set of a sequence
 * and dbSNP (with its licence text), and the workbench that uses it.
 */
final class QiagenSets {
    /**
     * The four leading spaces match how the manager's tree names the set.
     */
    static final String SET = "    " + ReferenceDataFiles.SET_NAME;
    /** ClinVar's file, once on the server: larger than the blocks a download reads. */
    static final String CLINVAR = "variants ClinVar\n".repeat(4096);

    private QiagenSets() {
    }

    /** Writes the server's folder; the licence of dbSNP is at the given path on the server. */
    static Path serverFolder(Path dir, String licence) throws Exception {
        Path files = Files.createDirectories(dir.resolve("files"));
        Path sequence = Workbench.write(files, "hg38.clc", "sequence hg38\n");
        Path dbsnp = Workbench.write(files, "dbsnp.clc", "variants dbSNP 151\n");
        Workbench.write(Files.createDirectories(dir.resolve("licenses")), "dbsnp.txt", "Free for any use.\n");
        // For the sequence and dbSNP, the size columns equal their files' byte lengths (14 and
        // 19). Every checksum is an MD5 of the intended content, so ClinVar's checksum holds even
        // while its file is absent.
        Workbench.write(dir, "elements.tsv", "id\tname\torganism\tlocation\ttype\tversion\treference_id\tgroup_id\tlicense_url\tfile\tsize\tondisksize\tchecksum\n"
                + "seq-hs\tSequence\thomo_sapiens\tsequence\tSEQUENCE\thg38\tGRCh38\t200\t\tfiles/hg38.clc\t14\t14\t" + md5(Files.readAllBytes(sequence)) + "\n"
                + "dbsnp-hs\tdbSNP\thomo_sapiens\tdbsnp\tDBSNP\tv151\tGRCh38\t200\t" + licence + "\tfiles/dbsnp.clc\t19\t19\t" + md5(Files.readAllBytes(dbsnp)) + "\n"
                // ClinVar's file and licence text are not on the server (yet).
                + "clinvar-hs\tClinVar\thomo_sapiens\tclinvar\tCLINVAR\t2024\tGRCh38\t200\tlicenses/clinvar.txt\tfiles/clinvar.clc\t16\t16\t"
                + md5(CLINVAR.getBytes(StandardCharsets.UTF_8)) + "\n");
        Workbench.write(dir, "sets.tsv", "id\tname\torganism\tchromosomal_extension\tannotation_type\tversion\tgroup_id\tdescription\telements\n"
                + "hg38-set\t" + ReferenceDataFiles.SET_NAME + "\thomo_sapiens\tchr\tRefSeq\t1.0\t100\tHuman genome with dbSNP\tseq-hs:hg38,dbsnp-hs:v151\n");
        return dir;
    }

    /** ClinVar's file, put on the server. */
    static void addClinVar(Path dir) throws Exception {
        // Here dir is the test's root folder, not the served folder passed to serverFolder.
        Workbench.write(dir.resolve("server/files"), "clinvar.clc", CLINVAR);
    }

    /**
     * Holds up the server: a client asks it for a large file and reads none of it, so the server
     * answers nobody else until the returned stall is closed.
     */
    static Closeable stall(Path dir) throws Exception {
        // 64 blocks of 1 MiB make a 64 MiB file, far more than the socket buffers can hold.
        Path big = dir.resolve("server/files/big.bin");
        try (java.io.OutputStream out = Files.newOutputStream(big)) {
            byte[] block = new byte[1 << 20];
            for (int i = 0; i < 64; i++) {
                out.write(block);
            }
        }
        java.net.URL url = new java.net.URL(ReferenceDataPreferencesPlugin.getReferenceDataUrl());
        // The port comes from the preference URL, so a workbench must already be started on this
        // server.
        Socket socket = new Socket(url.getHost(), url.getPort());
        // A small receive buffer, plus never reading, makes the server's response back up quickly.
        socket.setReceiveBufferSize(4096);
        socket.getOutputStream().write("GET /files/big.bin HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        socket.getOutputStream().flush();
        // The pause gives the server time to take the request before the caller clicks.
        Thread.sleep(500);
        // Closing the returned socket ends the request and frees the server.
        return socket;
    }

    /** Starts a workbench on the server, and waits until it has read the server's lists. */
    static Workbench start(Path dir, String licence) throws Exception {
        // settings is called before the workbench is constructed, so it starts with this server,
        // location and temporary folder.
        ReferenceDataFiles.settings(dir.resolve("refs/CLC_References"), serverFolder(dir.resolve("server"), licence), Files.createDirectories(dir.resolve("temp")));
        Workbench wb = new Workbench();
        // The set list fills only after the server's catalogue has been read, so returning here
        // lets tests open the manager with data present.
        Gui.await(() -> !ReferenceDataManagerFactory.getDataManager(WorkbenchManager.getSharedInstance()).getReferenceDataSetList().isEmpty());
        return wb;
    }

    private static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
