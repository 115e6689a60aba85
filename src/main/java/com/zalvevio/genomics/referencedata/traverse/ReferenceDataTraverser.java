/*
 * Walks a reference persistence container depth-first. Each object holder goes to a Visitor, and
 * each child folder is reported to it after that folder's contents have been walked. The walk runs
 * either on the calling thread or, through traverseAsync, on a new thread whose outcome reaches a
 * callback as completed, cancelled or failed. The Activity gets the name of the folder being
 * walked and its checkStop is called before each entry.
 */
package com.zalvevio.genomics.referencedata.traverse;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.free.datatypes.lazyreference.ClcObjectHolder;

import java.util.Iterator;

import org.slf4j.Logger;

public class ReferenceDataTraverser {

	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataTraverser.class);

	private final ReferencePersistenceContainer persistenceContainer;
	private final Activity activity;
	private final Visitor visitor;

	public ReferenceDataTraverser(ReferencePersistenceContainer persistenceContainer, Activity activity, Visitor visitor) {
		this.persistenceContainer = persistenceContainer;
		this.activity = activity;
		this.visitor = visitor;
	}

	public void traverse() throws ReferenceDataTraverseException, InterruptedException {
		try {
			traverse(persistenceContainer);
		}
		catch(PersistenceException e) {
			// Persistence failures from any depth of the recursion are wrapped once here, named
			// after the top container rather than the nested folder that failed.
			throw new ReferenceDataTraverseException("Persistence error determining size of " + persistenceContainer.getName(), e);
		}
	}

	/**
	 * Folders are handled post-order: a child container's whole subtree is visited before
	 * traversedFolder is called for it, and the root container itself never gets traversedFolder.
	 */
	private void traverse(PersistenceContainer pc) throws PersistenceException, InterruptedException {
		// Status text is overwritten at each level and not restored after returning from a child,
		// so it shows the last folder entered.
		activity.setCurrentActivity("Traversing " + pc.getName());
		Iterator<PersistenceStructure> iterator = pc.list();
		while(iterator.hasNext()) {
			// Checked once per entry, folders included, so a stop is noticed between items but not
			// during a visitor call.
			activity.checkStop();
			PersistenceStructure ps = iterator.next();
			if(ps instanceof PersistenceContainer) {
				PersistenceContainer childPc = (PersistenceContainer)ps;
				traverse(childPc);
				visitor.traversedFolder(childPc);
			}
			else if(ps instanceof ClcObjectHolder) {
				ClcObjectHolder oh = (ClcObjectHolder)ps;
				visitor.accept(oh);
			}
			else {
				// Entries that are neither containers nor object holders are skipped and logged
				// only at debug level.
				LOGGER.debug("Unexpected kind of object " + ps + ", skipping");
			}
		}
	}

	/**
	 * Convenience wrapper that builds a one-shot traverser and runs it synchronously on the
	 * caller's thread.
	 */
	public static void traverse(ReferencePersistenceContainer container, Activity activity, Visitor visitor) throws ReferenceDataTraverseException, InterruptedException {
		ReferenceDataTraverser traverser = new ReferenceDataTraverser(container, activity, visitor);
		traverser.traverse();
	}

	/**
	 * Visitor methods run on the traversing thread, which under traverseAsync is the new worker
	 * thread, not the caller's.
	 */
	public interface Visitor {
		public void traversedFolder(PersistenceContainer pc);
		public void accept(ClcObjectHolder oh);
	}

	public interface ReferenceDataTraverserCallback {

		public void onCompleted();

		public void onCancelled();

		public void onFailed(Exception e);

	}

	/**
	 * Returns at once with no handle to the thread, so the outcome arrives only through the
	 * callback; the thread is named after the container.
	 */
	public static void traverseAsync(ReferencePersistenceContainer container, Activity activity, Visitor visitor, ReferenceDataTraverserCallback callback) {
		TraverseRunnable runnable = new TraverseRunnable(container, activity, visitor, callback);
		Thread t = new Thread(runnable, "traverse-" + container.getName());
		t.start();
	}

	private static class TraverseRunnable implements Runnable {

		private final ReferencePersistenceContainer container;
		private final Activity activity;
		private final Visitor visitor;
		private final ReferenceDataTraverserCallback callback;

		public TraverseRunnable(ReferencePersistenceContainer container, Activity activity, Visitor visitor, ReferenceDataTraverserCallback callback) {
			this.container = container;
			this.activity = activity;
			this.visitor = visitor;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				traverse(container, activity, visitor);
				callback.onCompleted();
			}
			catch(InterruptedException e) {
				callback.onCancelled();
			}
			catch(ReferenceDataTraverseException e) {
				callback.onFailed(e);
			}
		}

	}

}
