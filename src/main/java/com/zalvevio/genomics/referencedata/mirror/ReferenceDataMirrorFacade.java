package com.zalvevio.genomics.referencedata.mirror;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Starts mirror jobs and tracks the active ones. getInstance returns a lazily created shared
 * instance tied to the shared workbench manager.
 */
public class ReferenceDataMirrorFacade
{

	private static ReferenceDataMirrorFacade instance;
	
	private final WorkbenchManager manager;

	private final ReferenceDataJobs<ReferenceDataMirrorJob> mirrorJobs =
			new ReferenceDataJobs<>();

	public ReferenceDataMirrorFacade(WorkbenchManager manager)
	{
		this.manager = manager;
	}

	public ReferenceDataMirrorFacade()
	{
		this(WorkbenchManager.getSharedInstance());
	}

	/**
	 * Request the mirroring of objects
	 * @param request what and from-where to what-location we should mirror
	 * @param callback where we can inspect the mirroring jobs status
	 * @return a response indicating what mirroring was done/started/already being done
	 * @throws ReferenceDataMirrorException if the mirroring request could not be initiated, 
	 * e.g., objects not present on source, or failure to check existence at a location
	 */
	public ReferenceDataMirrorResponse startMirroring(ReferenceDataMirrorRequest request,
			ReferenceDataMirrorCallback callback)
					throws ReferenceDataMirrorException
	{
		// we grab all objects being requested
		Collection<ObjectToMirror> all = request.getObjects();
		ReferenceDataLocation target = request.getTarget();
		
		// The presence checks run before the lock is taken, so they can be out of date by the time
		// active jobs are inspected.
		Collection<ObjectToMirror> notAlreadyPresent = selectNotPresent(all, target);
		if (notAlreadyPresent.isEmpty())
		{
			// then we're done - we don't need to do anything
			return ReferenceDataMirrorResponse.alreadyPresent();
		}
		
		// Only objects absent from the target are looked up on the source. A single object missing
		// there fails the whole request, and nothing is started.
		Collection<ObjectToMirror> missing = selectNotPresent(notAlreadyPresent, request.getSource());
		if (missing.size() > 0)
		{
			// we have an issue - we cannot mirror this
			throw new ReferenceDataMirrorException("Missing on source: " + missing);
		}
		// The write lock covers both the overlap check and the job registration. This stops two
		// requests from each seeing no overlap and starting duplicate jobs.
		mirrorJobs.lockForWrite();
		try
		{
			// check that none of our destination objects are being copied by an already active mirror
			Collection<ReferenceDataMirrorJob> activeJobs = mirrorJobs.getActiveJobs();
			ReferenceDataMirrorJob anyOverlappingActiveJob = null;
			Collection<ObjectToMirror> notAlreadyMirroring = new ArrayList<ObjectToMirror>(notAlreadyPresent.size());
			for (ObjectToMirror each : notAlreadyPresent)
			{
				boolean beingMirrored = false;
				for (ReferenceDataMirrorJob activeJob : activeJobs)
				{
					if (activeJob.isMirroring(each, target))
					{
						// Keeps the last matching job. When every object overlaps, the callback is
						// attached to that one job only, even if the objects are spread over
						// several jobs.
						anyOverlappingActiveJob = activeJob;
						beingMirrored = true;
					}
				}
				if (!beingMirrored)
				{
					notAlreadyMirroring.add(each);
				}
			}

			if (notAlreadyMirroring.isEmpty())
			{
				// already in action - just register a callback
				anyOverlappingActiveJob.addCallback(callback);
				String existingToken = anyOverlappingActiveJob.getToken();
				return ReferenceDataMirrorResponse.alreadyMirroring(existingToken); 
			}
			
			// The job covers only the objects that are neither present nor handled by another job.
			ReferenceDataMirrorRequest jobRequest = new ReferenceDataMirrorRequest(request.getDescription(),
					request.getSource(), target, notAlreadyMirroring);
			ReferenceDataMirrorJob newJob = new ReferenceDataMirrorJob(jobRequest, mirrorJobs, callback);
			String token = newJob.getToken();
			mirrorJobs.addJob(token, newJob);
			startMirroring(newJob);
			// Precedence of responses: an overlap wins over partial presence, and partial presence
			// wins over a plain start.
			if (anyOverlappingActiveJob != null)
			{
				return ReferenceDataMirrorResponse.startedSomeAlreadyMirroring(token);
			}
			if (notAlreadyPresent.size() < all.size())
			{
				return ReferenceDataMirrorResponse.startedSomeAlreadyPresent(token);
			}
			return ReferenceDataMirrorResponse.started(token);
		}
		finally
		{
			mirrorJobs.unlockForWrite();
		}
	}

	private Collection<ObjectToMirror> selectNotPresent(
			Collection<ObjectToMirror> objects, ReferenceDataLocation location)
			throws ReferenceDataMirrorException
	{
		ReferencePersistenceModelManager rpmm = ReferenceDataManagerFactory.getPersistenceModelManager();
		ReferenceModelLocation rml = ReferenceLocationTranslator.translateToReferenceModelLocation(location);
		ReferencePersistenceModel refModel = rpmm.getReferenceModel(rml);
		Collection<ObjectToMirror> result = new ArrayList<ObjectToMirror>();
		for (ObjectToMirror each : objects)
		{
			String[] pathSegments = each.getPathPlusName();
			try
			{
				if (!PersistenceUtil.existsObjectFromPath(pathSegments, refModel))
				{
					result.add(each);
				}
			}
			catch (PersistenceException e)
			{
				// Any persistence error aborts the whole check. The error names the object and the
				// location.
				throw new ReferenceDataMirrorException("Failed to check existence of " + each + " on " + location, e);
			}
		}
		return result;
	}

	private void startMirroring(ReferenceDataMirrorJob mirrorJob)
	{
		ReferenceDataMirrorProcess process = new ReferenceDataMirrorProcess(manager, mirrorJob);
		manager.getProcessManager().addProcess(process);
		process.start();
	}

	/**
	 * Determines if any of the objects to mirror are already being mirrored.
	 * @param request the objects to (potentially) mirror and their target
	 * @return true if any of these are currently being mirrored
	 */
	public boolean isCurrentlyMirroring(ReferenceDataMirrorRequest request)
	{
		mirrorJobs.lockForRead();
		try
		{
			Collection<ObjectToMirror> all = request.getObjects();
			ReferenceDataLocation target = request.getTarget();
			Collection<ReferenceDataMirrorJob> activeJobs = mirrorJobs.getActiveJobs();
			for (ReferenceDataMirrorJob activeJob : activeJobs)
			{
				for (ObjectToMirror each : all)
				{
					if (activeJob.isMirroring(each, target))
					{
						return true;
					}
				}
			}
			// if we didn't find any overlapping then we're not mirroring.
			return false;
		}
		finally
		{
			mirrorJobs.unlockForRead();
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ReferenceDataMirrorFacade getInstance()
	{
		if (instance == null)
		{
			instance = new ReferenceDataMirrorFacade();
		}
		return instance;
	}
	
}
