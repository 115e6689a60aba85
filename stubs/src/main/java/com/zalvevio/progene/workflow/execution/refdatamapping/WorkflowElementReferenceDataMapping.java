// Stand-in for the workbench's WorkflowElementReferenceDataMapping: a workflow element's reference data role and its default items.
package com.zalvevio.progene.workflow.execution.refdatamapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WorkflowElementReferenceDataMapping {
    private final String role;
    private final List<Item> items;

    public WorkflowElementReferenceDataMapping(String role, Collection<Item> items) {
        this.role = role;
        this.items = new ArrayList<>(items);
    }

    public String getRole() {
        return role;
    }

    public Collection<Item> getItems() {
        return items;
    }

    /** A default item: its name and URL. */
    public static class Item {
        private final String name;
        private final String url;

        public Item(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        /** The item's URL on the location, or null when it has none there. */
        public String tryGetUrlOnLocation(com.zalvevio.api.clc.referencedata.ReferenceDataLocation location) {
            return com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceUrlUtils.getUrlOnLocation(url, location);
        }
    }
}
