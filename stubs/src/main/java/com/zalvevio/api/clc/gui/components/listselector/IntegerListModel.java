// Stand-in for the workbench's IntegerListModel: a list model showing the elements of a base model at the held indexes.
package com.zalvevio.api.clc.gui.components.listselector;

import com.zalvevio.api.base.math.permutation.Permutation;
import com.zalvevio.api.base.util.primitive.ints.IntegerCollections;
import com.zalvevio.api.base.util.primitive.ints.IntegerList;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

public class IntegerListModel<T> extends AbstractListModel<T> {
    private static final long serialVersionUID = 1L;
    private final ListModel<T> base;
    private final boolean sorted;
    private IntegerList indexes;

    /** Sorted models keep their indexes in increasing order. */
    public IntegerListModel(ListModel<T> base, IntegerList indexes, boolean sorted) {
        this.base = base;
        this.indexes = indexes;
        this.sorted = sorted;
    }

    @Override
    public int getSize() {
        return indexes.size();
    }

    @Override
    public T getElementAt(int index) {
        return base.getElementAt(indexes.get(index));
    }

    /** The index in the base model of the element at this position. */
    public int getBaseIndex(int index) {
        return indexes.get(index);
    }

    public void replaceBy(IntegerList newIndexes) {
        IntegerList copy = IntegerCollections.mutableListOf();
        for (int i = 0; i < newIndexes.size(); i++) {
            copy.add(newIndexes.get(i));
        }
        indexes = copy;
    }

    /** Removes the positions start to end, inclusive, and gives their base indexes. */
    IntegerList remove(int start, int end) {
        IntegerList removed = IntegerCollections.mutableListOf();
        IntegerList kept = IntegerCollections.mutableListOf();
        for (int i = 0; i < indexes.size(); i++) {
            (i >= start && i <= end ? removed : kept).add(indexes.get(i));
        }
        indexes = kept;
        return removed;
    }

    void addAll(IntegerList added) {
        IntegerList all = IntegerCollections.mutableListOf();
        for (int i = 0; i < indexes.size(); i++) {
            all.add(indexes.get(i));
        }
        for (int i = 0; i < added.size(); i++) {
            all.add(added.get(i));
        }
        if (sorted) {
            java.util.List<Integer> l = new java.util.ArrayList<>();
            for (int i = 0; i < all.size(); i++) {
                l.add(all.get(i));
            }
            java.util.Collections.sort(l);
            all = IntegerCollections.mutableListOf();
            for (int v : l) {
                all.add(v);
            }
        }
        indexes = all;
    }

    public void permute(Permutation p) {
        IntegerList permuted = IntegerCollections.mutableListOf();
        for (int i = 0; i < p.size(); i++) {
            permuted.add(indexes.get(p.get(i)));
        }
        indexes = permuted;
        fireAllChanged();
    }

    public void fireAllChanged() {
        fireContentsChanged(this, 0, getSize() - 1);
    }
}
