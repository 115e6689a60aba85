// Stand-in for the workbench's UpstreamOfBatchContributorRegistry: the upstream contributors; a workflow launch asks each of them for steps.
package com.zalvevio.api.clc.workflow.upstream;

import java.util.ArrayList;
import java.util.List;

public final class UpstreamOfBatchContributorRegistry {
    private static final List<UpstreamOfBatchContributor> CONTRIBUTORS = new ArrayList<>();

    private UpstreamOfBatchContributorRegistry() {
    }

    public static synchronized void register(UpstreamOfBatchContributor contributor) {
        CONTRIBUTORS.add(contributor);
    }

    /** Every contributor adds its steps to the launch's input. */
    public static synchronized void contribute(UpstreamOfBatchContributorInput input) {
        for (UpstreamOfBatchContributor c : CONTRIBUTORS) {
            c.addWizardStepsIfApplicable(input);
        }
    }

    /** Forgets the contributors, as when the workbench starts again. */
    public static synchronized void reset() {
        CONTRIBUTORS.clear();
    }
}
