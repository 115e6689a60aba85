// Stand-in for the workbench's ExportPluginManager: the exporters by id, and those offered for each file format. The stand-in workbench has one of its own, SAM for read mappings (it writes no binary formats).
package com.zalvevio.api.base.io;

import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.launcher.DataFiles;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExportPluginManager {
    private final Map<String, ExportPlugin> byId = new LinkedHashMap<>();
    private final Map<ImportExportFileFormat, List<ExportPlugin>> byFormat = new LinkedHashMap<>();

    public ExportPluginManager() {
        ExportPlugin sam = new ExportPlugin("sam", "SAM", o -> o instanceof ReadMappingObject, DataFiles::write);
        byId.put(sam.getId(), sam);
    }

    /** The exporter of that id; null when there is none. */
    public ExportPlugin getExportPlugin(String id) {
        return byId.get(id);
    }

    /** Offers the exporter for the format (after those already offered). */
    public void addPlugin(ExportPlugin plugin, ImportExportFileFormat format) {
        byId.putIfAbsent(plugin.getId(), plugin);
        byFormat.computeIfAbsent(format, f -> new ArrayList<>()).add(plugin);
    }

    /** The exporters offered for the format. */
    public List<ExportPlugin> getPlugins(ImportExportFileFormat format) {
        return new ArrayList<>(byFormat.getOrDefault(format, List.of()));
    }
}
