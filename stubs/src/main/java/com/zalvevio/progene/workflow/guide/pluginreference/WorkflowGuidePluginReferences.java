// Stand-in for the workbench's WorkflowGuidePluginReferences: the plug-ins whose tools and workflows the workflow guide may offer.
package com.zalvevio.progene.workflow.guide.pluginreference;

import java.util.ArrayList;
import java.util.List;

public final class WorkflowGuidePluginReferences {
    /** The name the genomics plug-in is referred to by. */
    public static final String GENOMICS = "genomics";

    private static final List<String> REGISTERED = new ArrayList<>();

    private WorkflowGuidePluginReferences() {
    }

    public static synchronized void registerGenomics() {
        if (!REGISTERED.contains(GENOMICS)) {
            REGISTERED.add(GENOMICS);
        }
    }

    /** The plug-ins registered so far. */
    public static synchronized List<String> getRegistered() {
        return new ArrayList<>(REGISTERED);
    }

    /** Forgets the plug-ins, as when the workbench starts again. */
    public static synchronized void reset() {
        REGISTERED.clear();
    }
}
