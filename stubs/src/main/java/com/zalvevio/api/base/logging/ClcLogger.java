// Stand-in for the workbench's ClcLogger: loggers by area, through slf4j.
package com.zalvevio.api.base.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClcLogger {
    public static final String Core = "core";
    public static final String UserInterface = "userinterface";
    public static final String Plugin = "plugin";
    public static final String Algo = "algo";
    public static final Logger Workflow = LoggerFactory.getLogger("workflow");

    private ClcLogger() {
    }

    public static Logger getLogger(String area, Class<?> type) {
        return LoggerFactory.getLogger(type);
    }

    public static Logger getLogger(String area, String name) {
        return LoggerFactory.getLogger(name);
    }
}
