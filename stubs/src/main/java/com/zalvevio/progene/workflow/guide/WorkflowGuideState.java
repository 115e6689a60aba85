// Stand-in for the workbench's WorkflowGuideState: what the steps of one launch from the workflow guide share, by key.
package com.zalvevio.progene.workflow.guide;

import java.util.HashMap;
import java.util.Map;

public class WorkflowGuideState {
    private final Map<String, Object> values = new HashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }
}
