// Stand-in for the workbench's ReferenceDataUsageRow: one reference data element a tool or workflow uses, by its role, with its items.
package com.zalvevio.progene.workflow.guide.refdatausage;

import java.util.ArrayList;
import java.util.Collection;

public class ReferenceDataUsageRow<E, I> {
    private final String role;
    private final E element;
    private final Collection<? extends I> items;

    public ReferenceDataUsageRow(String role, E element, Collection<? extends I> items) {
        this.role = role;
        this.element = element;
        this.items = new ArrayList<>(items);
    }

    public String getRole() {
        return role;
    }

    public E getElement() {
        return element;
    }

    public Collection<? extends I> getItems() {
        return items;
    }
}
