// Stand-in for the workbench's ElementItem: one item (name and URL) of a stored reference data element.
package com.zalvevio.datatypes.references;

import java.io.Serializable;
import java.util.Objects;

public final class ElementItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String url;

    private ElementItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public static ElementItem newInstance(String name, String url) {
        return new ElementItem(name, url);
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /** The item's path; for stored items it is the URL. */
    public String getPath() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ElementItem && Objects.equals(name, ((ElementItem) o).name) && Objects.equals(url, ((ElementItem) o).url);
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
