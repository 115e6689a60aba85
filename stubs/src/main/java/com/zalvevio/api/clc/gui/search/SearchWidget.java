// Stand-in for the workbench's SearchWidget: a search line and the list of what matches it.
package com.zalvevio.api.clc.gui.search;

import javax.swing.JComponent;

public abstract class SearchWidget<T> {
    public abstract JComponent getSearchLine();

    public abstract JComponent getSearchResultComponent();

    public abstract void requestFocus();
}
