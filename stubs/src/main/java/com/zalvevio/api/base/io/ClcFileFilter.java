// Stand-in for the workbench's ClcFileFilter: accepts files by their extensions.
package com.zalvevio.api.base.io;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ClcFileFilter extends javax.swing.filechooser.FileFilter implements java.io.FileFilter {
    private final String[] extensions;
    private final String description;

    public ClcFileFilter(String[] extensions, String description) {
        this.extensions = extensions.clone();
        this.description = description;
    }

    /** The extensions the filter accepts. */
    public String[] getFileExtension() {
        return extensions.clone();
    }

    /** One filter that accepts what any of the filters accepts. */
    public static ClcFileFilter combine(String description, ClcFileFilter[] filters) {
        List<String> all = new ArrayList<>();
        for (ClcFileFilter f : filters) {
            all.addAll(Arrays.asList(f.extensions));
        }
        return new ClcFileFilter(all.toArray(new String[0]), description);
    }

    /** Folders, and files whose name ends in one of the extensions (any case). */
    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String e : extensions) {
            if (name.endsWith("." + e.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
