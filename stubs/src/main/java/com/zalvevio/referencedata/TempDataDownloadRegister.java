// Stand-in for the workbench's TempDataDownloadRegister: temporary download folders and partial downloads, kept in a file below the temporary root so that a later start can clean up.
package com.zalvevio.referencedata;

import com.zalvevio.api.base.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public final class TempDataDownloadRegister {
    private static final String REGISTER_FILE = "temp-data-downloads.txt";
    private static final String DIRECTORY = "dir";
    private static final String PARTIAL = "partial";

    private TempDataDownloadRegister() {
    }

    public static synchronized void addDirectory(String path) {
        Map<String, String> entries = read();
        entries.put(DIRECTORY + "\t" + path, "");
        write(entries);
    }

    public static synchronized void removeDirectory(String path) {
        Map<String, String> entries = read();
        entries.remove(DIRECTORY + "\t" + path);
        write(entries);
    }

    /** The file a download of the URL was left in, or null. */
    public static synchronized String getPartialDownload(String url) {
        String path = read().get(PARTIAL + "\t" + url);
        return path == null || path.isEmpty() ? null : path;
    }

    public static synchronized void putPartialDownload(String url, String absolutePath) {
        Map<String, String> entries = read();
        entries.put(PARTIAL + "\t" + url, absolutePath);
        write(entries);
    }

    /** Deletes the registered folders and partial downloads, and empties the register. */
    public static synchronized void cleanUp() {
        for (Map.Entry<String, String> e : read().entrySet()) {
            File f = new File(e.getKey().startsWith(DIRECTORY + "\t") ? e.getKey().substring(DIRECTORY.length() + 1) : e.getValue());
            FileUtils.deleteQuietly(f);
        }
        write(new LinkedHashMap<>());
    }

    private static File registerFile() {
        return new File(FileUtil.getTempRootFolder(), REGISTER_FILE);
    }

    private static Map<String, String> read() {
        Map<String, String> entries = new LinkedHashMap<>();
        File f = registerFile();
        if (!f.isFile()) {
            return entries;
        }
        try {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.split("\t", 3);
                if (parts.length == 3) {
                    entries.put(parts[0] + "\t" + parts[1], parts[2]);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return entries;
    }

    private static void write(Map<String, String> entries) {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, String> e : entries.entrySet()) {
            lines.add(e.getKey() + "\t" + e.getValue());
        }
        try {
            Files.write(registerFile().toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
