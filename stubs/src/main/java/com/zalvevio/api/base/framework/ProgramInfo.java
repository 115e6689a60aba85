// Stand-in for the workbench's ProgramInfo: which product and version is running.
package com.zalvevio.api.base.framework;

public final class ProgramInfo {
    private ProgramInfo() {
    }

    /** The stand-in runs as the genomics product. */
    public static boolean isGenomicsProduct() {
        return true;
    }

    /** The folder the product is installed in: the workbench.home system property, or the working folder. */
    public static String getProductHomeDir() {
        return System.getProperty("workbench.home", System.getProperty("user.dir"));
    }

    /** The running version, from the workbench.version system property. */
    public static String getVersion() {
        return System.getProperty("workbench.version", "1.0");
    }

    /** A beta build when the workbench.beta system property is true. */
    public static boolean isBeta() {
        return Boolean.getBoolean("workbench.beta");
    }

    /** The version of the workbench's programming interface. */
    public static final class ApiVersion {
        private final String version;

        ApiVersion(String version) {
            this.version = version;
        }

        /** The version as a part of a web address. */
        public String toStringForUrl() {
            return version;
        }
    }

    public static ApiVersion getApiVersion() {
        return new ApiVersion(getVersion());
    }
}
