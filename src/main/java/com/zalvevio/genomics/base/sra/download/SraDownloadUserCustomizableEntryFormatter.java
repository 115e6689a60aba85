/*
 * Turns entries into the single text value of the runs parameter and parses that text back. format
 * and parse must agree on both the order and the number of fields. A null read structure is
 * written as "-" and read back as null, so the default structure survives a round trip.
 */
package com.zalvevio.genomics.base.sra.download;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes the import settings of runs as one parameter value, and reads them back. Runs are separated
 * by ";", fields by "|": accession, paired, minimum and maximum distance, orientation, main and mate
 * read structure (reads separated by spaces, "-" for the default).
 */
public final class SraDownloadUserCustomizableEntryFormatter {

    private SraDownloadUserCustomizableEntryFormatter() {
    }

    public static String format(List<SraDownloadUserCustomizableEntry> entries) {
        List<String> runs = new ArrayList<>();
        for (SraDownloadUserCustomizableEntry e : entries) {
            // Example: run SRR1, paired, distances 200 to 400, main [R1 R2] and mate null give
            // "SRR1|true|200|400|<orientation name>|R1 R2|-". Accessions and read names must not
            // contain "|", ";" or spaces, because these separate the values.
            runs.add(String.join("|", e.getRunAccession(), String.valueOf(e.isPaired()), String.valueOf(e.getMinDistance()),
                    String.valueOf(e.getMaxDistance()), e.getReadOrientation().name(), structure(e.getMainReadStructure()),
                    structure(e.getMateReadStructure())));
        }
        return String.join(";", runs);
    }

    private static String structure(List<String> reads) {
        // "-" marks the default structure. Reads are joined with single spaces in list order.
        return reads == null ? "-" : String.join(" ", reads);
    }

    /** The entries of a value written by format. */
    public static List<SraDownloadUserCustomizableEntry> parse(String value) {
        List<SraDownloadUserCustomizableEntry> entries = new ArrayList<>();
        // A null value gives no entries. Blank pieces, such as those between ";;", are skipped.
        for (String run : value == null ? new String[0] : value.split(";")) {
            if (run.isBlank()) {
                continue;
            }
            // The limit -1 keeps trailing empty fields, so a run whose last field is empty still
            // splits into 7 fields.
            String[] f = run.split("\\|", -1);
            if (f.length != 7) {
                throw new IllegalArgumentException("Not the settings of a run: " + run);
            }
            // An unparsable number throws NumberFormatException. An unknown orientation name
            // throws IllegalArgumentException from valueOf.
            entries.add(new SraDownloadUserCustomizableEntry(f[0], Boolean.parseBoolean(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]),
                    PairedSequenceListTools.ReadOrientation.valueOf(f[4]), reads(f[5]), reads(f[6])));
        }
        return entries;
    }

    private static List<String> reads(String text) {
        return text.equals("-") ? null : new ArrayList<>(Arrays.asList(text.split(" ")));
    }
}
