// Stand-in for the workbench's ReferenceDataManagerContributionRegistry: keeps the registered contributions in order.
package com.zalvevio.api.genomics.referencedata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ReferenceDataManagerContributionRegistry {
    private static final List<ReferenceDataManagerContribution> CONTRIBUTIONS = new ArrayList<>();

    private ReferenceDataManagerContributionRegistry() {
    }

    public static synchronized void register(ReferenceDataManagerContribution contribution) {
        if (!CONTRIBUTIONS.contains(contribution)) {
            CONTRIBUTIONS.add(contribution);
        }
    }

    public static synchronized Collection<ReferenceDataManagerContribution> getContributions() {
        return new ArrayList<>(CONTRIBUTIONS);
    }
}
