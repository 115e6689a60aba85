// Stand-in for the workbench's PersistenceContainerPathList: folder paths, each with a count.
package com.zalvevio.api.base.persistence.model;

import com.zalvevio.api.base.math.misc.Pair;

import java.util.ArrayList;
import java.util.List;

public class PersistenceContainerPathList {
    private final List<Pair<List<String>, Integer>> paths = new ArrayList<>();

    public void add(Pair<List<String>, Integer> path) {
        paths.add(path);
    }

    public List<Pair<List<String>, Integer>> getPaths() {
        return paths;
    }
}
