/*
 * Adapts a reference-data manager contribution to a grouped styled list by binding it to one
 * session: groups come from the contribution and entries from each group, both queried with the
 * stored session.
 */
package com.zalvevio.genomics.referencedata.dialog;

import com.zalvevio.api.clc.gui.listing.GroupedStyledListContentsProvider;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntry;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryGroup;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerContribution;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;

import java.util.List;

class ContributionAsGroupedStyledListContentsProvider implements GroupedStyledListContentsProvider<ReferenceDataDialogEntryGroup, ReferenceDataDialogEntry> {
    private final ReferenceDataManagerContribution contribution;
    private final ReferenceDataManagerSession session;

    public ContributionAsGroupedStyledListContentsProvider(ReferenceDataManagerContribution contribution, ReferenceDataManagerSession session) {
        this.contribution = contribution;
        this.session = session;
    }

    /**
     * Nothing is cached; every call asks the contribution again, so the list reflects its current
     * groups.
     */
    public List<? extends ReferenceDataDialogEntryGroup> getGroups() {
        return contribution.getGroups(session);
    }

    /**
     * Only the given group is asked; the contribution is not consulted for entries.
     */
    public List<? extends ReferenceDataDialogEntry> getEntries(ReferenceDataDialogEntryGroup group) {
        return group.getEntries(session);
    }

}
