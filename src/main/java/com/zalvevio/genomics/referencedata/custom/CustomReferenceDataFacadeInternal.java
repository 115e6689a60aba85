package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataException;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataFacade;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataFacadeManager;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

import java.util.Collection;
import java.util.List;

/**
 * Internal facade. It adds reload, data set management, locking and listeners to the public
 * facade.
 */
public interface CustomReferenceDataFacadeInternal extends CustomReferenceDataFacade {

	Collection<CustomReferenceDataSet> getDataSets(CustomDataSetLocation dsLocation) throws CustomReferenceDataException;

	CustomReferenceDataSet getDataSetById(String id) throws CustomReferenceDataException;

	/**
	 * Drops whatever the persistence layer has loaded and reads again. Listeners are told about
	 * any differences.
	 */
	void reload(CustomDataSetLocation dsLocation);

	Collection<CustomDataSetLocation> getAvailableDataSetLocations();

	/**
	 * Returns how to reach local data locations in order of decreasing priority.
	 * @param dsLocation the dsLocation for which the data location is asked
	 * @return this method never returns an empty list
	 */
	List<ReferenceDataLocation> getSupportedDataLocations(CustomDataSetLocation dsLocation);


	/**
	 * Starts a transaction for creating a new custom data set.
	 */
	@Override
	CustomReferenceDataSetBuilderInternal beginCreateCustomDataSet();

	/**
	 * Starts a transaction for editing an existing custom data set.
	 */
	CustomReferenceDataSetBuilderInternal beginEditCustomDataSet(CustomReferenceDataSet dataSet);

	/**
	 * Throws if the data set is locked or was never seen by this facade.
	 */
	void deleteCustomDataSet(CustomReferenceDataSet dataSet) throws CustomReferenceDataException;

	/**
	 * Both calls do nothing when the data set is already in the requested state.
	 */
	void lock(CustomReferenceDataSet dataSet);
	void unlock(CustomReferenceDataSet dataSet);

	//
	// Listeners
	//

	void addListener(CustomReferenceDataFacadeListener listener);
	void removeListener(CustomReferenceDataFacadeListener listener);

	//
	// Impl retrieval
	//

	static CustomReferenceDataFacadeInternal getInstance() {
		// The cast throws ClassCastException if the registered facade does not implement this
		// interface.
		return (CustomReferenceDataFacadeInternal) CustomReferenceDataFacadeManager.getCustomReferenceDataFacade();
	}

}
