// Stand-in for the workbench's FileFilters: the file types each read import offers in its file browser.
package com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport;

import com.zalvevio.api.base.io.ClcFileFilter;

public final class FileFilters {
    private static final String[] FASTQ = {"fastq", "fq", "fastq.gz", "fq.gz"};

    private FileFilters() {
    }

    public static ClcFileFilter createElementFileFilter() {
        return new ClcFileFilter(FASTQ, "Element Biosciences (.fastq)");
    }

    public static ClcFileFilter createFastaFileFilter() {
        return new ClcFileFilter(new String[]{"fa", "fasta", "fna", "fas"}, "Fasta (.fa/.fasta)");
    }

    public static ClcFileFilter createIlluminaFileFilter() {
        return new ClcFileFilter(FASTQ, "Illumina (.fastq)");
    }

    public static ClcFileFilter createIonTorrentFileFilter() {
        return new ClcFileFilter(FASTQ, "Ion Torrent (.fastq)");
    }

    public static ClcFileFilter createIonTorrentSffFilter() {
        return new ClcFileFilter(new String[]{"sff"}, "Ion Torrent (.sff)");
    }

    public static ClcFileFilter createMgiBgiFileFilter() {
        return new ClcFileFilter(FASTQ, "MGI/BGI (.fastq)");
    }

    public static ClcFileFilter createPacBioFastaFileFilter() {
        return new ClcFileFilter(new String[]{"fa", "fasta"}, "PacBio (.fasta)");
    }

    public static ClcFileFilter createPacBioFastqFileFilter() {
        return new ClcFileFilter(FASTQ, "PacBio (.fastq)");
    }

    public static ClcFileFilter createPacBioH5FileFilter() {
        return new ClcFileFilter(new String[]{"h5"}, "PacBio (.h5)");
    }

    public static ClcFileFilter createPacBioOnsoFileFilter() {
        return new ClcFileFilter(FASTQ, "PacBio Onso (.fastq)");
    }

    public static ClcFileFilter createSamBamFileFilter() {
        return new ClcFileFilter(new String[]{"sam", "bam"}, "SAM/BAM (.sam/.bam)");
    }

    public static ClcFileFilter createSangerFileFilter() {
        return new ClcFileFilter(new String[]{"ab1", "abi", "scf", "fastq", "fq"}, "Sanger traces (.ab1/.abi/.scf/.fastq)");
    }

    public static ClcFileFilter createSingularFileFilter() {
        return new ClcFileFilter(FASTQ, "Singular (.fastq)");
    }
}
