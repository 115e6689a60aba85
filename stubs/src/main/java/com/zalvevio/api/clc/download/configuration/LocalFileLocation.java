// Stand-in for the workbench's LocalFileLocation: definition files in a folder on this machine.
package com.zalvevio.api.clc.download.configuration;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class LocalFileLocation<T> extends ConfigurationLocation<T> {
    private final String path;
    private final FileFilter filter;

    /** The files of the folder at path that the filter accepts (all files when it is null). */
    public LocalFileLocation(ConfigurationParser<T> parser, String path, FileFilter filter) {
        super(parser);
        this.path = path;
        this.filter = filter;
    }

    @Override
    public List<T> retrieve() {
        retrieveFromPath(path);
        return getRetrieved();
    }

    protected void retrieveFromPath(String folder) {
        File[] files = new File(folder).listFiles(f -> f.isFile() && (filter == null || filter.accept(f)));
        if (files == null) {
            throw connectionFailed(folder, new IOException("not a folder"));
        }
        Arrays.sort(files);
        for (File f : files) {
            try {
                parse(f.getPath(), new FileInputStream(f), ConfigurationSource.file);
            } catch (IOException e) {
                throw connectionFailed(f.getPath(), e);
            }
        }
    }
}
