// Stand-in for the workbench's ReferenceDataContribution: a source of reference data set groups for the reference data facade.
package com.zalvevio.api.genomics.base.referencedata;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.ReferenceDataGroupedEventListener;
import com.zalvevio.api.clc.referencedata.ReferenceDataSetGroup;

import java.util.List;

public interface ReferenceDataContribution {
    List<? extends ReferenceDataSetGroup> getGroups(Activity activity);

    void forceRefresh();

    void addReferenceDataGroupedEventListener(ReferenceDataGroupedEventListener l);

    void removeReferenceDataGroupedEventListener(ReferenceDataGroupedEventListener l);
}
