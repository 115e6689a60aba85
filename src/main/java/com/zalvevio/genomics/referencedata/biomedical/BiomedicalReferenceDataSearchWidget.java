/*
 * A search widget that turns the session's entry groups into searchable items for the session's
 * current location. When an item is selected, it asks the session's data handler to navigate to
 * the chosen set or element. The groups come from
 * BiomedicalReferenceDataManagerContribution.getGroupsOrNull, so the search sees an empty list
 * until the groups are stored.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceDataSearchWidgetContext;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.genomics.referencedata.AbstractReferenceDataSearchWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BiomedicalReferenceDataSearchWidget
        extends AbstractReferenceDataSearchWidget<BiomedicalReferenceDataSearchable> {

    private final ReferenceDataManagerSession session;
    /**
     * getSearchables only reads this map; when it holds no list for the location, a list is built
     * anew from the groups.
     */
    private final Map<ReferenceLocation, List<? extends BiomedicalReferenceDataSearchable>> locationToSearchables =
            new HashMap<>();

    public BiomedicalReferenceDataSearchWidget(ReferenceDataManagerSession session,
            ReferenceDataSearchWidgetContext context) {
        super(context);
        this.session = session;
    }

    @Override
    protected void onSelected(BiomedicalReferenceDataSearchable entry) {
        // The base selection handling runs before the handler navigates.
        super.onSelected(entry);

        BiomedicalDataHandler handler = BiomedicalReferenceDataManagerContribution.getDataHandler(session);

        entry.navigateTo(handler);
    }

    protected List<? extends BiomedicalReferenceDataSearchable> getSearchables() {
        // The location is read on every call, so switching the session between local and server
        // changes the result.
        ReferenceLocation location = session.getReferenceLocation();

        List<? extends BiomedicalReferenceDataSearchable> cached =
                locationToSearchables.get(location);

        if (cached != null) {
            return cached;
        }

        List<? extends BiomedicalReferenceDataEntryGroup> groups =
                BiomedicalReferenceDataManagerContribution.getGroupsOrNull(session);

        if (groups == null) {
            return Collections.emptyList();
        }

        List<? extends BiomedicalReferenceDataSearchable> searchables = createSearchables(groups, location);

        return searchables;
    }

    private List<? extends BiomedicalReferenceDataSearchable> createSearchables(
            List<? extends BiomedicalReferenceDataEntryGroup> groups, ReferenceLocation location) {
        List<BiomedicalReferenceDataSearchable> result = new ArrayList<>();

        // Each searchable keeps its group so the group caption becomes the search result's
        // ancestor caption.
        for (BiomedicalReferenceDataEntryGroup group : groups) {
            List<? extends BiomedicalReferenceDataEntryBase> entries =
                    group.getEntries(location);

            for (BiomedicalReferenceDataEntryBase entry : entries) {
                result.add(BiomedicalReferenceDataSearchable.createFor(group, entry));
            }
        }

        return result;
    }
}
