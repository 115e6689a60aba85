// Stand-in for the workbench's ProgramInfo: which product and version is running.
package com.zalvevio.api.base.framework;

public final class ProgramInfo {
    private ProgramInfo() {
    }

    /** The stand-in runs as the genomics product. */
    public static boolean isGenomicsProduct() {
        return true;
    }
}
