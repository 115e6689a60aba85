/*
 * Base process that runs a subclass's doRun, logs the outcome and records a termination reason.
 * Normal completion means finished normally, InterruptedException means cancelled, and any other
 * Exception means an error whose message is logged. Progress and description come from the shared
 * Activity, with progress scaled from a fraction to a whole percent, and log entries are appended
 * on the Swing event thread.
 */
package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.base.process.GeneralActivity;
import com.zalvevio.api.base.process.OutputReference;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;

import javax.swing.SwingUtilities;

public abstract class ReferenceDataProcess extends ClcProcess implements OutputReference {

	protected final Activity activity;
	private final AlgoLog algoLog;
	
	public ReferenceDataProcess(ApplicationContext applicationContext, Activity activity) {
		super(applicationContext);
		this.activity = activity;
		// An activity with no description gets "Starting", so getDescription does not begin as
		// null.
		if(activity.getCurrentActivity() == null) {
			activity.setCurrentActivity("Starting");
		}
		algoLog = new AlgoLog();
		algoLog.setName("Log");
	}
	
	public ReferenceDataProcess(ApplicationContext applicationContext) {
		this(applicationContext, new GeneralActivity());
	}
	
	protected abstract void doRun() throws InterruptedException, Exception;
	
	protected void addToLog(final String message) {
		SwingUtilities.invokeLater(() -> { algoLog.addEntry(message); });
	}
	
	@Override
	public final void run() {
		try {
			doRun();
			addToLog("Completed");
			setTerminationReason(ClcProcess.TerminationReason.FINISHED_NORMALLY);
		}
		catch(InterruptedException e) {
			addToLog("Cancelled");
			setTerminationReason(ClcProcess.TerminationReason.CANCELLED);
		}
		catch(Exception e) {
			addToLog(e.getMessage());
			setTerminationReason(ClcProcess.TerminationReason.ERROR_OCCURRED);
		}
		// Runs after every caught outcome and calls the inherited stop handling, bypassing the
		// overridden doStop below.
		indicateStopped();
	}
	
	@Override
	public int getProgress() {
		// Example: activity progress 0.456 becomes 45, because the cast truncates.
		return (int)(100*activity.getProgress());
	}
	
	@Override
	public String getDescription() {
		return activity.getCurrentActivity();
	}
	
	public String getDescToolTip() {
		return getDescription();
	}
	
	private void indicateStopped() {
		super.doStop();
	}
	
	@Override
	public void doStop() {
		// The activity is told to stop only when the recorded reason is already CANCELLED;
		// otherwise this does nothing.
		if(getTerminatedReason() == ClcProcess.TerminationReason.CANCELLED) {
			activity.stopProcess();
		}
	}
	
	@Override
	public boolean isStoppable() {
		return true;
	}
	
	public boolean isSuspendable() {
		return false;
	}
	
	public void cleanup() {
	}
	
	public AlgoLog getLogs(ApplicationContext appContext) {
		return algoLog;
	}
	
}
