/*
 * Holds one mirror request, the shared job registry it is tracked in, and the callbacks to notify.
 * isMirroring lets callers find overlapping work. Each terminal event first moves the job from
 * active to finished under the registry's write lock and only then notifies every callback, so
 * listeners see the job as no longer active. Per-object events notify the callbacks without
 * touching the registry.
 */
package com.zalvevio.genomics.referencedata.mirror;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

class ReferenceDataMirrorJob
{

	/**
	 * For example "ref-data-mirror-" followed by a random UUID string; it is the key under which
	 * the job is registered and moved.
	 */
	private final String token = "ref-data-mirror-" + UUID.randomUUID().toString();
	private final ReferenceDataMirrorRequest request;
	private final ReferenceDataJobs<ReferenceDataMirrorJob> mirrorJobs;
	/**
	 * Copy-on-write, so events can be fired while callbacks are added. The facade adds callbacks while holding the jobs write lock.
	 */
	private final Collection<ReferenceDataMirrorCallback> callbacks = new CopyOnWriteArrayList<ReferenceDataMirrorCallback>();
	
	public ReferenceDataMirrorJob(ReferenceDataMirrorRequest request, ReferenceDataJobs<ReferenceDataMirrorJob> mirrorJobs,
			ReferenceDataMirrorCallback callback)
	{
		this.request = request;
		this.mirrorJobs = mirrorJobs;
		addCallback(callback);
	}

	public void addCallback(ReferenceDataMirrorCallback callback)
	{
		callbacks.add(callback);
	}

	public String getDescription()
	{
		return request.getDescription();
	}

	public Collection<ObjectToMirror> getObjects()
	{
		return request.getObjects();
	}

	public ReferenceDataLocation getSource()
	{
		return request.getSource();
	}

	public ReferenceDataLocation getTarget()
	{
		return request.getTarget();
	}

	public String getToken()
	{
		return token;
	}

	public boolean isMirroring(ObjectToMirror objectToMirror, ReferenceDataLocation target)
	{
		// The target is compared by reference, so an equal but distinct location object does not
		// match.
		return getObjects().contains(objectToMirror) && getTarget() == target;
	}

	private void moveToFinished()
	{
		mirrorJobs.lockForWrite();
		try
		{
			mirrorJobs.moveFromActiveToFinished(token);
		}
		finally
		{
			mirrorJobs.unlockForWrite();
		}
	}

	public void fireMirroredObject(ObjectToMirror objectToMirror)
	{
		for (ReferenceDataMirrorCallback callback : callbacks)
		{
			callback.onMirroredObject(objectToMirror);
		}
	}

	/**
	 * Moving to finished happens before notifying, so a callback that checks active jobs no longer
	 * finds this one.
	 */
	public void fireCompleted()
	{
		moveToFinished();
		for (ReferenceDataMirrorCallback callback : callbacks)
		{
			callback.onCompleted();
		}
	}

	public void fireCancelled()
	{
		moveToFinished();
		for (ReferenceDataMirrorCallback callback : callbacks)
		{
			callback.onCancelled();
		}
	}

	public void fireFailed(String message, Exception e)
	{
		moveToFinished();
		for (ReferenceDataMirrorCallback callback : callbacks)
		{
			callback.onFailed(message, e);
		}
	}
}
