// Stand-in for the workbench's ClcUrlBean: a named URL of a data object.
package com.zalvevio.api.base.algorithm.parameter;

import com.zalvevio.api.base.util.clcurl.ClcUrlFactory;
import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.Objects;

public class ClcUrlBean {
    private final String name;
    private final String url;

    public ClcUrlBean(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public static ClcUrlBean of(ClcObject object) {
        return new ClcUrlBean(object.getName(), ClcUrlFactory.getObjectUrl(object).asString());
    }

    public static ClcUrlBean of(String url) {
        return new ClcUrlBean(url, url);
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClcUrlBean && Objects.equals(url, ((ClcUrlBean) o).url);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(url);
    }

    @Override
    public String toString() {
        return name;
    }
}
