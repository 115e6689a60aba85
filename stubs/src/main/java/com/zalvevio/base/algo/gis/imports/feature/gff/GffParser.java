// Stand-in for the workbench's GFF reader: tells GFF3 files from the other GFF kinds.
package com.zalvevio.base.algo.gis.imports.feature.gff;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

public final class GffParser {
    private GffParser() {
    }

    /** A file that says it is GFF version 3 and not GVF. */
    public static boolean isGff3AndNotGvf(File file) {
        try {
            List<String> lines = Files.readAllLines(file.toPath());
            boolean gff3 = false;
            for (String l : lines) {
                if (!l.startsWith("#")) {
                    break;
                }
                gff3 |= l.trim().matches("##gff-version\\s+3.*");
                if (l.startsWith("##gvf-version")) {
                    return false;
                }
            }
            return gff3;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
