// Stand-in for the workbench's FusionDataClcObject: a data object holding one fusion, so that it can be opened in an editor.
package com.zalvevio.api.clc.datatypes.bioinformatics.rnascan;

import com.zalvevio.api.free.datatypes.BasicClcObject;

public class FusionDataClcObject extends BasicClcObject {
    private final FusionDataObject data;

    public FusionDataClcObject(FusionDataObject data) {
        super(data.getName());
        this.data = data;
    }

    public FusionDataObject getData() {
        return data;
    }
}
