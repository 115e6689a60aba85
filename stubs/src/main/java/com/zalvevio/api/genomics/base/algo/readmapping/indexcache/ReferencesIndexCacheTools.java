// Stand-in for the workbench's ReferencesIndexCacheTools: the folder the read mapper keeps reference indexes in, and how much of it may be used.
package com.zalvevio.api.genomics.base.algo.readmapping.indexcache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public final class ReferencesIndexCacheTools {
    private static long cacheSizeInBytes = 16L * 1024 * 1024 * 1024;

    private ReferencesIndexCacheTools() {
    }

    /** The index folder: the readmapper.index.cache system property, or a folder in the system's temp folder. */
    public static File getCacheFolder() {
        return new File(System.getProperty("readmapper.index.cache", new File(System.getProperty("java.io.tmpdir"), "read-mapper-index-cache").getPath()));
    }

    public static synchronized void setCacheSizeInBytes(long bytes) {
        cacheSizeInBytes = bytes;
    }

    public static synchronized long getCacheSizeInBytes() {
        return cacheSizeInBytes;
    }

    /** Deletes the oldest index files until the folder holds no more than the cache size. */
    public static synchronized void cleanupExcessTmpSpaceUsage() {
        File[] files = getCacheFolder().listFiles(File::isFile);
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long used = 0;
        for (File f : files) {
            used += f.length();
        }
        for (File f : files) {
            if (used <= cacheSizeInBytes) {
                break;
            }
            used -= f.length();
            f.delete();
        }
    }
}
