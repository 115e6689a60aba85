/*
 * Runs an import or export job through run(), which calls the subclass's doRun and routes the
 * outcome. A cancel is logged at info level and passed to fireCancelled. Any other exception is
 * logged as a warning and passed to fireFailed. Both are rethrown, and fireCompleted fires only
 * when doRun returns normally. The three hooks do nothing unless a subclass overrides them.
 * Progress goes to one shared Activity, and log messages go only to registered log listeners.
 */
package com.zalvevio.genomics.referencedata.importexport;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.GeneralActivity;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;

public abstract class ReferenceDataImportExportBase {
	
	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataImportExportBase.class);

	protected final Activity activity;
	private final Collection<LogListener> logListeners = new ArrayList<>();

	protected ReferenceDataImportExportBase(Activity activity) {
		this.activity = activity;
	}
	
	protected ReferenceDataImportExportBase() {
		// With no activity given, the job gets a new GeneralActivity of its own.
		this(new GeneralActivity());
	}

	public abstract String getTitle();

    protected void fireCompleted() {}
    
    protected void fireCancelled() {}
    
    protected void fireFailed(String message, Exception e) {}
    
    protected void log(String message) {
    	
    	// Messages reach only the listeners, not LOGGER, so with no listener registered they are
    	// dropped.
    	for (LogListener logListener : logListeners) {
			logListener.onLog(message);
		}
    }
	
	public void run() throws InterruptedException, Exception {
		
		try {
			doRun();
		} catch (InterruptedException e) {
			// InterruptedException is caught first because it is also an Exception and would
			// otherwise be handled as a failure.
			LOGGER.info("Cancelled " + getTitle(), e); // Log the exception and re-throw it.
			fireCancelled();
			throw e;
		} catch (Exception e) {
			
			LOGGER.warn("Failed " + getTitle(), e); // Log the exception and re-throw it.
			// For example, a message "disk full" becomes "Failed: disk full"; a null message
			// becomes "Failed: null".
			fireFailed("Failed: " + e.getMessage(), e);
			throw e;
		}
		fireCompleted();
	}

	protected abstract void doRun() throws InterruptedException, Exception;
	
	public Activity getActivity() {
		return activity;
	}
	
	public void addLogListener(LogListener listener) {
		logListeners.add(listener);
	}
	
	public void removeLogListener(LogListener listener) {
		logListeners.remove(listener);
	}
	
	public static interface LogListener {
		
		void onLog(String message);
	}
}
