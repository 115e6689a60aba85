// Stand-in for the workbench's CheckedFileSource: a source whose file was found, with its size (-1 when unknown).
package com.zalvevio.api.clc.download;

public class CheckedFileSource<T> {
    private final T source;
    private final long size;

    public CheckedFileSource(T source, long size) {
        this.source = source;
        this.size = size;
    }

    public T getSource() {
        return source;
    }

    public long getSize() {
        return size;
    }
}
