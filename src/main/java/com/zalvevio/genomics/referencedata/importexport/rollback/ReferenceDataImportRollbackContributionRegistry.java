/*
 * Keeps one process-wide list of rollback contributions. Callers add or remove entries, and the
 * rollback handler reads the live list, not a copy, after each container it deletes.
 */
package com.zalvevio.genomics.referencedata.importexport.rollback;

import java.util.ArrayList;
import java.util.Collection;

public class ReferenceDataImportRollbackContributionRegistry {

    /**
     * An ArrayList keeps insertion order, so contributions are called in the order they were
     * added. A contribution added twice is called twice, and each remove call drops one
     * occurrence.
     */
    private static final Collection<ReferenceDataImportRollbackContribution> CONTRIBUTIONS = new ArrayList<ReferenceDataImportRollbackContribution>();

    public static Collection<ReferenceDataImportRollbackContribution> getContributions() {
        return CONTRIBUTIONS;
    }

    public static void addContribution(ReferenceDataImportRollbackContribution contribution) {
        CONTRIBUTIONS.add(contribution);
    }

    public static void removeContribution(ReferenceDataImportRollbackContribution contribution) {
        CONTRIBUTIONS.remove(contribution);
    }
}
