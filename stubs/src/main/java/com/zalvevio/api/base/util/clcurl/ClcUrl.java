// Stand-in for the workbench's ClcUrl: the address of a data object or file.
package com.zalvevio.api.base.util.clcurl;

public abstract class ClcUrl<T> {
    private final String url;

    protected ClcUrl(String url) {
        this.url = url;
    }

    public String asString() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClcUrl && url.equals(((ClcUrl<?>) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
