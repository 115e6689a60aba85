/*
 * Tracks one running bundle job. It gets a random token, builds the target bundle from the
 * request's name and target, records each object bundled or found already bundled, and tells its
 * callbacks when the bundle is created and when the job ends. Completion, cancellation and failure
 * all go through done. Done first moves the job from active to finished in the shared job registry
 * under its write lock, and only then calls each callback's onDone. Results handed to callbacks
 * read the job's own list of recorded objects.
 */
package com.zalvevio.genomics.referencedata.bundle;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.referencedata.bundle.detail.ReferenceDataBundleDetail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Tracking progress for a job in the bundle service.
 * Notify callback methods of progress.
 *
 */
class ReferenceDataBundleJob {

	private final String token;

	private final ReferenceDataBundleRequest request;
	private final ReferenceDataJobs<ReferenceDataBundleJob> bundleJobs;

	private final ReferenceDataBundle targetBundle;
	/**
	 * Callbacks are called in the order they were added; the constructor adds the first one.
	 */
	private final Collection<ReferenceDataBundleCallback> callbacks = new ArrayList<ReferenceDataBundleCallback>();

	private final Collection<BundledObjectImpl> bundledObjects = new ArrayList<BundledObjectImpl>();


	public ReferenceDataBundleJob(ReferenceDataBundleRequest request, ReferenceDataJobs<ReferenceDataBundleJob> bundleJobs, ReferenceDataBundleCallback callback) {
		// The prefix plus a random UUID gives each job a distinct token, which is the key used to
		// move it from active to finished in the registry.
		this.token = "ref-data-bundle-" + UUID.randomUUID().toString();

		this.request = request;
		this.bundleJobs = bundleJobs;

		this.targetBundle = new ReferenceDataBundle(request.getBundleName(), request.getTarget());

		addCallback(callback);
	}

	public void addCallback(ReferenceDataBundleCallback callback) {
		callbacks.add(callback);
	}


	public String getToken() {
		return token;
	}

	public String getBundleName() {
		return request.getBundleName();
	}


	public ReferenceDataBundle getTargetBundle() {
		return targetBundle;
	}

	public ReferenceDataLocation getTarget() {
		return request.getTarget();
	}

	public ReferenceDataBundleDetail getDetail() {
		return request.getDetail();
	}

	public Collection<ObjectToBundle> getObjects() {
		return request.getObjects();
	}

	/**
	 * @return true if this is bundling the given object to given location
	 */
	public boolean isBundling(ObjectToBundle objectToBundle, ReferenceDataLocation target) {
		// Targets are compared by reference, and membership is decided by the contains check of
		// the request's object collection.
		return (getObjects().contains(objectToBundle) && getTarget() == target);
	}

	/**
	 * @return true if bundling into given bundle
	 */
	public boolean isForBundle(ReferenceDataBundle thatBundle) {
		return targetBundle.isSameAs(thatBundle);
	}

	public boolean isForLocation(ReferenceDataLocation target) {
		return getTarget() == target;
	}


	private void moveToFinished() {
		// The write lock is taken because moving the job changes the shared registry; the finally
		// releases it even if the move throws.
		bundleJobs.lockForWrite();
		try {
			bundleJobs.moveFromActiveToFinished(token);
		} finally {
			bundleJobs.unlockForWrite();
		}
	}


	/// //// call back methods


	public void fireBundleCreated() {
		for (ReferenceDataBundleCallback callback : callbacks) {
			callback.onBundleCreated(targetBundle);
		}
	}


	public void fireBundledObject(ObjectToBundle objectToBundle, String newUrl) {
		recordObject(objectToBundle, newUrl);
	}

	/**
	 * An object already present in the bundle is recorded the same way as a newly copied one, with
	 * its existing URL, so results list both kinds.
	 */
	public void fireAlreadyBundledObject(ObjectToBundle objectToBundle, String existingUrl) {
		recordObject(objectToBundle, existingUrl);
	}

	private void recordObject(ObjectToBundle objectToBundle, String bundledUrl) {
		bundledObjects.add(new BundledObjectImpl(objectToBundle, bundledUrl));
	}


	public void fireCompleted() {
		done(new JobAsReferenceDataBundleResult(ReferenceDataBundleResult.ReferenceDataBundleResultType.SUCCESS));
	}

	public void fireCancelled() {
		done(new JobAsReferenceDataBundleResult(ReferenceDataBundleResult.ReferenceDataBundleResultType.CANCELLED));
	}

	public void fireFailed(String message, Exception e) {
		done(new JobAsReferenceDataBundleResult(ReferenceDataBundleResult.ReferenceDataBundleResultType.FAILURE, message));
	}


	private void done(JobAsReferenceDataBundleResult result) {
		// the job is moved to finished before the callbacks are notified
		moveToFinished();
		for (ReferenceDataBundleCallback callback : callbacks) {
			callback.onDone(result);
		}
	}


	private class JobAsReferenceDataBundleResult implements ReferenceDataBundleObjectsResult {

		private final ReferenceDataBundleResultType resultType;
		private final String failedMessage;

		/**
		 * A null failedMessage, as set by the one-argument constructor, is what success and
		 * cancellation results report.
		 */
		public JobAsReferenceDataBundleResult(ReferenceDataBundleResultType resultType, String failedMessage) {
			this.resultType = resultType;
			this.failedMessage = failedMessage;
		}

		public JobAsReferenceDataBundleResult(ReferenceDataBundleResultType resultType) {
			this(resultType, null);
		}


		@Override
		public Collection<BundledObjectImpl> getBundledObjects() {
			// Returns the job's own list, not a copy, so objects recorded after this result is
			// created also appear in it.
			return bundledObjects;
		}

		@Override
		public ReferenceDataBundleResultType getResultType() {
			return resultType;
		}

		@Override
		public String getFailedMessage() {
			return failedMessage;
		}

	}


	private static class BundledObjectImpl implements ReferenceDataBundleObjectsResult.BundledObject {

		private final ObjectToBundle objectToBundle;
		private final String bundledUrl;

		public BundledObjectImpl(ObjectToBundle objectToBundle, String bundledUrl) {
			this.objectToBundle = objectToBundle;
			this.bundledUrl = bundledUrl;
		}


		@Override
		public ObjectToBundle getObjectToBundle() {
			return objectToBundle;
		}

		@Override
		public String getBundledUrl() {
			return bundledUrl;
		}

	}


}
