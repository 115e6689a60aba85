/*
 * Writes small test input files into a directory, all built from the fixed REFERENCE so their
 * bases agree with it. Each method returns the path of the file it writes through Workbench.write.
 * Positions given as arguments are one-based and become string indices by subtracting one.
 */
package com.zalvevio.testsupport;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Small track files on one chromosome, chr1, of the 300 bases of {@link Workbench#reference(int)}: a sequence
 * track, variant tracks, annotation tracks and a reads track.
 */
public final class TrackData {
    /**
     * Built once when the class loads. Workbench.reference uses a fixed seed, so the bases are the
     * same in every run.
     */
    public static final String REFERENCE = Workbench.reference(300);

    private TrackData() {
    }

    /** The base a variant at the one-based position changes to. */
    public static char alternative(int position) {
        // Always differs from the reference base: a T becomes G and any other base becomes T, so
        // if base 5 is A the variant is A to T.
        return REFERENCE.charAt(position - 1) == 'T' ? 'G' : 'T';
    }

    /** The sequence track ref.track.fa, and the same bases as ref.fa. */
    public static Path sequenceTrack(Path dir) throws IOException {
        Workbench.write(dir, "ref.fa", ">chr1\n" + REFERENCE + "\n");
        // Returns only the ref.track.fa path; ref.fa is written for files that name it as their
        // reference, such as reads.sam.
        return Workbench.write(dir, "ref.track.fa", ">chr1\n" + REFERENCE + "\n");
    }

    /** A VCF file with a variant at each one-based position, AC=8 and DP=10. */
    public static Path variants(Path dir, String name, int... positions) throws IOException {
        StringBuilder vcf = new StringBuilder("##fileformat=VCFv4.2\n##contig=<ID=chr1,length=300>\n#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\n");
        for (int p : positions) {
            // p - 1 turns the one-based position into a string index, so positions must lie from 1
            // to 300 or charAt throws StringIndexOutOfBoundsException.
            vcf.append("chr1\t").append(p).append("\t.\t").append(REFERENCE.charAt(p - 1)).append('\t').append(alternative(p)).append("\t.\tPASS\tAC=8;DP=10\n");
        }
        return Workbench.write(dir, name, vcf.toString());
    }

    /** A GFF file of chr1 with the given feature lines: type, start, end (one-based) and attributes. */
    public static Path annotations(Path dir, String name, String... features) throws IOException {
        StringBuilder gff = new StringBuilder("##gff-version 3\n##sequence-region chr1 1 300\n");
        for (String f : features) {
            // Fields are split on single spaces, so the attributes must hold no spaces and each
            // feature needs all four fields, as in gene 10 50 ID=g1.
            String[] p = f.split(" ");
            gff.append("chr1\t.\t").append(p[0]).append('\t').append(p[1]).append('\t').append(p[2]).append("\t.\t+\t.\t").append(p[3]).append('\n');
        }
        return Workbench.write(dir, name, gff.toString());
    }

    /**
     * A reads track (reads.sam, with the reference in ref.fa): the pair p1 with mates at 91-120 and 131-160, the
     * read s1 at 96-117 with a deletion of 106-107, and the reverse read s2 at 11-30 (one-based).
     */
    public static Path readsTrack(Path dir) throws IOException {
        // Also writes ref.fa, which the CO header line names.
        sequenceTrack(dir);
        // Each substring gives the read's reference bases: substring(90, 120) is one-based 91 to
        // 120. s1 skips indices 105 and 106 to match its 10M2D10M CIGAR. Flag 16 on s2 marks the
        // reverse strand, while its bases stay in reference orientation as SAM stores them.
        return Workbench.write(dir, "reads.sam", "@SQ\tSN:chr1\tLN:300\n@CO\tReferenceFile:ref.fa\n"
                + "p1\t65\tchr1\t91\t60\t30M\t*\t0\t0\t" + REFERENCE.substring(90, 120) + "\t*\n"
                + "p1\t145\tchr1\t131\t60\t30M\t*\t0\t0\t" + REFERENCE.substring(130, 160) + "\t*\n"
                + "s1\t0\tchr1\t96\t60\t10M2D10M\t*\t0\t0\t" + REFERENCE.substring(95, 105) + REFERENCE.substring(107, 117) + "\t*\n"
                + "s2\t16\tchr1\t11\t60\t20M\t*\t0\t0\t" + REFERENCE.substring(10, 30) + "\t*\n");
    }
}
