// Stand-in for the workbench's Report: a document of titled sections of lines.
package com.zalvevio.api.free.datatypes.report;

import com.zalvevio.api.free.datatypes.BasicClcObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Report extends BasicClcObject {
    private final Map<String, List<String>> sections = new LinkedHashMap<>();

    public Report(String name) {
        super(name);
    }

    public void addLine(String section, String line) {
        sections.computeIfAbsent(section, s -> new ArrayList<>()).add(line);
    }

    public Map<String, List<String>> getSections() {
        return sections;
    }

    public String asText() {
        StringBuilder sb = new StringBuilder(getName()).append('\n');
        for (Map.Entry<String, List<String>> e : sections.entrySet()) {
            sb.append('\n').append(e.getKey()).append('\n');
            for (String l : e.getValue()) {
                sb.append("  ").append(l).append('\n');
            }
        }
        return sb.toString();
    }
}
