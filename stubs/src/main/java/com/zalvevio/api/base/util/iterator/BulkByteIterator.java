// Stand-in for the workbench's BulkByteIterator: reads bytes in order.
package com.zalvevio.api.base.util.iterator;

public class BulkByteIterator {
    private final byte[] bytes;
    private int next;

    public BulkByteIterator(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public boolean hasNext() {
        return next < bytes.length;
    }

    public byte next() {
        return bytes[next++];
    }
}
