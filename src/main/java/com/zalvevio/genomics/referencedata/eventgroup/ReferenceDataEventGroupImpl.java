/*
 * A nestable event-group token. Each start increments a counter and each end decrements it, and
 * the group is finished when the count returns to zero. Every instance takes a sequential index
 * from a shared atomic counter, which is used only by toString. Equality is by identity.
 */
package com.zalvevio.genomics.referencedata.eventgroup;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.referencedata.ReferenceDataEventGroup;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;

class ReferenceDataEventGroupImpl implements ReferenceDataEventGroup {
	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataEventGroupImpl.class);

	private static final AtomicInteger CURRENT_INDEX = new AtomicInteger();

	private int startCount = 0;
	/**
	 * The first instance gets 1, and the atomic counter keeps indexes distinct across threads.
	 */
	private final int index = CURRENT_INDEX.incrementAndGet();

	public void incrementStartCount() {
		startCount++;
	}

	/**
	 * Decrements the start-count of this event group.
	 * @return True if the count is now zero.
	 */
	public boolean decrementStartCount() {
		startCount--;
		// An unbalanced end leaves the count negative, for example -1. It only logs a warning and
		// returns false.
		if (startCount < 0) {
			LOGGER.warn("Start-count below zero (" + startCount + ")");
		}
		return startCount == 0;
	}

	@Override
	public int hashCode() {
		// Object identity, so two groups are equal only if they are the same instance.
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public String toString() {
		String s = "event-group-" + index;
		// The count is appended only when the group is nested, for example "event-group-3 (start
		// count 2)".
		if (startCount > 1) {
			s += " (start count " + startCount + ")";
		}
		return s;
	}
}
