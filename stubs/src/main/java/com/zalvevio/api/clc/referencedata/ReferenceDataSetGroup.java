// Stand-in for the workbench's ReferenceDataSetGroup: a group of reference data sets and sub-groups.
package com.zalvevio.api.clc.referencedata;

import java.util.Collection;

public interface ReferenceDataSetGroup {
    String getCaption();

    Collection<? extends ReferenceDataSet> getDataSets();

    Collection<? extends ReferenceDataSetGroup> getSubGroups();
}
