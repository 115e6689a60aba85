// Stand-in for the workbench's SamTools: reads the references of a SAM header (text; BAM and CRAM are read only when given as SAM text) and matches reference names.
package com.zalvevio.api.genomics.base.algo.ngsimport.sam.builders;

import com.zalvevio.api.base.math.misc.Pair;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SamTools {
    private SamTools() {
    }

    /** The fields of the @SQ header lines, at most max of them. */
    private static List<Map<String, String>> sqLines(File file, int max) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        for (int i = 0; i < Math.min(bytes.length, 4096); i++) {
            if (bytes[i] == 0) {
                throw new IOException(file.getName() + " is not SAM text");
            }
        }
        List<Map<String, String>> result = new ArrayList<>();
        for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
            if (!line.startsWith("@")) {
                break;
            }
            if (line.startsWith("@SQ\t") && result.size() < max) {
                Map<String, String> fields = new LinkedHashMap<>();
                for (String f : line.trim().split("\t")) {
                    if (f.length() > 3 && f.charAt(2) == ':') {
                        fields.put(f.substring(0, 2), f.substring(3));
                    }
                }
                result.add(fields);
            }
        }
        return result;
    }

    /** Reference name to length, in header order. */
    public static Map<String, Integer> getReferenceSequence(File file, int max) throws IOException {
        Map<String, Integer> result = new LinkedHashMap<>();
        for (Map<String, String> sq : sqLines(file, max)) {
            result.put(sq.get("SN"), Integer.valueOf(sq.getOrDefault("LN", "0")));
        }
        return result;
    }

    /** Reference name to the link in its UR field, for the references that have one. */
    public static Map<String, URI> getReferenceSequenceURI(File file, int max) throws IOException {
        Map<String, URI> result = new LinkedHashMap<>();
        for (Map<String, String> sq : sqLines(file, max)) {
            if (sq.containsKey("UR")) {
                result.put(sq.get("SN"), URI.create(sq.get("UR")));
            }
        }
        return result;
    }

    public static Pair<String, Integer> lookForExactMatch(String name, Map<String, Integer> samInfo) {
        return samInfo.containsKey(name) ? Pair.of(name, samInfo.get(name)) : null;
    }

    /** A SAM name that is the same chromosome under another name: with or without chr, any case, M for MT. */
    public static Pair<String, Integer> lookForSynonym(String name, Map<String, Integer> samInfo) {
        for (Map.Entry<String, Integer> e : samInfo.entrySet()) {
            if (plain(e.getKey()).equals(plain(name))) {
                return Pair.of(e.getKey(), e.getValue());
            }
        }
        return null;
    }

    private static String plain(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        n = n.startsWith("chr") ? n.substring(3) : n;
        return n.equals("mt") ? "m" : n;
    }
}
