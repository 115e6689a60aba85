// Stand-in for the workbench's ExportPlugin: an exporter of data objects to files, by its id.
package com.zalvevio.api.base.io;

import com.zalvevio.api.free.datatypes.ClcObject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

public class ExportPlugin {
    /** Writes an object into files of a folder; returns the files. */
    public interface Writer {
        List<Path> write(ClcObject object, Path folder) throws IOException;
    }

    private final String id;
    private final String name;
    private final Predicate<ClcObject> accepts;
    private final Writer writer;

    public ExportPlugin(String id, String name, Predicate<ClcObject> accepts, Writer writer) {
        this.id = id;
        this.name = name;
        this.accepts = accepts;
        this.writer = writer;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean canExport(ClcObject object) {
        return accepts.test(object);
    }

    public List<Path> export(ClcObject object, Path folder) throws IOException {
        if (!canExport(object)) {
            throw new IOException(name + " cannot export " + object.getName());
        }
        return writer.write(object, folder);
    }

    @Override
    public String toString() {
        return name;
    }
}
