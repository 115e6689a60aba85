/*
 * Narrows an object key to sequence lists. The chosen object is fetched through the context and
 * returned only when it is a SequenceList.
 */
package com.zalvevio.genomics.base.smallrnaanalysis.parameter.keys;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;

/**
 * A key referring to one sequence list, such as a miRBase list of mature sequences.
 */
public class SequenceListKey extends ClcObjectKey {

    public SequenceListKey(AlgoParameters parameters, String prefix, String key) {
        super(parameters, prefix, key);
    }

    /**
     * The referred list, or null when none is chosen or the object is not a sequence list.
     */
    public SequenceList getSequenceList(ApplicationContext context) {
        ClcObject o = getClcObject(context);
        // instanceof is false for null, so both "nothing chosen" and "wrong object type" give null
        // rather than a ClassCastException.
        return o instanceof SequenceList ? (SequenceList) o : null;
    }
}
