// Stand-in for the workbench's ReferenceDataContributionRegistry: keeps the registered contributions in order.
package com.zalvevio.api.genomics.base.referencedata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ReferenceDataContributionRegistry {
    private static final List<ReferenceDataContribution> CONTRIBUTIONS = new ArrayList<>();

    private ReferenceDataContributionRegistry() {
    }

    public static synchronized void register(ReferenceDataContribution contribution) {
        if (!CONTRIBUTIONS.contains(contribution)) {
            CONTRIBUTIONS.add(contribution);
        }
    }

    public static synchronized Collection<ReferenceDataContribution> getContributions() {
        return new ArrayList<>(CONTRIBUTIONS);
    }
}
