// Stand-in for the workbench's Logger: the workbench's log, through slf4j.
package com.zalvevio.api.structure.base.utils;

import org.slf4j.LoggerFactory;

public final class Logger {
    private static final org.slf4j.Logger LOG = LoggerFactory.getLogger("workbench");

    private Logger() {
    }

    public static void clcError(String message) {
        LOG.error(message);
    }
}
