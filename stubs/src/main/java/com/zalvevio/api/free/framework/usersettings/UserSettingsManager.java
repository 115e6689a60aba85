// Stand-in for the workbench's UserSettingsManager: settings kept for the user, by key.
package com.zalvevio.api.free.framework.usersettings;

import java.util.HashMap;
import java.util.Map;

public class UserSettingsManager {
    private final Map<String, Object> objects = new HashMap<>();

    public synchronized Object getObject(String key) {
        return objects.get(key);
    }

    public synchronized void putObject(String key, Object value) {
        objects.put(key, value);
    }
}
