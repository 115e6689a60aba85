// Stand-in for the workbench's AbstractListSelectorModel: the available, selected and unselected items of a list selector.
package com.zalvevio.api.clc.gui.components.listselector;

import com.zalvevio.api.base.math.permutation.Permutation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractListSelectorModel<T> {
    private final List<ChangeListener> listeners = new ArrayList<>();

    public abstract void setAvailableItems(Collection<? extends T> items);

    public abstract ListModel<T> getAvailableItems();

    public abstract ListModel<T> getSelectedItems();

    public abstract ListModel<T> getUnselectedItems();

    /** Selects the unselected items at positions start to end, inclusive. */
    public abstract void select(int start, int end);

    /** Deselects the selected items at positions start to end, inclusive. */
    public abstract void deselect(int start, int end);

    public abstract void permuteSelected(Permutation p);

    /** Moves the items at positions start to end of one model to the end of the other. */
    protected void move(IntegerListModel<T> from, int start, int end, IntegerListModel<T> to) {
        to.addAll(from.remove(start, end));
        from.fireAllChanged();
        to.fireAllChanged();
        fireChangeEvent();
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    protected void fireChangeEvent() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : new ArrayList<>(listeners)) {
            l.stateChanged(e);
        }
    }
}
