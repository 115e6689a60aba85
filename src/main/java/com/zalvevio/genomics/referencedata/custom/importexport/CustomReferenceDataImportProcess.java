/*
 * Runs a custom data set import job as a background process. The constructor wraps the job in an
 * importer that shares the process's activity, and doRun hands control to it. Each importer log
 * message is also copied into the process log.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.genomics.referencedata.util.ReferenceDataProcess;

/**
 * Process to import a custom data set into a data location.
 */
class CustomReferenceDataImportProcess extends ReferenceDataProcess {

	private final CustomReferenceDataImporter importer;

	public CustomReferenceDataImportProcess(ApplicationContext applicationContext, CustomReferenceDataImportJob importJob) {
		super(applicationContext);
		importer = new LoggingCustomReferenceDataImporter(importJob);
		activity.setCurrentActivity(importJob.getTitle());
	}

	@Override
	protected void doRun() throws InterruptedException, Exception {
		importer.run();
	}

	private class LoggingCustomReferenceDataImporter extends CustomReferenceDataImporter {

		public LoggingCustomReferenceDataImporter(CustomReferenceDataImportJob importJob) {
			super(importJob, activity);
		}

		@Override
		protected void log(String message) {
			super.log(message);
			// Runs after the importer's own logging, so each message lands in both places.
			addToLog(message);
		}
	}
}
