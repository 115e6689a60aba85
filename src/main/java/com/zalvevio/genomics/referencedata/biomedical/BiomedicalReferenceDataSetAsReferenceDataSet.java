/*
 * Adapts a biomedical reference data set from the datatypes layer to the ReferenceDataSet and
 * AnnotatableReferenceDataSet interfaces, wrapping each of its elements once when it is built.
 * Availability is the combined availability of the wrapped elements, and acquire options depend on
 * the requested location. Acquiring unwraps the chosen elements into a download request for the
 * shared download facade. It wraps the caller's callback so download results are mapped back onto
 * the same wrapper objects, and it returns a handle that asks the facade for progress by token.
 * Elements that end up downloaded, or that the facade reports as already downloaded, have their
 * cached download state reset for the target location.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireException;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireOption;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireProgress;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataSetAcquireCallback;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataSetAcquireHandle;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataSetAcquireResult;
import com.zalvevio.api.clc.referencedata.annotate.AnnotatableReferenceDataSet;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.genomics.referencedata.biomedical.download.BiomedicalReferenceDataSetDownloadCallback;
import com.zalvevio.genomics.referencedata.biomedical.download.BiomedicalReferenceDataSetDownloadResult;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadFacade;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadException;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadRequest;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadResponse;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadResponse.ReferenceDataSetDownloadResponseType;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadStatus;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocationProvider;
import com.zalvevio.genomics.referencedata.util.DefaultReferenceDataAcquireProgress;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;

public class BiomedicalReferenceDataSetAsReferenceDataSet implements ReferenceDataSet, AnnotatableReferenceDataSet {
	
	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, BiomedicalReferenceDataSetAsReferenceDataSet.class);

	/**
	 * The wrapped set; name, description, ids, sizes and library version are all read from it on
	 * each call rather than copied.
	 */
	private final com.zalvevio.datatypes.references.ReferenceDataSet dataSet;
	/**
	 * Built once from the wrapped set in the constructor and returned unchanged by getEqualityKey.
	 */
	private final ReferenceDataSetKey equalityKey;
	/**
	 * Shared by this set, every element wrapper created in the constructor, and the acquire
	 * handles, which use it to query download status.
	 */
	private final ReferenceDataDownloadFacade downloadFacade;
	/**
	 * Filled once in the constructor, in the iteration order of the wrapped set's elements; the
	 * same wrapper instances are handed out by getElements and used when mapping download results
	 * back.
	 */
	private final Collection<BiomedicalReferenceDataElementAsReferenceDataElement> elements;
	
	//=============================================================================================================
	//Constructor
	//=============================================================================================================
	
	public BiomedicalReferenceDataSetAsReferenceDataSet(com.zalvevio.datatypes.references.ReferenceDataSet dataSet, ReferenceDataDownloadFacade downloadFacade) {
		this.dataSet = dataSet;
		this.equalityKey = new ReferenceDataSetKey(dataSet);
		this.downloadFacade = downloadFacade;

		Collection<ReferenceDataElement> elms = dataSet.getReferenceData();

		// The list is sized from the source collection, and each element gets a wrapper that holds
		// the same download facade as this set.
		elements = new ArrayList<BiomedicalReferenceDataElementAsReferenceDataElement>(elms.size()); 
		for (ReferenceDataElement elm : elms) {
			elements.add(new BiomedicalReferenceDataElementAsReferenceDataElement(elm, downloadFacade));
		}
	}

	//=============================================================================================================
	//Methods for Keeping Reference
	//=============================================================================================================
	
	public com.zalvevio.datatypes.references.ReferenceDataSet getDataSet() {
		
		return dataSet;
	}

	//=============================================================================================================
	//Textual description
	//=============================================================================================================
	
	@Override
	public String getName() {
		
		return dataSet.getName();
	}
	
	@Override
	public String getDescription() {
		
		return dataSet.getDescription();
	}

	//=============================================================================================================
	//Children
	//=============================================================================================================

	@Override
	public Collection<BiomedicalReferenceDataElementAsReferenceDataElement> getElements(Activity activity) {
		
		// Returns the internal collection itself and ignores the activity, so every caller sees
		// the same wrapper objects the acquire callbacks later report on.
		return elements;
	}
	
	public String getUniqueIdentifier() {

		// Joins id, group id and library version with hyphens; for example id "a", group "g" and
		// version "1" give "a-g-1".
		return dataSet.getId() + "-" + dataSet.getGroupId() + "-" + dataSet.getLibraryVersion(); 
	}

	public String getGroupId() {
		
		return dataSet.getGroupId();
	}

	@Override
	public ReferenceDataSetKey getEqualityKey() {
		
		return equalityKey;
	}
	//=============================================================================================================
	//Availability
	//=============================================================================================================

	public boolean isAvailable(ReferenceDataLocation location) {
		
		// A single element missing at the location makes the whole set unavailable; a set with no
		// elements counts as available because the loop never runs.
		for (BiomedicalReferenceDataElementAsReferenceDataElement each : elements) {
			if (! each.isAvailable(location)) {
				return false;
			}
		}
		return true;
	}

	//=============================================================================================================
	//Acquiring
	//=============================================================================================================

	@Override
	public List<BiomedicalReferenceDataAcquireOption> getAcquireOptions(ReferenceDataLocation location) {
		
		// CLOUD_FROM_SERVER is handled by checking the server assumption and then answering as for
		// SERVER, so the returned option carries SERVER as its data location.
		if (ReferenceDataLocation.CLOUD_FROM_SERVER == location) {
			ReferenceDataLocation.assumeCloudFromServerMustHaveReferenceDataOnServer();
			return getAcquireOptions(ReferenceDataLocation.SERVER);
		}
		
		// LOCAL and SERVER fall through to build a download option, the two cloud locations give
		// an empty list meaning no way to acquire, and any other enum value raises
		// UnexpectedEnumException.
		switch (location) {
		case LOCAL:
		case SERVER:
			//Ok, we can download
			break;
		case CLOUD_FROM_LOCAL:
		case CLOUD_FROM_SERVER:
			//We can never download to cloud either from local or server
			return Collections.emptyList();
		default:
			throw new UnexpectedEnumException(location);
		}

		//Assuming we can download
		ReferenceDownloaderLocation downloaderLocation = ReferenceDownloaderLocationProvider.getPreferredDownloaderLocation(location);
		
		BiomedicalReferenceDataAcquireOption option = new BiomedicalReferenceDataAcquireOption(location, downloaderLocation);
		// At most one option is ever offered per location.
		return Collections.singletonList(option);
	}

	//=============================================================================================================
	//Annotatable Reference Data
	//=============================================================================================================

	public boolean hasAnnotation(String annotationName) {

		// Only these two annotation names are recognised; getAnnotationValue returns null for any
		// other name.
		return "downloadSize".equals(annotationName)
				|| "onDiskSize".equals(annotationName);
	}

	public Object getAnnotationValue(String annotationName) {

		if ("downloadSize".equals(annotationName)) {
			return dataSet.getDownloadSize();
		}
		if ("onDiskSize".equals(annotationName)) {
			return dataSet.getOnDiskSize();
		}
		
		return null;
	}

	//=============================================================================================================
	//Acquiring
	//=============================================================================================================

	public ReferenceDataSetAcquireHandle acquireElements(ReferenceDataAcquireOption option,
			ReferenceDataSetAcquireCallback callback, Activity activity) throws ReferenceDataAcquireException {

		// Acquiring the whole set passes every wrapped element to the general overload.
		return acquireElements(option, elements, callback, activity);
	}

	@Override
	public ReferenceDataSetAcquireHandle acquireElements(ReferenceDataAcquireOption option,
			Collection<? extends com.zalvevio.api.clc.referencedata.ReferenceDataElement> elements,
			ReferenceDataSetAcquireCallback callback, Activity activity) throws ReferenceDataAcquireException {
		// The option must be the biomedical option type; options from getAcquireOptions always
		// are, while any other type fails the cast.
		BiomedicalReferenceDataAcquireOption castOption = (BiomedicalReferenceDataAcquireOption) option;
		ReferenceDataLocation dataLocation = castOption.getDataLocation();
		ReferenceDownloaderLocation downloaderLocation = castOption.getDownloaderLocation();
		
		// Each requested element is unwrapped into the request list and kept as a wrapper in
		// castElements, in the same order; a foreign element type aborts before any request is
		// sent.
		Collection<ReferenceDataElement> requestElements = new ArrayList<ReferenceDataElement>(elements.size());
		Collection<BiomedicalReferenceDataElementAsReferenceDataElement> castElements = new ArrayList<BiomedicalReferenceDataElementAsReferenceDataElement>();
		for (com.zalvevio.api.clc.referencedata.ReferenceDataElement element : elements) {
			if (! (element instanceof BiomedicalReferenceDataElementAsReferenceDataElement)) {
				throw new ReferenceDataAcquireException("Unexpected type of element " + element);
			}
			BiomedicalReferenceDataElementAsReferenceDataElement castElement = (BiomedicalReferenceDataElementAsReferenceDataElement) element;
			castElements.add(castElement);
			
			ReferenceDataElement requestElement = castElement.getElement();
			requestElements.add(requestElement);
			
			
		}
		
		// The callback adapter keeps the wrapped elements and the target location so the facade's
		// results can be mapped back to wrappers and their cached state reset.
		ReferenceDataSetDownloadRequest request = new ReferenceDataSetDownloadRequest(dataSet, dataLocation, downloaderLocation, requestElements);
		BiomedicalReferenceDataSetDownloadCallback downloadCallback = new AcquireCallbackAsBiomedicalSetDownloadCallback(callback, castElements, dataLocation);
		
		try {
			ReferenceDataSetDownloadResponse response = downloadFacade.downloadSet(request, downloadCallback);
			
			@SuppressWarnings("null")
			ReferenceDataSetDownloadResponseType responseType = response.getType();
			// When the facade reports the set as already downloaded, cached download state is
			// reset for each requested element, and the caller's callback is invoked here, before
			// returning, with every requested element listed as already present; for other
			// response types this method does not call the callback itself.
			if (ReferenceDataSetDownloadResponseType.ALREADY_DOWNLOADED == responseType) {
				for (BiomedicalReferenceDataElementAsReferenceDataElement castElement : castElements) {
					castElement.invalidateCachedDownloads(dataLocation);
				}
				
				BiomedicalSetAlreadyDownloadedAsAcquireResult result = new BiomedicalSetAlreadyDownloadedAsAcquireResult(castElements);
				callback.onDone(result);
			}
			// A handle is returned for every response type, including ALREADY_DOWNLOADED, whose
			// progress is reported as already available.
			return new BiomedicalSetAcquireHandler(response);
		}
		catch (ReferenceDataSetDownloadException e) {
			// Facade failures are rethrown as acquire failures naming the set.
			throw new ReferenceDataAcquireException("Failed to download " + dataSet.getName(), e);
		}
	}
	
	/**
	 * Bridges the facade's download callback to the caller's acquire callback, translating results
	 * from unwrapped elements back to the wrappers that were requested.
	 */
	private static class AcquireCallbackAsBiomedicalSetDownloadCallback implements BiomedicalReferenceDataSetDownloadCallback {

		private final ReferenceDataSetAcquireCallback callback;
		private final Collection<BiomedicalReferenceDataElementAsReferenceDataElement> elements;
		private final ReferenceDataLocation dataLocation;
		
		public AcquireCallbackAsBiomedicalSetDownloadCallback(ReferenceDataSetAcquireCallback callback,
				Collection<BiomedicalReferenceDataElementAsReferenceDataElement> elements,
				ReferenceDataLocation dataLocation) {
			this.callback = callback;
			this.elements = elements;
			this.dataLocation = dataLocation;
		}

		@Override
		public void onDone(BiomedicalReferenceDataSetDownloadResult result) {
			// Only elements in the acquired category have their cached download state reset before
			// the translated result is forwarded; already present, cancelled and failed elements
			// are left as they are.
			BiomedicalSetDownloadResultAsAcquireResult translatedResult = new BiomedicalSetDownloadResultAsAcquireResult(result, elements);
			Collection<? extends com.zalvevio.api.clc.referencedata.ReferenceDataElement> acquired = translatedResult.getAcquired();
			if (! acquired.isEmpty()) {
				for (com.zalvevio.api.clc.referencedata.ReferenceDataElement element : acquired) {
					@SuppressWarnings("null")
					BiomedicalReferenceDataElementAsReferenceDataElement casted = (BiomedicalReferenceDataElementAsReferenceDataElement) element;
					casted.invalidateCachedDownloads(dataLocation);
				}				
			}
			callback.onDone(translatedResult);
		}
	}
	
	@Override
	public String toString() {

		// For example, name "N" and description "D" give "N - D".
		return getName() + " - " + getDescription();
	}

	@Override
	public String getLibraryVersion() {
		
		return dataSet.getLibraryVersion();
	}

	//=============================================================================================================
	//Helper classes
	//=============================================================================================================

	private static class BiomedicalSetDownloadResultAsAcquireResult implements ReferenceDataSetAcquireResult {

		/**
		 * Kept so failure messages can be looked up per element after translation.
		 */
		private final BiomedicalReferenceDataSetDownloadResult result;

		private final Collection<BiomedicalReferenceDataElementAsReferenceDataElement> alreadyPresent;
		private final Collection<BiomedicalReferenceDataElementAsReferenceDataElement> acquired;
		private final Collection<BiomedicalReferenceDataElementAsReferenceDataElement> cancelled;
		private final Collection<BiomedicalReferenceDataElementAsReferenceDataElement> failed;

		public BiomedicalSetDownloadResultAsAcquireResult(BiomedicalReferenceDataSetDownloadResult result,
				Collection<BiomedicalReferenceDataElementAsReferenceDataElement> elements) {

			this.result = result;
			// Each of the four result categories is mapped independently against the requested
			// wrappers.
			this.alreadyPresent = select(elements, result.getAlreadyDownloaded());
			this.acquired = select(elements, result.getDownloaded());
			this.cancelled = select(elements, result.getCancelled());
			this.failed = select(elements, result.getFailed());
		}

		/**
		 * For each unwrapped element in the category, every requested wrapper whose inner element
		 * is equal to it is added, so the cost grows with the product of both sizes.
		 */
		private static Collection<BiomedicalReferenceDataElementAsReferenceDataElement> select(Collection<BiomedicalReferenceDataElementAsReferenceDataElement> elements,
				Collection<ReferenceDataElement> elms) {

			Collection<BiomedicalReferenceDataElementAsReferenceDataElement> result = new ArrayList<BiomedicalReferenceDataElementAsReferenceDataElement>(
					elms.size());
			for (ReferenceDataElement elm : elms) {
				for (BiomedicalReferenceDataElementAsReferenceDataElement element : elements) {
					if (element.getElement().equals(elm)) {
						result.add(element);
					}
				}
			}

			// Counts differ when a reported element matches no requested wrapper or matches
			// several; for example three reported and two matched logs "Expected 3, got 2", and
			// the partial list is still returned.
			if (result.size() != elms.size()) {
				LOGGER.warn("Expected " + elms.size() + ", got " + result.size());
			}
			
			return result;
		}

		public Collection<BiomedicalReferenceDataElementAsReferenceDataElement> getAlreadyPresent() {

			return alreadyPresent;
		}

		public Collection<BiomedicalReferenceDataElementAsReferenceDataElement> getAcquired() {

			return acquired;
		}

		public Collection<BiomedicalReferenceDataElementAsReferenceDataElement> getCancelled() {

			return cancelled;
		}

		@Override
		public Collection<BiomedicalReferenceDataElementAsReferenceDataElement> getFailed() {

			return failed;
		}

		@Override
		public String getFailureMessageFor(com.zalvevio.api.clc.referencedata.ReferenceDataElement rde) throws IllegalArgumentException {

			// Only wrappers created by this class can be looked up; the message comes from the
			// download result for the unwrapped element.
			if (! (rde instanceof BiomedicalReferenceDataElementAsReferenceDataElement)) {
				throw new IllegalArgumentException("Unexpected type of element " + rde);
			}
			BiomedicalReferenceDataElementAsReferenceDataElement element = (BiomedicalReferenceDataElementAsReferenceDataElement) rde;
			ReferenceDataElement elm = element.getElement();
			return result.getFailureMessageFor(elm);
		}
	}
	
	/**
	 * Result used when the facade reports the whole set as already downloaded: every requested
	 * element is already present and the other three categories are empty.
	 */
	private static class BiomedicalSetAlreadyDownloadedAsAcquireResult implements ReferenceDataSetAcquireResult {

		//Keep reference to all elements - they are all already present
		private final Collection<BiomedicalReferenceDataElementAsReferenceDataElement> elements;

		public BiomedicalSetAlreadyDownloadedAsAcquireResult(Collection<BiomedicalReferenceDataElementAsReferenceDataElement> elements) {
			this.elements = elements;
		}

		public Collection<? extends com.zalvevio.api.clc.referencedata.ReferenceDataElement> getAlreadyPresent() {

			return elements;
		}

		public Collection<? extends com.zalvevio.api.clc.referencedata.ReferenceDataElement> getAcquired() {

			return Collections.emptySet();
		}

		public Collection<? extends com.zalvevio.api.clc.referencedata.ReferenceDataElement> getCancelled() {

			return Collections.emptySet();
		}

		@Override
		public Collection<? extends com.zalvevio.api.clc.referencedata.ReferenceDataElement> getFailed() {

			return Collections.emptySet();
		}

		@Override
		public String getFailureMessageFor(com.zalvevio.api.clc.referencedata.ReferenceDataElement rde) throws IllegalArgumentException {

			// With no failures recorded, asking for any element's failure message is an error.
			throw new IllegalArgumentException("Expected no failures");
		}
	}

	/**
	 * Non-static so the handle can reach the enclosing set's download facade when queried for
	 * progress.
	 */
	private class BiomedicalSetAcquireHandler implements ReferenceDataSetAcquireHandle {

		private final ReferenceDataSetDownloadResponse downloadResponse;

		public BiomedicalSetAcquireHandler(ReferenceDataSetDownloadResponse downloadResponse) {

			this.downloadResponse = downloadResponse;
		}

		@Override
		public ReferenceDataAcquireProgress getProgress() throws ReferenceDataAcquireException {

			// For in-progress types the facade is asked for status on every call using the
			// response token, so progress is always current rather than cached.
			ReferenceDataSetDownloadResponseType responseType = downloadResponse.getType();
			switch (responseType) {
			case ALREADY_DOWNLOADING:
			case STARTED:
				String token = downloadResponse.getToken();
				ReferenceDataSetDownloadStatus status;
				try {
					// A failed status query is rethrown as an acquire failure.
					status = downloadFacade.queryDownloadSetStatus(token);
				}
				catch (ReferenceDataSetDownloadException e) {
					throw new ReferenceDataAcquireException("Failed to get download status for set", e);
				}

				// The progress value and description are taken unchanged from the facade's status.
				return new DefaultReferenceDataAcquireProgress(status.getProgress(), status.getDescription());
			case ALREADY_DOWNLOADED:
				return DefaultReferenceDataAcquireProgress.ALREADY_AVAILABLE;
			default:
				// Any response type other than the three handled above cannot report progress and
				// is raised as an acquire failure.
				throw new ReferenceDataAcquireException("Unexpected response type " + responseType);
			}
		}
	}
}
