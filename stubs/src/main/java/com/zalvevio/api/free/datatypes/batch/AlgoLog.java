// Stand-in for the workbench's AlgoLog: the log of one algorithm run.
package com.zalvevio.api.free.datatypes.batch;

import java.util.ArrayList;
import java.util.List;

public class AlgoLog {
    private String name;
    private final List<String> entries = new ArrayList<>();

    public AlgoLog() {
        this("");
    }

    public AlgoLog(String name) {
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public List<String> getEntries() {
        return entries;
    }
}
