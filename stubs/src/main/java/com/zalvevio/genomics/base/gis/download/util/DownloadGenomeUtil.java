// Stand-in for the genome download engine's definition reader: a genome definition in a small YAML form.
package com.zalvevio.genomics.base.gis.download.util;

import com.zalvevio.api.clc.download.Source;
import com.zalvevio.api.clc.download.configuration.ConfigurationLocation;
import com.zalvevio.genomics.base.gis.download.model.SourceOrganism;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DownloadGenomeUtil {
    private DownloadGenomeUtil() {
    }

    /** The caption of an organism classification, such as "vertebrates" for "vertebrates" or "Other" for none. */
    public static String getClassificationCaption(String classification) {
        return classification == null || classification.isBlank() ? "Other" : classification;
    }

    /**
     * Reads a definition: top-level "key: value" lines (name, classification, genome, version) and, for the files,
     * "sequences:", "variants:", "hapmap:" and "thousand_genomes:" lists of "- name: ..." items and "gene_annotation:"
     * and "chromosome_band:" items, each item with name, url, and optionally version and provider. A relative url is
     * resolved against the definition's location, when the stream is a definition file read from one.
     */
    public static SourceOrganism readOrganism(InputStream stream) {
        String location = stream instanceof ConfigurationLocation.Definition ? ((ConfigurationLocation.Definition) stream).getLocation() : null;
        URI base = location == null ? null : location.contains("://") ? URI.create(location) : Paths.get(location).toUri();
        String text;
        try {
            text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, String> top = new LinkedHashMap<>();
        Map<String, List<Map<String, String>>> files = new LinkedHashMap<>();
        String section = null;
        Map<String, String> item = null;
        for (String line : text.split("\\R")) {
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            String trimmed = line.trim();
            boolean indented = Character.isWhitespace(line.charAt(0));
            if (!indented) {
                String[] kv = split(trimmed);
                if (kv[1].isEmpty() || kv[1].equals("[]")) {
                    section = kv[0];
                    files.put(section, new ArrayList<>());
                    item = null;
                } else {
                    top.put(kv[0], kv[1]);
                    section = null;
                }
                continue;
            }
            if (section == null) {
                throw new IllegalArgumentException("Indented line outside a list: " + trimmed);
            }
            if (trimmed.startsWith("- ") || item == null) {
                item = new LinkedHashMap<>();
                files.get(section).add(item);
                trimmed = trimmed.startsWith("- ") ? trimmed.substring(2) : trimmed;
            }
            String[] kv = split(trimmed);
            item.put(kv[0], kv[1]);
        }
        if (!top.containsKey("name")) {
            throw new IllegalArgumentException("The definition names no organism");
        }
        SourceOrganism organism = new SourceOrganism(top.get("name"), top.getOrDefault("classification", ""),
                top.getOrDefault("genome", ""), top.getOrDefault("version", ""));
        organism.getSequences().addAll(sources(files.get("sequences"), base));
        organism.getVariants().addAll(sources(files.get("variants"), base));
        organism.getHapmap().addAll(sources(files.get("hapmap"), base));
        organism.getThousandGenomes().addAll(sources(files.get("thousand_genomes"), base));
        List<Source> genes = sources(files.get("gene_annotation"), base);
        organism.setGeneAnnotation(genes.isEmpty() ? null : genes.get(0));
        // An optional "chromosomes: chr1:248956422, chr2:242193529" line lists the genome's chromosomes.
        for (String c : top.getOrDefault("chromosomes", "").split(",")) {
            if (!c.isBlank()) {
                String[] nameLength = c.trim().split(":");
                organism.getChromosomes().add(new com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome(nameLength[0], Long.parseLong(nameLength[1])));
            }
        }
        List<Source> bands = sources(files.get("chromosome_band"), base);
        organism.setChromosomeBand(bands.isEmpty() ? null : bands.get(0));
        return organism;
    }

    private static String[] split(String line) {
        int colon = line.indexOf(':');
        if (colon < 0) {
            throw new IllegalArgumentException("Not a \"key: value\" line: " + line);
        }
        String value = line.substring(colon + 1).trim();
        if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return new String[]{line.substring(0, colon).trim(), value};
    }

    private static List<Source> sources(List<Map<String, String>> items, URI base) {
        List<Source> result = new ArrayList<>();
        for (Map<String, String> i : items == null ? List.<Map<String, String>>of() : items) {
            if (!i.containsKey("url")) {
                throw new IllegalArgumentException("A file without url: " + i);
            }
            String url = base == null || i.get("url").contains("://") ? i.get("url") : base.resolve(i.get("url")).toString();
            result.add(new Source(i.getOrDefault("name", i.get("url")), i.getOrDefault("version", ""), i.getOrDefault("provider", ""), url));
        }
        return result;
    }
}
