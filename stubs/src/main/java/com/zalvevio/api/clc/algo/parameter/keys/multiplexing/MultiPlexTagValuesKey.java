// Stand-in for the workbench's MultiPlexTagValuesKey: the samples of a demultiplexing, kept as text, with the keys of the settings they are read by.
package com.zalvevio.api.clc.algo.parameter.keys.multiplexing;

import com.zalvevio.api.base.algorithm.parameter.keys.BasicKey;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;

public class MultiPlexTagValuesKey extends BasicKey<String> {
    private final MultiPlexTagStructureKey structureKey;
    private final MultiPlexTagStructureKey mateStructureKey;
    private final BooleanKey searchBothStrandsKey;
    private final BooleanKey mismatchTolerantKey;

    public MultiPlexTagValuesKey(StringKey template, MultiPlexTagStructureKey structureKey, MultiPlexTagStructureKey mateStructureKey,
                                 BooleanKey searchBothStrandsKey, BooleanKey mismatchTolerantKey) {
        super(template);
        this.structureKey = structureKey;
        this.mateStructureKey = mateStructureKey;
        this.searchBothStrandsKey = searchBothStrandsKey;
        this.mismatchTolerantKey = mismatchTolerantKey;
        template.getParameters().declare(this);
    }

    public MultiPlexTagStructureKey getStructureKey() {
        return structureKey;
    }

    public MultiPlexTagStructureKey getMateStructureKey() {
        return mateStructureKey;
    }

    public BooleanKey getSearchBothStrandsKey() {
        return searchBothStrandsKey;
    }

    public BooleanKey getMismatchTolerantKey() {
        return mismatchTolerantKey;
    }
}
