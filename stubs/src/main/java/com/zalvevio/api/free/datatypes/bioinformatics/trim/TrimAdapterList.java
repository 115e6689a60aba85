// Stand-in for the workbench's TrimAdapterList: a named list of adapters.
package com.zalvevio.api.free.datatypes.bioinformatics.trim;

import com.zalvevio.api.free.datatypes.BasicClcObject;

import java.util.ArrayList;
import java.util.List;

public class TrimAdapterList extends BasicClcObject {
    private final List<TrimAdapter> adapters = new ArrayList<>();

    public TrimAdapterList() {
        super("Trim adapter list");
    }

    public void addTrimLinker(TrimAdapter adapter) {
        adapters.add(adapter);
    }

    public List<TrimAdapter> getTrimLinkers() {
        return new ArrayList<>(adapters);
    }
}
