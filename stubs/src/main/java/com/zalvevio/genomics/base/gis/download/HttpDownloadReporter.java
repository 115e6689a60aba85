// Stand-in for the genome download engine's HTTP reporter: keeps the addresses downloaded and the bytes read.
package com.zalvevio.genomics.base.gis.download;

import java.util.ArrayList;
import java.util.List;

public class HttpDownloadReporter implements DownloadReporter {
    private final List<String> downloads = new ArrayList<>();
    private long bytes;

    @Override
    public synchronized void downloaded(String url, long size) {
        downloads.add(url);
        bytes += size;
    }

    public synchronized List<String> getDownloads() {
        return new ArrayList<>(downloads);
    }

    public synchronized long getBytes() {
        return bytes;
    }
}
