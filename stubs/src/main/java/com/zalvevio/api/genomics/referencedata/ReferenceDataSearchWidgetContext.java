// Stand-in for the workbench's ReferenceDataSearchWidgetContext: lets a search widget move focus to the left list.
package com.zalvevio.api.genomics.referencedata;

public interface ReferenceDataSearchWidgetContext {
    void navigateToFirstItemInLeftList();

    void navigateToLeftList();
}
