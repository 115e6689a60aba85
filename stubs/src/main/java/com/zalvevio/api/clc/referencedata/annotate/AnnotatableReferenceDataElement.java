// Stand-in for the workbench's AnnotatableReferenceDataElement: an element answering named annotations.
package com.zalvevio.api.clc.referencedata.annotate;

public interface AnnotatableReferenceDataElement {
    boolean hasAnnotation(String annotationName);

    Object getAnnotationValue(String annotationName);
}
