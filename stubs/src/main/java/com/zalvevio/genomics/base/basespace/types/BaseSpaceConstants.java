// Stand-in for the BaseSpace connector's constants: the app credentials the workbench signs in with by default (stand-in values).
package com.zalvevio.genomics.base.basespace.types;

public final class BaseSpaceConstants {
    public static final String CLIENT_ID = "workbench-app";
    public static final String CLIENT_SECRET = "workbench-app-secret";

    private BaseSpaceConstants() {
    }
}
