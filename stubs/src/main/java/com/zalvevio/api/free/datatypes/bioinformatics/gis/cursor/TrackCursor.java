// Stand-in for the workbench's TrackCursor: walks the items of a tracklet in order.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrackCursor<T> {
    private final Iterator<TrackItem<T>> items;

    public TrackCursor(List<TrackItem<T>> items) {
        this.items = new ArrayList<>(items).iterator();
    }

    public boolean hasNext() {
        return items.hasNext();
    }

    public TrackItem<T> next() {
        return items.next();
    }
}
