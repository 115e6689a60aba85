// Stand-in for the workbench's TempDirProvider: makes and removes the temporary folders of downloads.
package com.zalvevio.referencedata;

import java.io.File;
import java.io.IOException;

public interface TempDirProvider {
    File createTempDir() throws IOException;

    void deleteTempDir(File tempDir) throws IOException;
}
