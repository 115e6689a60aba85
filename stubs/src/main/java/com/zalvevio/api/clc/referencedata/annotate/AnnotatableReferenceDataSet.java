// Stand-in for the workbench's AnnotatableReferenceDataSet: a data set answering named annotations.
package com.zalvevio.api.clc.referencedata.annotate;

public interface AnnotatableReferenceDataSet {
    boolean hasAnnotation(String annotationName);

    Object getAnnotationValue(String annotationName);
}
