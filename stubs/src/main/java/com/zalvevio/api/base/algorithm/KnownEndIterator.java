// Stand-in for the workbench's KnownEndIterator: an iterator that knows how many items it gives.
package com.zalvevio.api.base.algorithm;

import java.util.Iterator;

public class KnownEndIterator<T> implements Iterator<T> {
    private final Iterator<? extends T> iterator;
    private final int end;

    public KnownEndIterator(Iterator<? extends T> iterator, int end) {
        this.iterator = iterator;
        this.end = end;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public T next() {
        return iterator.next();
    }
}
