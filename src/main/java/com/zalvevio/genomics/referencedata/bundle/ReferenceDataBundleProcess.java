/*
 * Runs a bundle job as a process. The constructor wraps the job in a bundler subclass that shares
 * the process's activity, and doRun hands control to that bundler. The tooltip shows the object
 * currently being bundled when there is one. Each object's copy is logged before it starts, then
 * again as copied or skipped, depending on the boolean the parent bundler returns.
 */
package com.zalvevio.genomics.referencedata.bundle;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.util.ReferenceDataProcess;

/**
 * Process that creates a bundle and logs each object being copied.
 *
 */
class ReferenceDataBundleProcess extends ReferenceDataProcess {

	private final ReferenceDataBundler bundler;


	public ReferenceDataBundleProcess(ApplicationContext applicationContext, ReferenceDataBundleJob bundleJob) {
		super(applicationContext);

		this.bundler = new LoggingBundler(applicationContext, bundleJob);

		activity.setCurrentActivity("Creating bundle " + bundleJob.getBundleName());
	}


	@Override
	protected void doRun() throws InterruptedException, Exception {
		bundler.run();
	}


	@Override
	public String getDescToolTip() {

		ObjectToBundle currentlyBundling = bundler.getCurrentlyBundling();
		// Falls back to the default tooltip when the bundler reports no current object.
		if (currentlyBundling != null) {
			return "Bundling " + currentlyBundling.getName();
		}

		return super.getDescToolTip();
	}


	/**
	 * An inner class, so it can write to the enclosing process's log and pass the process's
	 * activity to its parent constructor.
	 */
	private class LoggingBundler extends ReferenceDataBundler {

		public LoggingBundler(ApplicationContext applicationContext, ReferenceDataBundleJob bundleJob) {
			super(applicationContext, bundleJob, ReferenceDataBundleProcess.this.activity);
		}

		@Override
		protected boolean bundleObject(ReferencePersistenceModelManager rpmm, ReferencePersistenceModel targetPm, ObjectToBundle each, Activity subActivity) throws InterruptedException, Exception {

			ReferenceDataBundleProcess.this.addToLog("Copying " + each.getName() + "...");
			boolean bundled = super.bundleObject(rpmm, targetPm, each, subActivity);
			if (bundled) {
				ReferenceDataBundleProcess.this.addToLog("Copied " + each.getName());
			} else {
				ReferenceDataBundleProcess.this.addToLog("Skipped " + each.getName());
			}

			return bundled;
		}

	}

}
