// Stand-in for the workbench's AbstractComboBoxModel: a combo box model that keeps the selected item.
package com.zalvevio.api.clc.util.model;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public abstract class AbstractComboBoxModel<E> extends AbstractListModel<E> implements ComboBoxModel<E> {
    private static final long serialVersionUID = 1L;

    private Object selected;

    @Override
    public void setSelectedItem(Object item) {
        selected = item;
        fireContentsChanged(this, -1, -1);
    }

    @Override
    public Object getSelectedItem() {
        return selected;
    }
}
