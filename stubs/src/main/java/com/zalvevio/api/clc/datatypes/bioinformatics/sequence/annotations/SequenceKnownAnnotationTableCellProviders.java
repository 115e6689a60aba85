// Stand-in for the workbench's SequenceKnownAnnotationTableCellProviders: the registered cell providers; a table shows an annotation's value through the first that supports its name.
package com.zalvevio.api.clc.datatypes.bioinformatics.sequence.annotations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SequenceKnownAnnotationTableCellProviders {
    private static final List<SequenceKnownAnnotationTableCellProvider> PROVIDERS = new ArrayList<>();

    private SequenceKnownAnnotationTableCellProviders() {
    }

    public static synchronized void register(SequenceKnownAnnotationTableCellProvider provider) {
        PROVIDERS.add(provider);
    }

    /** What a table shows for the value of the annotation key: through a provider of its name, or the value as it is. */
    public static synchronized Object getForTable(String annotationKey, Object value) {
        String name = SequenceAnnotationKeys.getName(annotationKey);
        for (SequenceKnownAnnotationTableCellProvider p : PROVIDERS) {
            if (p.supports(name)) {
                return p.getForTable(name, value);
            }
        }
        return value instanceof Serializable ? value : String.valueOf(value);
    }

    /** Forgets the providers, as when the workbench starts again. */
    public static synchronized void reset() {
        PROVIDERS.clear();
    }
}
