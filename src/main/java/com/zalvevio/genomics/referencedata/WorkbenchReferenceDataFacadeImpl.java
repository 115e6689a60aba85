/*
 * Hands out a new custom data set populator or reference data manager navigator on every call, and
 * keeps no state between calls.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.clc.referencedata.CustomReferenceDataSetPopulator;
import com.zalvevio.api.clc.referencedata.ReferenceDataManagerNavigator;
import com.zalvevio.api.clc.referencedata.WorkbenchReferenceDataFacade;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataSetPopulatorForFacade;
import com.zalvevio.genomics.referencedata.dialog.ReferenceDataManagerNavigatorForFacade;

public class WorkbenchReferenceDataFacadeImpl implements WorkbenchReferenceDataFacade {

	@Override
	public CustomReferenceDataSetPopulator beginCustomDataSet() {
		return new CustomReferenceDataSetPopulatorForFacade();
	}

	/**
	 * Each call builds a new navigator, so callers never share one.
	 */
	@Override
	public ReferenceDataManagerNavigator beginOpenReferenceDataManager() {
	    return new ReferenceDataManagerNavigatorForFacade();
	}

}
