// Stand-in for the workbench's FileUtil: the temporary folders; the root comes from the setting workbench.temp.
package com.zalvevio.api.base.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtil {
    /** The setting (a Java system property) naming the folder for temporary files. */
    public static final String TEMP_SETTING = "workbench.temp";

    private FileUtil() {
    }

    public static File getTempRootFolder() {
        File root = new File(System.getProperty(TEMP_SETTING, System.getProperty("java.io.tmpdir")));
        root.mkdirs();
        return root;
    }

    /** A new, empty folder below the temporary root. */
    public static File getTempDir() throws IOException {
        return Files.createTempDirectory(getTempRootFolder().toPath(), "wb").toFile();
    }
}
