// Stand-in for the workbench's HistoryEntry: one line of an object's history, with its parameters.
package com.zalvevio.api.free.datatypes.framework.history;

import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HistoryEntry implements java.io.Serializable {
    private final String description;
    private String comment = "";
    private final List<ParameterEntry> parameters = new ArrayList<>();
    private final List<ClcObject> referredObjects = new ArrayList<>();

    public HistoryEntry(String description, ApplicationContext context) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void addParameterEntry(String name, String value) {
        parameters.add(new ParameterEntry(name, value));
    }

    public List<ParameterEntry> getParameterList() {
        return parameters;
    }

    public void addReferredObject(ClcObject object) {
        referredObjects.add(object);
    }

    public void addReferredObjects(ClcObject[] objects) {
        referredObjects.addAll(Arrays.asList(objects));
    }

    public void addReferredObjects(List<ClcObject> objects, Map<String, ClcObject> namesToObjects) {
        referredObjects.addAll(objects);
    }

    public List<ClcObject> getReferredObjects() {
        return referredObjects;
    }

    public Map<String, ClcObject> getReferredObjectsNameMap() {
        Map<String, ClcObject> result = new LinkedHashMap<>();
        for (ClcObject o : referredObjects) {
            result.put(o.getName(), o);
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(description);
        for (ParameterEntry p : parameters) {
            sb.append("\n    ").append(p.getParameterName()).append(" = ").append(p.getParameterValue());
        }
        if (!comment.isEmpty()) {
            sb.append("\n    ").append(comment);
        }
        return sb.toString();
    }
}
