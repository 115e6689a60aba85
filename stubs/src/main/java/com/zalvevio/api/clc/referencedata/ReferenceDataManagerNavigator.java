// Stand-in for the workbench's ReferenceDataManagerNavigator: opens the Reference Data Manager at a data set.
package com.zalvevio.api.clc.referencedata;

import java.awt.Window;

public interface ReferenceDataManagerNavigator {
    ReferenceDataManagerNavigator referenceDataSet(ReferenceDataSet referenceDataSet);

    ReferenceDataManagerNavigator owner(Window window);

    void show();
}
