// Stand-in for the workbench's GroupedStyledListContentsProvider: the groups of a grouped list and the entries of each.
package com.zalvevio.api.clc.gui.listing;

import java.util.List;

public interface GroupedStyledListContentsProvider<G, E> {
    List<? extends G> getGroups();

    List<? extends E> getEntries(G group);
}
