// Stand-in for the workbench's ReferenceDataExecutionUtils: where the reference data of a run may come from, for the environment it runs in.
package com.zalvevio.api.progene.workflow.refdata;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;

import java.util.ArrayList;
import java.util.List;

public final class ReferenceDataExecutionUtils {
    private ReferenceDataExecutionUtils() {
    }

    /** A run on this computer reads reference data from the local location, a remote run from the server's. */
    public static List<ReferenceDataLocation> getRelevantDataLocations(AlgoExecutionEnvironment environment) {
        List<ReferenceDataLocation> locations = new ArrayList<>();
        locations.add(environment.isRemote() ? ReferenceDataLocation.SERVER : ReferenceDataLocation.LOCAL);
        return locations;
    }
}
