/*
 * Adapts a persisted reference data set to the ReferenceDataSet API. Name, description, group and
 * version are read straight from the wrapped object, while its elements are wrapped once, on first
 * request, and cached. Acquiring first checks that each requested element belongs to this set. It
 * then spends a tenth of the activity's progress finding which elements are not yet available at
 * the option's location, and the rest starting acquisition of those one by one. A private
 * composite handler records each element's success, cancellation or failure and calls the set
 * callback's onDone once the last element has reported; when nothing needs downloading, onDone is
 * called at once.
 */
package com.zalvevio.genomics.referencedata.legacy;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireException;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireOption;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataElementAcquireCallback;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataSetAcquireCallback;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataSetAcquireHandle;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataSetAcquireResult;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.genomics.referencedata.biomedical.ReferenceDataSetKey;
import com.zalvevio.genomics.referencedata.util.NullReferenceDataSetAcquireHandle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

public class PersistedReferenceDataSetAsReferenceDataSet 
implements ReferenceDataSet
{

	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, PersistedReferenceDataSetAsReferenceDataSet.class);
	
	/**
	 * Fully qualified because the API interface this class implements has the same simple name.
	 */
	private final com.zalvevio.datatypes.references.ReferenceDataSet referenceDataSet;
	/**
	 * Built once in the constructor from the wrapped set, so the key stays fixed for this object's
	 * life.
	 */
	private final SetEqualityKey equalityKey;
	/**
	 * Null until the first getElements call, then reused by every later call.
	 */
	private Collection<PersistedReferenceDataElementAsReferenceDataElement> elements;
	
	public PersistedReferenceDataSetAsReferenceDataSet(com.zalvevio.datatypes.references.ReferenceDataSet referenceDataSet)
	{
		this.referenceDataSet = referenceDataSet;
		equalityKey = new ReferenceDataSetKey(referenceDataSet);
	}
	
	@Override
	public String getName()
	{
		return referenceDataSet.getName();
	}

	@Override
	public String getDescription()
	{
		return referenceDataSet.getDescription();
	}

	public String getGroupId()
	{
		return referenceDataSet.getGroupId();
	}

	/**
	 * Joins id, group id and library version with hyphens; for example id "a", group "b" and
	 * version "3" give "a-b-3".
	 */
	public String getUniqueIdentifier()
	{
		return referenceDataSet.getId() + "-" + referenceDataSet.getGroupId() + "-" +referenceDataSet.getLibraryVersion();
	}

	@Override
	public SetEqualityKey getEqualityKey()
	{
		return equalityKey;
	}

	@Override
	public Collection<PersistedReferenceDataElementAsReferenceDataElement> getElements(Activity activity)
	{
		// The activity argument is not consulted here. Once filled, the cache is returned as is,
		// so later changes to the wrapped set's reference data are not seen.
		if (elements == null)
		{
			Collection<ReferenceDataElement> referenceData = referenceDataSet.getReferenceData();
			Collection<PersistedReferenceDataElementAsReferenceDataElement> elms = new ArrayList<>(referenceData.size());
			for (ReferenceDataElement each : referenceData)
			{
				elms.add(new PersistedReferenceDataElementAsReferenceDataElement(each));
			}
			elements = elms;
		}
		return elements;
	}

	/**
	 * True only if every element is available at the location; a set with no elements yields true.
	 */
	public boolean isAvailable(ReferenceDataLocation location)
	{
		Collection<PersistedReferenceDataElementAsReferenceDataElement> elms = getElements(NullActivity.INSTANCE);
		for (PersistedReferenceDataElementAsReferenceDataElement elm : elms)
		{
			if (!elm.isAvailable(location))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public List<PersistedReferenceDataAcquireOption> getAcquireOptions(ReferenceDataLocation location)
	{
		return PersistedReferenceDataAcquireOption.byLocation(location);
	}

	/**
	 * Requests every element of the set. The NullActivity is used only to build the element list,
	 * and the caller's activity drives the acquisition.
	 */
	public ReferenceDataSetAcquireHandle acquireElements(ReferenceDataAcquireOption option,
			ReferenceDataSetAcquireCallback callback, Activity activity) throws ReferenceDataAcquireException
	{
		Collection<PersistedReferenceDataElementAsReferenceDataElement> requestedElms = getElements(NullActivity.INSTANCE);
		return acquireElements(option, requestedElms, callback, activity);
	}

	@Override
	public ReferenceDataSetAcquireHandle acquireElements(ReferenceDataAcquireOption option,
			Collection<? extends com.zalvevio.api.clc.referencedata.ReferenceDataElement> requestedElms, ReferenceDataSetAcquireCallback callback,
			final Activity activity)
			throws ReferenceDataAcquireException
	{
		Collection<PersistedReferenceDataElementAsReferenceDataElement> allElms = getElements(activity);
		// Elements handed out by getElements are the cached wrapper instances, so passing them
		// back satisfies this check.
		if (!allElms.containsAll(requestedElms))
		{
			// Copies the request and strips the known elements, so the message lists only the
			// foreign ones.
			Collection<com.zalvevio.api.clc.referencedata.ReferenceDataElement> notInThis = new ArrayList<com.zalvevio.api.clc.referencedata.ReferenceDataElement>(requestedElms);
			notInThis.removeAll(allElms);
			throw new ReferenceDataAcquireException("Some of the elements are not in this dataset: " + notInThis);
		}
		
		// Splits progress so that 10% covers checking availability and the remaining 90% covers
		// the downloads.
		double determineWhichToDownloadRelativeProgress = 0.1;
		Activity selectActivity = activity.getChildActivity(determineWhichToDownloadRelativeProgress);
		
		// The option must be a PersistedReferenceDataAcquireOption, such as those returned by
		// getAcquireOptions; any other type fails this cast with a ClassCastException.
		ReferenceDataLocation location = ((PersistedReferenceDataAcquireOption) option).getLocation();
		Collection<? extends com.zalvevio.api.clc.referencedata.ReferenceDataElement> toDownload = selectWhichToDownload(requestedElms, location, selectActivity);
		
		// Every requested element is already available. Progress jumps to full and onDone runs
		// synchronously with all requested elements reported as already present.
		if (toDownload.isEmpty())
		{
			activity.setProgress(1.0);
			// we're already done...
			CompositeDownloadCallbackHandler whenAlreadyDownloaded = new CompositeDownloadCallbackHandler(callback, requestedElms, Collections.<com.zalvevio.api.clc.referencedata.ReferenceDataElement>emptySet());
			callback.onDone(whenAlreadyDownloaded);
			return NullReferenceDataSetAcquireHandle.NULL_INSTANCE;
		}
		CompositeDownloadCallbackHandler callbackHandler = new CompositeDownloadCallbackHandler(callback, requestedElms, toDownload);
		double actualDownloadRelativeProgress = 1.0 - determineWhichToDownloadRelativeProgress;
		// Each download gets an equal share of the download activity; for example, 4 elements give
		// 0.25 each.
		double perDownload = 1.0 / toDownload.size();
		Activity downloadAllActivity = activity.getChildActivity(actualDownloadRelativeProgress);
		int index = 0;
		// Acquisitions are started in the order that selectWhichToDownload returned them. If an
		// acquire reports synchronously, onDone can fire before this method returns.
		for (com.zalvevio.api.clc.referencedata.ReferenceDataElement each : toDownload)
		{
			// FIXME it is weird to do this here - all elements should do this.
			downloadAllActivity.setCurrentActivity("Downloading " +each.getRole() + "...");
			ReferenceDataElementAcquireCallback elementCallback = callbackHandler.getCallbackForElement(each);
			Activity downloadActivity = downloadAllActivity.getChildActivity(perDownload);
			each.acquire(option, elementCallback, downloadActivity);
			index++;
			// Counts acquire calls that have returned, not finished downloads; after 2 of 4 calls,
			// progress is 0.5.
			downloadAllActivity.setProgress(index, toDownload.size());
		}
		return NullReferenceDataSetAcquireHandle.NULL_INSTANCE;
	}
	
	/**
	 * Serves both as the source of per-element callbacks and as the result passed to onDone.
	 * Already-present elements are fixed at construction, and the other lists fill as element
	 * callbacks arrive.
	 */
	private static class CompositeDownloadCallbackHandler
	implements ReferenceDataSetAcquireResult
	{
		private final Collection<com.zalvevio.api.clc.referencedata.ReferenceDataElement> alreadyDownloaded;
		private final Collection<com.zalvevio.api.clc.referencedata.ReferenceDataElement> downloaded = new ArrayList<>();
		
		private final Collection<com.zalvevio.api.clc.referencedata.ReferenceDataElement> cancelled = new ArrayList<>();
		private final Map<com.zalvevio.api.clc.referencedata.ReferenceDataElement, String> failures = new HashMap<>();
		
		private final ReferenceDataSetAcquireCallback dataSetCallback;
		
		private final Map<com.zalvevio.api.clc.referencedata.ReferenceDataElement, ReferenceDataElementAcquireCallback> elementToCallback;
		/**
		 * Elements still awaiting a report; doneWith empties it.
		 */
		private final Set<com.zalvevio.api.clc.referencedata.ReferenceDataElement> remaining;
		
		public CompositeDownloadCallbackHandler(ReferenceDataSetAcquireCallback dataSetCallback,
				Collection<? extends com.zalvevio.api.clc.referencedata.ReferenceDataElement> requestedElms,
				Collection<? extends com.zalvevio.api.clc.referencedata.ReferenceDataElement> toDownload)
		{
			// Already present means requested minus to-download; for example, requesting A, B and
			// C with only B to download leaves A and C.
			alreadyDownloaded = new ArrayList<com.zalvevio.api.clc.referencedata.ReferenceDataElement>(requestedElms);
			alreadyDownloaded.removeAll(toDownload);
			this.dataSetCallback = dataSetCallback;
			
			elementToCallback = new HashMap<com.zalvevio.api.clc.referencedata.ReferenceDataElement, ReferenceDataElementAcquireCallback>();
			for (com.zalvevio.api.clc.referencedata.ReferenceDataElement each : toDownload)
			{
				elementToCallback.put(each, new IndividualElementDownloadCallback(each));
			}
			remaining = new HashSet<com.zalvevio.api.clc.referencedata.ReferenceDataElement>(toDownload);
		}

		public Collection<com.zalvevio.api.clc.referencedata.ReferenceDataElement> getAlreadyPresent()
		{
			return alreadyDownloaded;
		}

		public Collection<com.zalvevio.api.clc.referencedata.ReferenceDataElement> getAcquired()
		{
			return downloaded;
		}

		public Collection<com.zalvevio.api.clc.referencedata.ReferenceDataElement> getCancelled()
		{
			return cancelled;
		}

		@Override
		public Collection<com.zalvevio.api.clc.referencedata.ReferenceDataElement> getFailed()
		{
			// Returns the map's live key view rather than a copy.
			return failures.keySet();
		}

		@Override
		public String getFailureMessageFor(com.zalvevio.api.clc.referencedata.ReferenceDataElement rde) throws IllegalArgumentException
		{
			// Throws for any element with no recorded failure, including ones that succeeded or
			// were cancelled.
			String message = failures.get(rde);
			if (message == null)
			{
				throw new IllegalArgumentException("No failures for " + rde);
			}
			return message;
		}
		
		ReferenceDataElementAcquireCallback getCallbackForElement(com.zalvevio.api.clc.referencedata.ReferenceDataElement element)
		{
			return elementToCallback.get(element);
		}
		
		/**
		 * Removing an element already removed changes nothing, but any report that arrives while
		 * the set is empty calls onDone again.
		 */
		private void doneWith(com.zalvevio.api.clc.referencedata.ReferenceDataElement element)
		{
			remaining.remove(element);
			if (remaining.isEmpty())
			{
				dataSetCallback.onDone(this);
			}
		}
		
		/**
		 * A non-static inner class, so each callback writes into the enclosing handler's
		 * collections.
		 */
		private class IndividualElementDownloadCallback
		implements ReferenceDataElementAcquireCallback
		{

			private final com.zalvevio.api.clc.referencedata.ReferenceDataElement element;
			
			
			public IndividualElementDownloadCallback(com.zalvevio.api.clc.referencedata.ReferenceDataElement element)
			{
				this.element = element;
			}

			@Override
			public void onSuccess()
			{
				downloaded.add(element);
				doneWith(element);
			}

			@Override
			public void onCancelled()
			{
				cancelled.add(element);
				doneWith(element);
			}

			@Override
			public void onFailure(String message, Exception e)
			{
				// Logs the exception, keeps only the message, and overwrites any earlier message
				// for the same element.
				LOGGER.warn("Failed to download reference data for " + element, e);
				failures.put(element, message);
				doneWith(element);
			}
		}
		
	}

	/**
	 * Keeps the requested order and returns every element not available at the location; progress
	 * is reported as index out of the requested count.
	 */
	private Collection<? extends com.zalvevio.api.clc.referencedata.ReferenceDataElement> selectWhichToDownload(
			Collection<? extends com.zalvevio.api.clc.referencedata.ReferenceDataElement> requestedElms,
			ReferenceDataLocation location, Activity selectActivity)
	{
		int index = 0;
		Collection<com.zalvevio.api.clc.referencedata.ReferenceDataElement> result = new ArrayList<com.zalvevio.api.clc.referencedata.ReferenceDataElement>();
		for (com.zalvevio.api.clc.referencedata.ReferenceDataElement each : requestedElms)
		{
			selectActivity.setCurrentActivity("Checking if " + each.getRole() + " needs to be downloaded...");
			if (!each.isAvailable(location))
			{
				result.add(each);
			}
			index++;
			selectActivity.setProgress(index, requestedElms.size());
		}
		return result;
	}


	@Override
	public String getLibraryVersion()
	{
		return referenceDataSet.getLibraryVersion();
	}
	
	/**
	 * Uses the display name, so collections of sets print readably, as in the acquire exception
	 * message.
	 */
	@Override
	public String toString()
	{
		return getName();
	}

	
}
