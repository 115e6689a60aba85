// Stand-in for the workbench's BasicSequence: a named run of residues.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence;

import com.zalvevio.api.free.datatypes.ClcObject;

public interface BasicSequence extends ClcObject {
    int getLength();

    /** The residues as text. */
    String getSequenceString();
}
