// Stand-in for the workbench's SequenceType: which sequences of an object a question is about.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence;

public enum SequenceType {
    ALL, REGULAR, SPECIAL
}
