// Stand-in for the genome download engine's reporters: told of each file downloaded.
package com.zalvevio.genomics.base.gis.download;

public interface DownloadReporter {
    void downloaded(String url, long bytes);
}
