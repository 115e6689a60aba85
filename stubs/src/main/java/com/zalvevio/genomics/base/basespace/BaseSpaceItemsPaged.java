// Stand-in for the BaseSpace connector's paged answer: one page of items, where it starts and how many there are in all.
package com.zalvevio.genomics.base.basespace;

import java.util.List;

public class BaseSpaceItemsPaged<T> {
    private final List<T> items;
    private final long offset;
    private final long totalCount;

    public BaseSpaceItemsPaged(List<T> items, long offset, long totalCount) {
        this.items = items;
        this.offset = offset;
        this.totalCount = totalCount;
    }

    public List<T> getItems() {
        return items;
    }

    public long getOffset() {
        return offset;
    }

    public long getTotalCount() {
        return totalCount;
    }
}
