// Stand-in for the workbench's Triple: three values.
package com.zalvevio.api.base.math.misc;

public final class Triple<L, M, R> {
    private final L left;
    private final M middle;
    private final R right;

    private Triple(L left, M middle, R right) {
        this.left = left;
        this.middle = middle;
        this.right = right;
    }

    public static <L, M, R> Triple<L, M, R> of(L left, M middle, R right) {
        return new Triple<>(left, middle, right);
    }

    public L left() {
        return left;
    }

    public M middle() {
        return middle;
    }

    public R right() {
        return right;
    }
}
