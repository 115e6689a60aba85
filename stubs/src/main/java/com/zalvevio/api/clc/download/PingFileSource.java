// Stand-in for the workbench's PingFileSource: checks that the sources' files can be had, and their sizes; only files on this machine or its loopback servers are asked.
package com.zalvevio.api.clc.download;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PingFileSource {
    private PingFileSource() {
    }

    /** A checked source for each source, or null for one not found after the tries. */
    public static List<CheckedFileSource<Source>> pingSources(Collection<Source> sources, long tries, long waitMillis) throws InterruptedException {
        List<CheckedFileSource<Source>> result = new ArrayList<>();
        for (Source s : sources) {
            CheckedFileSource<Source> checked = null;
            for (long i = 0; i < tries && checked == null; i++) {
                if (i > 0) {
                    Thread.sleep(waitMillis);
                }
                checked = ping(s);
            }
            result.add(checked);
        }
        return result;
    }

    private static CheckedFileSource<Source> ping(Source source) {
        try {
            URI uri = URI.create(source.getUrl());
            if ("file".equals(uri.getScheme())) {
                File f = new File(uri);
                return f.isFile() ? new CheckedFileSource<>(source, f.length()) : null;
            }
            String host = uri.getHost();
            if (!"http".equals(uri.getScheme()) || host == null || !(host.equals("localhost") || host.startsWith("127."))) {
                return null;
            }
            URLConnection connection = uri.toURL().openConnection();
            long size = connection.getContentLengthLong();
            connection.getInputStream().close();
            return new CheckedFileSource<>(source, size);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
