/*
 * Offers the custom data sets of the session's current reference location as search results. When
 * one is picked, it asks the entry handler to navigate to it. Searchables are built from the
 * handler's entries and cached per location. The whole cache is dropped whenever the handler's
 * modification count differs from the count it was built for.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceDataSearchWidgetContext;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.referencedata.AbstractReferenceDataSearchWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomReferenceDataSearchWidget extends AbstractReferenceDataSearchWidget<CustomReferenceDataSearchable> {

    private final ReferenceDataManagerSession session;

    // for cache
    private int cachedForModificationCount;
    /**
     * Keyed by reference location. The entries are valid only while the handler's modification
     * count equals cachedForModificationCount.
     */
    private final Map<ReferenceLocation, List<? extends CustomReferenceDataSearchable>> locationToSearchables = new HashMap<>();

    public CustomReferenceDataSearchWidget(ReferenceDataManagerSession session, ReferenceDataSearchWidgetContext context) {
        super(context);
        this.session = session;
    }

    @Override
    protected void onSelected(CustomReferenceDataSearchable searchable) {
        super.onSelected(searchable);
        CustomReferenceDataEntryHandler handler = CustomReferenceDataEntryHandler.getEntryHandler(session);
        CustomReferenceDataSet dataSet = searchable.getDataSet();
        ReferenceLocation referenceLocation = session.getReferenceLocation();
        // Turns the session's current location into the custom data set location type that
        // navigateTo takes.
        CustomDataSetLocation dsLocation = CustomReferenceDataUtils.toCustomDataSetLocation(referenceLocation);
        handler.navigateTo(dsLocation, dataSet);
    }

    protected List<? extends CustomReferenceDataSearchable> getSearchables() {
        CustomReferenceDataEntryHandler entryHandler = CustomReferenceDataEntryHandler.getEntryHandler(session);
        // Before the handler is stored in the session, the search has nothing to offer.
        if (entryHandler == null) {
            return Collections.emptyList();
        }
        int modificationCount = entryHandler.getModificationCount();
        // Example: the cache was built at count 3 and an edit raises the handler's count to 4, so
        // every location's entry is cleared, not only the current one.
        if (cachedForModificationCount != modificationCount) {
            locationToSearchables.clear();
        }
        ReferenceLocation referenceLocation = session.getReferenceLocation();
        List<? extends CustomReferenceDataSearchable> cached = locationToSearchables.get(referenceLocation);
        if (cached != null) {
            return cached;
        }
        // On a miss, each entry's data set is wrapped in a new searchable, keeping the handler's
        // order.
        List<? extends CustomReferenceDataSetEntry> entries = entryHandler.getEntries(referenceLocation);
        final List<CustomReferenceDataSearchable> result = new ArrayList<>(entries.size());
        for (CustomReferenceDataSetEntry entry : entries) {
            CustomReferenceDataSet dataSet = entry.getDataSet();
            result.add(new CustomReferenceDataSearchable(dataSet));
        }
        locationToSearchables.put(referenceLocation, result);
        // The count is recorded only after a rebuild, so the map and the count change together.
        cachedForModificationCount = modificationCount;
        return result;
    }

}
