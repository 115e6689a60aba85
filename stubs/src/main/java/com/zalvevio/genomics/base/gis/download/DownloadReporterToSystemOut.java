// Stand-in for the genome download engine's console reporter: prints each file downloaded.
package com.zalvevio.genomics.base.gis.download;

public class DownloadReporterToSystemOut implements DownloadReporter {
    @Override
    public void downloaded(String url, long bytes) {
        System.out.println("Downloaded " + url + " (" + bytes + " bytes)");
    }
}
