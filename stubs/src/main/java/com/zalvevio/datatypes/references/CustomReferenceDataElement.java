// Stand-in for the workbench's CustomReferenceDataElement: a role of a custom reference data set and its items.
package com.zalvevio.datatypes.references;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class CustomReferenceDataElement implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String role;
    private final List<ElementItem> items;

    public CustomReferenceDataElement(String role, Collection<ElementItem> items) {
        this.role = role;
        this.items = new ArrayList<>(items);
    }

    public String getRole() {
        return role;
    }

    public List<ElementItem> getItems() {
        return items;
    }

    /** The item names, comma-separated, cut to 60 characters. */
    public String getItemsDescriptionTruncate() {
        return StringUtils.abbreviate(items.stream().map(ElementItem::getName).collect(Collectors.joining(", ")), 60);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomReferenceDataElement && role.equals(((CustomReferenceDataElement) o).role) && items.equals(((CustomReferenceDataElement) o).items);
    }

    @Override
    public int hashCode() {
        return role.hashCode() * 31 + items.hashCode();
    }
}
