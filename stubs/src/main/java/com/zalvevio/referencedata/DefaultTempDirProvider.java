// Stand-in for the workbench's DefaultTempDirProvider: temporary folders below the workbench's temporary root.
package com.zalvevio.referencedata;

import com.zalvevio.api.base.util.FileUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class DefaultTempDirProvider implements TempDirProvider {
    @Override
    public File createTempDir() throws IOException {
        return FileUtil.getTempDir();
    }

    @Override
    public void deleteTempDir(File tempDir) throws IOException {
        FileUtils.deleteDirectory(tempDir);
    }
}
