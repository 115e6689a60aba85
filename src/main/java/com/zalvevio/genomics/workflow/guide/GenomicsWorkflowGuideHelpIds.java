/*
 * Keeps a list of help identifiers. Each constant is created through helpId, which records it in
 * ALL, and getAll returns that list read-only.
 */
package com.zalvevio.genomics.workflow.guide;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class GenomicsWorkflowGuideHelpIds {
    /**
     * Declared before the constants so that it already exists when their initializers call helpId,
     * because static initializers run in textual order.
     */
    private static final Collection<String> ALL = new ArrayList<>();
    public static final String REFERENCE_DATA_HELP_ID = helpId("Reference_data_QIAseq_analyses");

    private static String helpId(String helpId) {
        ALL.add(helpId);
        return helpId;
    }

    public static Collection<? extends String> getAll() {
        return Collections.unmodifiableCollection(ALL);
    }
}
