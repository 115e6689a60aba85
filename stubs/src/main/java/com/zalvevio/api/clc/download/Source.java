// Stand-in for the workbench's Source: one downloadable file of a definition: its name, version, provider and address.
package com.zalvevio.api.clc.download;

import java.util.Objects;

public class Source {
    private final String name;
    private final String version;
    private final String provider;
    private final String url;

    public Source(String name, String version, String provider, String url) {
        this.name = name;
        this.version = version;
        this.provider = provider;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /** The version of a checked source's file. */
    public static String getVersion(CheckedFileSource<Source> checked) {
        return checked.getSource().getVersion();
    }

    public String getProvider() {
        return provider;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Source && Objects.equals(url, ((Source) o).url) && Objects.equals(name, ((Source) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, url);
    }

    @Override
    public String toString() {
        return name + " (" + url + ")";
    }
}
