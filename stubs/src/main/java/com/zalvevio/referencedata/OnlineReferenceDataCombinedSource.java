// Stand-in for the workbench's client of the reference data server: reads the server's element and set catalogues (elements.tsv, sets.tsv) from a server on this machine.
package com.zalvevio.referencedata;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceData;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataElement;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataFile;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataSetVersion;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataSetVersions;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataVersion;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * elements.tsv: a header, then one row per file: id, name, organism, location, type, version,
 * reference_id, group_id, license_url (a path on the server or a URL), file (path on the server), size, ondisksize,
 * checksum (MD5).
 * sets.tsv: a header, then one row per set version: id, name, organism, chromosomal_extension,
 * annotation_type, version, group_id, description, elements (id:version, comma-separated).
 */
public class OnlineReferenceDataCombinedSource {
    private final String url;

    public OnlineReferenceDataCombinedSource(String url) {
        this.url = url;
    }

    public Pair<List<OnlineReferenceData>, List<OnlineReferenceDataSetVersions>> get() {
        Map<String, OnlineReferenceData> elements = new LinkedHashMap<>();
        for (String[] row : rows(read(url + "/elements.tsv"), 13)) {
            String licenseUrl = row[8].isEmpty() || row[8].contains("://") ? row[8] : url + "/" + row[8];
            OnlineReferenceData data = elements.computeIfAbsent(row[0], id -> new OnlineReferenceData(id, row[1], row[2], row[3], row[4], licenseUrl));
            OnlineReferenceDataVersion version = data.getVersion(row[5]);
            if (version == null) {
                version = new OnlineReferenceDataVersion(row[5], row[6], row[7]);
                data.getData().add(version);
            }
            // A file's name is that of the object it holds: without its .clc or .clc.gz ending.
            version.getFiles().add(new OnlineReferenceDataFile(row[9].substring(row[9].lastIndexOf('/') + 1).replaceFirst("\\.clc(\\.gz)?$", ""), url + "/" + row[9], row[12],
                    Long.parseLong(row[10]), Long.parseLong(row[11])));
        }
        Map<String, OnlineReferenceDataSetVersions> sets = new LinkedHashMap<>();
        for (String[] row : rows(read(url + "/sets.tsv"), 9)) {
            OnlineReferenceDataSetVersions set = sets.computeIfAbsent(row[0], id -> new OnlineReferenceDataSetVersions(id, row[1], row[2], row[3], row[4]));
            OnlineReferenceDataSetVersion version = new OnlineReferenceDataSetVersion(row[5], row[7], row[6]);
            for (String element : row[8].split(",")) {
                String[] idVersion = element.trim().split(":");
                version.getElements().add(new OnlineReferenceDataElement(idVersion[0], idVersion[1]));
            }
            set.getVersions().add(version);
        }
        return Pair.of(new ArrayList<>(elements.values()), new ArrayList<>(sets.values()));
    }

    private static List<String[]> rows(String text, int columns) {
        List<String[]> rows = new ArrayList<>();
        String[] lines = text.split("\r?\n");
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].isBlank()) {
                String[] row = lines[i].split("\t", -1);
                if (row.length != columns) {
                    throw new IllegalStateException("Line " + (i + 1) + " has " + row.length + " columns, not " + columns + ": " + lines[i]);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** Reads a text from the server; only a server on this machine is asked. */
    static String read(String location) {
        try (InputStream in = open(location)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + location, e);
        }
    }

    /** Opens a file of the reference data server; only a server on this machine is asked. */
    public static InputStream open(String location) throws IOException {
        URL u = new URL(location);
        if (!"http".equals(u.getProtocol()) || !isLoopback(u.getHost())) {
            throw new IOException("The reference data server " + u.getHost() + " is not on this machine");
        }
        return u.openStream();
    }

    /** Opens a file of the reference data server from the byte at the offset on (what a partial download lacks). */
    public static InputStream open(String location, long offset) throws IOException {
        if (offset == 0) {
            return open(location);
        }
        URL u = new URL(location);
        if (!"http".equals(u.getProtocol()) || !isLoopback(u.getHost())) {
            throw new IOException("The reference data server " + u.getHost() + " is not on this machine");
        }
        java.net.URLConnection connection = u.openConnection();
        connection.setRequestProperty("Range", "bytes=" + offset + "-");
        return connection.getInputStream();
    }

    /** localhost or a loopback address, judged from the name alone (no lookup). */
    static boolean isLoopback(String host) {
        return host.equals("localhost") || host.startsWith("127.") || host.equals("[::1]") || host.equals("::1");
    }
}
