/*
 * Extends a text key so that reading its values gives single names. Each stored value is split on
 * commas, each piece is trimmed, and blank pieces are dropped. The linked sequence list key is
 * only stored and handed out, so callers can find where the names come from.
 */
package com.zalvevio.genomics.base.smallrnaanalysis.parameter.keys;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.BasicKey;

import java.util.ArrayList;
import java.util.List;

/**
 * A key holding names chosen from those found in a sequence list, such as the species of a miRBase
 * list. A single text value holds the names separated by commas.
 */
public class ListSelectionKey extends BasicKey<String> {

    private final SequenceListKey sourceSequenceListKey;

    public ListSelectionKey(AlgoParameters parameters, String prefix, String key, SequenceListKey sourceSequenceListKey) {
        super(parameters, prefix, key, String.class);
        this.sourceSequenceListKey = sourceSequenceListKey;
    }

    /**
     * The key of the sequence list the names are found in.
     */
    public SequenceListKey getSourceSequenceListKey() {
        return sourceSequenceListKey;
    }

    @Override
    public List<String> getAll() {
        List<String> result = new ArrayList<>();
        for (String value : super.getAll()) {
            // Example: the values "hsa, mmu,," and " rno" give [hsa, mmu, rno]. Order and
            // duplicates are kept.
            for (String name : value.split(",")) {
                if (!name.trim().isEmpty()) {
                    result.add(name.trim());
                }
            }
        }
        return result;
    }
}
