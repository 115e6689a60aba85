// Stand-in for the workbench's StringResources: fixed texts and addresses of the product.
package com.zalvevio.api.clc.resource;

public final class StringResources {
    public static final String TUTORIALS_URL = "https://resources.vendor.example/tutorials/";

    private StringResources() {
    }
}
