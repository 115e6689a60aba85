// Stand-in for the workbench's SequenceKnownAnnotationTableCellProvider: how the values of an annotation are shown in tables.
package com.zalvevio.api.clc.datatypes.bioinformatics.sequence.annotations;

import java.io.Serializable;

public interface SequenceKnownAnnotationTableCellProvider {
    boolean supports(String annotationName);

    Serializable getForTable(String annotationName, Object value);
}
