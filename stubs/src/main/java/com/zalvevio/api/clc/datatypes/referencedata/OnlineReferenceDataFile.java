// Stand-in for the workbench's OnlineReferenceDataFile: one file of an element version on the reference data server.
package com.zalvevio.api.clc.datatypes.referencedata;

public class OnlineReferenceDataFile {
    private final String name;
    private final String link;
    private final String checksum;
    private final long size;
    private final long ondisksize;

    public OnlineReferenceDataFile(String name, String link, String checksum, long size, long ondisksize) {
        this.name = name;
        this.link = link;
        this.checksum = checksum;
        this.size = size;
        this.ondisksize = ondisksize;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getChecksum() {
        return checksum;
    }

    public long getSize() {
        return size;
    }

    public long getOndisksize() {
        return ondisksize;
    }
}
