/*
 * Publishes custom reference data sets as reference data groups, with one group per storage
 * location that has data. getGroups walks the locations in CustomDataSetLocation.getAll() order
 * and keeps only those the facade reports as available. It wraps each data set in an adapter and
 * replaces any failure with an error group. forceRefresh reloads every available location inside
 * one event group. A listener registered on the facade turns add, update and delete notifications
 * into the matching events on the inherited event handler.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.ReferenceDataSetGroup;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataException;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.base.referencedata.DefaultReferenceDataSetGroup;
import com.zalvevio.genomics.base.referencedata.ErrorReferenceDataSetGroup;
import com.zalvevio.genomics.referencedata.util.ReferenceDataContributionBase;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;

/**
 * This is the custom reference data set contribution from the local storage
 * and server.
 *
 */
public class CustomReferenceDataContribution extends ReferenceDataContributionBase {
	private final static Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, CustomReferenceDataContribution.class);

	/**
	 * Built through the public constructor, so it registers a listener; each further public
	 * construction registers another listener on the same facade.
	 */
	public static final CustomReferenceDataContribution INSTANCE = new CustomReferenceDataContribution();
	
	private static final String ROOT_CAPTION = "Custom";
	private final CustomReferenceDataFacadeInternal facade;
	private final CustomReferenceDataContributionFacadeListener facadeListener = new CustomReferenceDataContributionFacadeListener();
	
	/**
	 * Only stores the facade; listener registration happens in the public constructor after
	 * delegating here.
	 */
	private CustomReferenceDataContribution(CustomReferenceDataFacadeInternal facade) {
		this.facade = facade;
	}
	
	public CustomReferenceDataContribution() {
		this(CustomReferenceDataFacadeInternal.getInstance());
		facade.addListener(facadeListener);
	}

	@Override
	public List<? extends ReferenceDataSetGroup> getGroups(Activity activity) {
		final List<ReferenceDataSetGroup> topGroups = getTopGroups();
		return topGroups;
	}
	
	@Override
	public void forceRefresh() {
		// Opening the event group first and closing it in finally keeps start and end balanced
		// even when a reload throws, so the events raised by the reloads stay grouped.
		eventHandler.startOrIncrementEventGroup();
		try {
			final Collection<CustomDataSetLocation> dsLocations = facade.getAvailableDataSetLocations();
			for (CustomDataSetLocation dsLocation : dsLocations) {
				facade.reload(dsLocation);
			}
		} finally {
			eventHandler.endOrDecrementEventGroup();
		}
	}

	private List<ReferenceDataSetGroup> getTopGroups(){
		List<ReferenceDataSetGroup> result = new ArrayList<ReferenceDataSetGroup>();
		// Fixes the display order; availability only filters it, so the order does not depend on
		// the facade's collection.
		final List<CustomDataSetLocation> orderedDsLocations = CustomDataSetLocation.getAll();
		final Collection<CustomDataSetLocation> availableDsLocations;
		try {
			availableDsLocations = facade.getAvailableDataSetLocations();
		} catch (Exception e) {
			// If the available locations cannot be read at all, the whole contribution becomes one
			// error group under the root caption.
			return Collections.<ReferenceDataSetGroup>singletonList(new ErrorReferenceDataSetGroup(ROOT_CAPTION, e));
		}
		for (CustomDataSetLocation dsLocation : orderedDsLocations) {
			if(!availableDsLocations.contains(dsLocation)) continue;
			try {
				final ReferenceDataSetGroup group = createCustomDataSetGroup(dsLocation);
				// A null group means the location has no data sets, and it is left out.
				if(group != null)
					result.add(group);
			} catch (Exception e) {
				// A failure in one location is logged and shown as an error group with that
				// location's caption, so the other locations are still listed.
				LOGGER.warn("Failed to get custom reference data for "+dsLocation, e);
				final String caption = getByLocationCaption(dsLocation);
				result.add(new ErrorReferenceDataSetGroup(caption, e));
			}
		}
		return result;
	}

	private ReferenceDataSetGroup createCustomDataSetGroup(CustomDataSetLocation dsLocation) throws CustomReferenceDataException {
		final String caption = getByLocationCaption(dsLocation);
		final Collection<CustomReferenceDataSetAsReferenceDataSet> dataSets = getDataSetsInLocation(dsLocation);
		// An empty location gives null instead of an empty group.
		if(dataSets.size() > 0){
			DefaultReferenceDataSetGroup group = new DefaultReferenceDataSetGroup(caption, dataSets);
			// Only the shared server group carries the "serverside" annotation.
			if(CustomDataSetLocation.SERVER == dsLocation){
				group.addAnnotation("serverside");
			}
			
			return group;
		}
		return null;
	}
	
	private Collection<CustomReferenceDataSetAsReferenceDataSet> getDataSetsInLocation(CustomDataSetLocation dsLocation) throws CustomReferenceDataException{
		// Wraps each facade data set in the ReferenceDataSet adapter, keeping the facade's
		// iteration order.
		final Collection<CustomReferenceDataSet> forLocation = facade.getDataSets(dsLocation);
		final Collection<CustomReferenceDataSetAsReferenceDataSet> dataSets = new ArrayList<CustomReferenceDataSetAsReferenceDataSet>(forLocation.size());
		for (CustomReferenceDataSet customDataSet : forLocation) {
			dataSets.add(new CustomReferenceDataSetAsReferenceDataSet(customDataSet));
		}
		
		return dataSets;
	}
	
	/**
	 * LOCAL maps to "Custom", the same text as the root caption, and SERVER maps to "Custom
	 * (shared)"; any other value throws UnexpectedEnumException.
	 */
	private static String getByLocationCaption(CustomDataSetLocation dsLocation){
		switch(dsLocation){
			case LOCAL: return "Custom";
			case SERVER: return "Custom (shared)";
			default: throw new UnexpectedEnumException(dsLocation);
		}
	}
	
	/**
	 * Turns facade changes into reference data events; an addition also passes a parent group for
	 * its location, while updates and deletions pass only a newly wrapped data set.
	 */
	private class CustomReferenceDataContributionFacadeListener implements CustomReferenceDataFacadeListener {
		@Override
		public void onCustomReferenceDataSetAdded(
			CustomReferenceDataSet dataSet, CustomDataSetLocation dsLocation) {
			// The parent group is rebuilt from the facade's current data sets for that location,
			// not taken from an earlier getGroups result.
			final ReferenceDataSetGroup parentGroup = createCustomDataSetGroup(dsLocation);
			CustomReferenceDataSetAsReferenceDataSet ds = new CustomReferenceDataSetAsReferenceDataSet(dataSet);
			eventHandler.notifyReferenceDataSetAdded(parentGroup, ds);
		}

		@Override
		public void onCustomReferenceDataSetUpdated(CustomReferenceDataSet dataSet) {
			final CustomReferenceDataSetAsReferenceDataSet ds = new CustomReferenceDataSetAsReferenceDataSet(dataSet);
			eventHandler.notifyReferenceDataSetUpdated(ds);
		}

		@Override
		public void onCustomReferenceDataSetDeleted(CustomReferenceDataSet dataSet) {
			final CustomReferenceDataSetAsReferenceDataSet ds = new CustomReferenceDataSetAsReferenceDataSet(dataSet);
			eventHandler.notifyReferenceDataSetRemoved(ds);
		}
	}
}
