// Stand-in for the workbench's IntegerCollections: factories of int lists.
package com.zalvevio.api.base.util.primitive.ints;

public final class IntegerCollections {
    /** An empty list that nothing is added to. */
    public static final IntegerList EMPTY_LIST = new IntegerList() {
        @Override
        public void add(int value) {
            throw new UnsupportedOperationException("The empty list stays empty");
        }
    };

    private IntegerCollections() {
    }

    public static IntegerList mutableListOf() {
        return new IntegerList();
    }
}
