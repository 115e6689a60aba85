// Stand-in for the workbench's OutputHandler: receives what an algorithm produces.
package com.zalvevio.api.base.algorithm;

import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.Collections;
import java.util.List;

public interface OutputHandler {
    void postOutputObjects(List<? extends ClcObject> objects, Algo producer, OutputPostingInfo info) throws AlgoException, InterruptedException;

    default void postOutputObjects(List<? extends ClcObject> objects, Algo producer) throws AlgoException, InterruptedException {
        postOutputObjects(objects, producer, OutputPostingInfo.DEFAULT);
    }

    default void postOutputObjects(ClcObject object, Algo producer) throws AlgoException, InterruptedException {
        postOutputObjects(Collections.singletonList(object), producer, OutputPostingInfo.DEFAULT);
    }

    default void postMessage(String message, Algo producer) {
    }

    default void postStatus(String status, Algo producer) {
    }
}
