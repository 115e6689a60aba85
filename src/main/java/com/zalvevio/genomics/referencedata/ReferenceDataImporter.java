/*
 * Runs one import of a downloaded reference data file as a stoppable background process. It hands
 * the file to the persistence model manager and reports progress, logs and the id of the created
 * object. The constructor writes the import description to the log and sets the shared activity to
 * 0.1 before anything runs. run then does the insert under a child activity. Whatever the outcome,
 * run sets progress to 1.0, decrements the shared counter and stops the process, so the counter
 * drops once per run.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.base.process.OutputReference;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.base.util.Null;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataFile;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Icon;

class ReferenceDataImporter extends ClcProcess implements OutputReference {
	/**
	 * Holds the created structure's id at index 0 and its name at index 1. It is set to two nulls
	 * on cancellation and is not assigned when persistence fails.
	 */
	private String[] importResult;

	private final File downloadedFile;
	private final DownloadedReferenceData referenceData;
	private final Activity activity;
	private final ReferencePersistenceModelManager modelManager;
	private final ReferenceModelLocation location;
	private final AlgoLog log;
	/**
	 * Counter shared with the caller. It is decremented in the finally block, so it also drops
	 * when run exits through an exception that is not caught here.
	 */
	private final AtomicInteger count;
	private final OnlineReferenceDataFile toDownload;
	private final OnlineReferenceDataDownloadCallback callback;

	ReferenceDataImporter(ApplicationContext applicationContext, File downloadedFile, DownloadedReferenceData referenceData,
			ReferencePersistenceModelManager modelManager, Activity activity, ReferenceModelLocation location, AtomicInteger count,
			OnlineReferenceDataFile toDownload, OnlineReferenceDataDownloadCallback callback) {
		super(applicationContext, "Importing " + downloadedFile.getName());
		this.downloadedFile = downloadedFile;
		this.referenceData = referenceData;
		this.modelManager = modelManager;
		this.activity = activity;
		this.location = location;
		this.count = count;
		this.log = new AlgoLog();
		this.toDownload = toDownload;
		this.callback = callback;

		initActivity();
	}

	private void initActivity() {
		String act = getImportDescription();
		log.addEntry(act);
		activity.setCurrentActivity(act);
		activity.setProgress(0.1);
	}

	private String getImportDescription() {
		String act = "Import " + downloadedFile.getName();
		if (location == ReferenceModelLocation.LOCAL) {
			act += " locally";
		} else {
			act += " on server";
		}
		return act;
	}

	String getImportedFileName() {
		// Index 1 is the persisted name; after a cancellation that entry is null, so null is
		// returned.
		return Null.isEmpty(importResult) ? null : importResult[1];
	}

	@Override
	public void run() {
		try {
			String yamlName = toDownload.getName();
			String path = referenceData.getPath();
			// The insert reports through a child activity weighted 0.9, on top of the 0.1 set at
			// construction.
			Activity importActivity = activity.getChildActivity(0.9);
			PersistenceStructure imported = modelManager.insertNewReferenceFile(downloadedFile, path, importActivity, location, yamlName);
			importResult = new String[] { imported.getId(), imported.getName() };
			// The callback is told only after the insert returned a structure, so cancelled or
			// failed imports never reach it.
			callback.notifyImported(toDownload);

			setTerminationReason(TerminationReason.FINISHED_NORMALLY);
		} catch (InterruptedException e) {
			importResult = new String[] { null, null };

			setTerminationReason(TerminationReason.CANCELLED);
			return;
		} catch (PersistenceException e) {
			log.addEntry(e.getLocalizedMessage());

			setTerminationReason(TerminationReason.ERROR_OCCURRED);
			return;
		} finally {
			// Progress is forced to 1.0 on cancellation and error as well, so the reported
			// progress always ends at 100.
			activity.setProgress(1.0);
			count.decrementAndGet();
			doStop();
		}
	}

	@Override
	public Icon getIcon() {
		return new DefaultClcIcon("actions/import_tracks");
	}

	@Override
	public void cleanup() {
		// Nothing to do
	}

	@Override
	public List<String> getOutputReferences(ApplicationContext appContext) {
		// Cancellation stores a null id, and this check keeps the list empty in that case; a
		// successful import gives a one-element list.
		if (!Null.isEmpty(importResult) && importResult[0] != null) {
			return CreateList.of(importResult[0]);
		}
		return CreateList.of();
	}

	@Override
	public AlgoLog getLogs(ApplicationContext appContext) {
		return log;
	}

	@Override
	public int getProgress() {
		// Activity progress is a fraction, so 0.1 reports as 10 and 1.0 as 100.
		return (int) (activity.getProgress() * 100);
	}

	@Override
	public String getDescription() {
		return activity.getCurrentActivity();
	}

	@Override
	public String getDescToolTip() {
		return getImportDescription();
	}

	@Override
	public boolean isStoppable() {
		return true;
	}

	@Override
	public boolean isSuspendable() {
		return false;
	}
}
