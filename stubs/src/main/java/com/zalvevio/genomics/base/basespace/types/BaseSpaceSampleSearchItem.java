// Stand-in for the BaseSpace connector's search hit: a sample found by a search.
package com.zalvevio.genomics.base.basespace.types;

public class BaseSpaceSampleSearchItem {
    private final BaseSpaceItem sample;

    public BaseSpaceSampleSearchItem(BaseSpaceItem sample) {
        this.sample = sample;
    }

    public BaseSpaceItem getSample() {
        return sample;
    }
}
