// Stand-in for the workbench's GroupedStyledListSelectionListener: told which entry of a grouped list is selected.
package com.zalvevio.framework.components.listing;

public interface GroupedStyledListSelectionListener<E> {
    void onNoEntrySelected();

    void onEntrySelected(E entry);
}
