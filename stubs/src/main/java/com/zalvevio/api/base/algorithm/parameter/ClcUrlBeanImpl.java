// Stand-in for the workbench's ClcUrlBeanImpl: a named URL.
package com.zalvevio.api.base.algorithm.parameter;

public class ClcUrlBeanImpl extends ClcUrlBean {
    public ClcUrlBeanImpl(String name, String url) {
        super(name, url);
    }
}
