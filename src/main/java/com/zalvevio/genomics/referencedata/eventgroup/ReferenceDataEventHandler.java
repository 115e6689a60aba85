package com.zalvevio.genomics.referencedata.eventgroup;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.referencedata.ReferenceDataEventGroup;
import com.zalvevio.api.clc.referencedata.ReferenceDataGroupedEventListener;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.ReferenceDataSetGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;

/**
 * Keeps track of listeners for various events and supports grouping several events into one per-thread event group.
 */
public class ReferenceDataEventHandler {
	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataEventHandler.class);

	private final ReadWriteLock listenersLock = new ReentrantReadWriteLock();
	private final Collection<ReferenceDataGroupedEventListener> listeners = new ArrayList<>();
	/**
	 * Each thread has its own current group, so nested starts on one thread share a group while
	 * other threads get separate ones.
	 */
	private final ThreadLocal<ReferenceDataEventGroupImpl> currentEventGroups = new ThreadLocal<>();

	/** Starts a new event group, or increments the start count of the current one. */
	public ReferenceDataEventGroup startOrIncrementEventGroup() {
		ReferenceDataEventGroupImpl referenceDataEventGroup = currentEventGroups.get();
		// A nested start only raises the count; listeners see onEventGroupStart once, for the
		// outermost start.
		if (referenceDataEventGroup != null) {
			referenceDataEventGroup.incrementStartCount();
			return referenceDataEventGroup;
		} else {
			ReferenceDataEventGroupImpl newGroup = new ReferenceDataEventGroupImpl();
			newGroup.incrementStartCount();
			// Set before listeners run, so events fired from onEventGroupStart on this thread join
			// this group instead of starting another.
			currentEventGroups.set(newGroup);

			for (ReferenceDataGroupedEventListener listener : copyListeners()) {
				listener.onEventGroupStart(newGroup);
			}

			return newGroup;
		}
	}

	/** Ends the current event group, or decrements its start count. */
	public void endOrDecrementEventGroup() {
		ReferenceDataEventGroupImpl group = currentEventGroups.get();
		// An end with no open group only logs; nothing is notified.
		if (group == null) {
			LOGGER.warn("Unbalanced start/stop of event group");
		} else {
			boolean last = group.decrementStartCount();
			if (last) {
				// Cleared before listeners run, so events fired from onEventGroupEnd open a new
				// group.
				currentEventGroups.remove();

				for (ReferenceDataGroupedEventListener listener : copyListeners()) {
					listener.onEventGroupEnd(group);
				}
			}
		}
	}

	/**
	 * Adds a new listener to this event handler.
	 * @param listener The new listener.
	 */
	public void addListener(ReferenceDataGroupedEventListener listener) {
		// The write lock excludes withListenersDo while it copies the list.
		Lock lock = listenersLock.writeLock();
		lock.lock();
		try {
			listeners.add(listener);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Removes a listener from this event handler.
	 * @param listener The listener to remove.
	 */
	public void removeListener(ReferenceDataGroupedEventListener listener) {
		Lock lock = listenersLock.writeLock();
		lock.lock();
		try {
			listeners.remove(listener);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Notifies all listeners that a reference data set group was added.
	 * @param parentGroup The parent group.
	 * @param newGroup The new group.
	 */
	public void notifyReferenceDataSetGroupAdded(ReferenceDataSetGroup parentGroup, ReferenceDataSetGroup newGroup) {
		withListenersDo((listener, eventGroup) -> listener.onReferenceDataSetGroupAdded(eventGroup, parentGroup, newGroup));
	}

	/**
	 * Notifies all listeners that a reference data set was added.
	 * @param ancestorGroup The group.
	 * @param referenceDataSet The reference data set.
	 */
	public void notifyReferenceDataSetAdded(ReferenceDataSetGroup ancestorGroup, ReferenceDataSet referenceDataSet) {
		withListenersDo((listener, eventGroup) -> listener.onReferenceDataSetAdded(eventGroup, ancestorGroup, referenceDataSet));
	}

	/**
	 * Notifies all listeners that a reference data set was removed.
	 * @param referenceDataSet The reference data set.
	 */
	public void notifyReferenceDataSetRemoved(ReferenceDataSet referenceDataSet) {
		withListenersDo((listener, eventGroup) -> listener.onReferenceDataSetRemoved(eventGroup, referenceDataSet));
	}

	/**
	 * Notifies all listeners that a reference data set was updated.
	 * @param referenceDataSet The reference data set.
	 */
	public void notifyReferenceDataSetUpdated(ReferenceDataSet referenceDataSet) {
		withListenersDo((listener, eventGroup) -> listener.onReferenceDataSetUpdated(eventGroup, referenceDataSet));
	}

	/**
	 * Notifies all listeners that a reference data location has become available.
	 * @param location The reference data location.
	 */
	public void notifyReferenceDataLocationAvailable(ReferenceDataLocation location) {
		withListenersDo((listener, eventGroup) -> listener.onReferenceDataLocationAvailable(eventGroup, location));
	}

	/**
	 * Notifies all listeners that a reference data location has become unavailable.
	 * @param location The reference data location.
	 */
	public void notifyReferenceDataLocationUnavailable(ReferenceDataLocation location) {
		withListenersDo((listener, eventGroup) -> listener.onReferenceDataLocationUnavailable(eventGroup, location));
	}

	private void withListenersDo(ListenerAction action) {
		// Every notification runs inside a group. A lone notification produces start, event, end;
		// inside an outer group it simply joins. The finally block ends the group even when a
		// listener throws.
		ReferenceDataEventGroup eventGroup = startOrIncrementEventGroup();
		try {
			// Dispatch uses a copy taken under the read lock, so listeners may add or remove
			// listeners meanwhile; the change applies from the next event.
			for (ReferenceDataGroupedEventListener listener : copyListeners()) {
				action.invoke(listener, eventGroup);
			}
		} finally {
			endOrDecrementEventGroup();
		}
	}

	private Collection<ReferenceDataGroupedEventListener> copyListeners() {
		Lock lock = listenersLock.readLock();
		lock.lock();
		try {
			return new ArrayList<>(listeners);
		} finally {
			lock.unlock();
		}
	}

	/** Interface for an invocation of a listener. */
	private interface ListenerAction {
		void invoke(ReferenceDataGroupedEventListener listener, ReferenceDataEventGroup eventGroup);
	}
}
