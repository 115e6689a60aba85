// Stand-in for the workbench's Pair: two values.
package com.zalvevio.api.base.math.misc;

import java.util.Objects;

public final class Pair<T, U> {
    private final T left;
    private final U right;

    private Pair(T left, U right) {
        this.left = left;
        this.right = right;
    }

    public static <T, U> Pair<T, U> of(T left, U right) {
        return new Pair<>(left, right);
    }

    public T left() {
        return left;
    }

    public U right() {
        return right;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pair && Objects.equals(left, ((Pair<?, ?>) o).left) && Objects.equals(right, ((Pair<?, ?>) o).right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, right);
    }

    @Override
    public String toString() {
        return "(" + left + ", " + right + ")";
    }
}
