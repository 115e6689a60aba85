/*
 * Carries a mirror request: a description, the source and target locations, and the objects to
 * copy. The fields are final, but the object collection is kept as passed in, so changes the
 * caller makes to it later show through getObjects.
 */
package com.zalvevio.genomics.referencedata.mirror;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;

import java.util.Arrays;
import java.util.Collection;

public class ReferenceDataMirrorRequest {
    
    private final String description;
    private final ReferenceDataLocation source;
    private final ReferenceDataLocation target;
    private final Collection<ObjectToMirror> objects;
    
    public ReferenceDataMirrorRequest(
            String description,
            ReferenceDataLocation source, 
            ReferenceDataLocation target, 
            Collection<ObjectToMirror> objects) {
        this.description = description;
        this.source = source;
        this.target = target;
        this.objects = objects;
    }

    public ReferenceDataMirrorRequest(
            String description,
            ReferenceDataLocation source, 
            ReferenceDataLocation target, 
            ObjectToMirror...objects) {
        // Arrays.asList gives a fixed-size list backed by the varargs array; with no arguments it
        // is an empty list.
        this(description, source, target, Arrays.asList(objects));
    }


    public String getDescription() {
        return description;
    }

    public ReferenceDataLocation getSource() {
        return source;
    }

    public ReferenceDataLocation getTarget() {
        return target;
    }

    public Collection<ObjectToMirror> getObjects() {
        return objects;
    }
}
