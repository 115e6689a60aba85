// Stand-in for the workbench's IlluminaReadStructureParser: read structures such as "I1 R1, R2": reads (R1, R2, I1, I2) in each part, parts separated by commas.
package com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class IlluminaReadStructureParser {
    private IlluminaReadStructureParser() {
    }

    /** The parts of the text, trimmed. */
    public static List<String> splitReadStructure(String text) {
        List<String> parts = new ArrayList<>();
        for (String p : text.split(",", -1)) {
            parts.add(p.trim());
        }
        return parts;
    }

    /** What is wrong with the parts, apart from their number; null when nothing is. */
    public static String validateReadStructureExceptCount(List<String> parts) {
        Set<String> seen = new HashSet<>();
        for (String part : parts) {
            if (part.isEmpty()) {
                return "Each part of the read structure needs a read";
            }
            for (String read : part.split("\\s+")) {
                if (!read.matches("[RI][1-9]")) {
                    return "Not a read: " + read;
                }
                if (!seen.add(read)) {
                    return "Read " + read + " is used twice";
                }
            }
        }
        return null;
    }

    /** The reads of each part. */
    public static List<List<String>> parseReadStructureFromString(String text) {
        List<List<String>> result = new ArrayList<>();
        for (String part : splitReadStructure(text)) {
            List<String> reads = new ArrayList<>();
            for (String read : part.split("\\s+")) {
                if (!read.isEmpty()) {
                    reads.add(read);
                }
            }
            result.add(reads);
        }
        return result;
    }

    public static String formatReadStructureAsString(List<List<String>> parts) {
        List<String> texts = new ArrayList<>();
        for (List<String> part : parts) {
            texts.add(String.join(" ", part));
        }
        return String.join(", ", texts);
    }
}
