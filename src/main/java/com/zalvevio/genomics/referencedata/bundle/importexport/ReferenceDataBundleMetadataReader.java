package com.zalvevio.genomics.referencedata.bundle.importexport;

import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * A class that knows how to read the metadata from a bundle file.
 */
public class ReferenceDataBundleMetadataReader {

    /**
     * Reads bundle name of the given Data Package file.
     * @param sourceFile file with Data Package. It is not verified
     * that the file can be parsed as a bundle
     * @return name
     * @throws ReferenceDataBundleException if the Data Package could not be 
     * identified or the bundle name could not be read for whatever reason
     */
    public static String getBundleName(File sourceFile) throws ReferenceDataBundleException {
        try (InputStream fileInputStream = new FileInputStream(sourceFile)) {
            try (ZipInputStream zipInputStream = new ZipInputStream(fileInputStream)) {
                ZipEntry entry;
                String entryName;
                // Entries are scanned in archive order, and the first whose full name is exactly
                // "name.txt" wins. A nested path such as "x/name.txt" does not match.
                while ((entry = zipInputStream.getNextEntry()) != null) {
                    entryName = entry.getName();
                    if ("name.txt".equals(entryName)) {
                        // ZipInputStream ends reading at the end of the current entry, so only
                        // name.txt is read. It is decoded as UTF-8 and trimmed, so an empty or
                        // blank file yields "".
                        String contents = IOUtils.toString(zipInputStream, StandardCharsets.UTF_8);
                        return contents.trim();
                    }
                }
            }
        } catch (IOException e) {
            // Covers a file that cannot be opened as well as a broken archive.
            throw new ReferenceDataBundleException("The Data Package file format could not be read in file "  + sourceFile + ". Please ensure you are importing a Data Package file previously exported from the Reference Data Manager", e);
        }
        // Reached when no entry is named name.txt, which includes an archive with no entries at
        // all.
        throw new ReferenceDataBundleException("The Data Package file format could not be recognized in file "  + sourceFile + ". Please ensure you are importing a Data Package file previously exported from the Reference Data Manager");
    }
}
