/*
 * Builds cached thread pools whose threads are daemons, named after the given text plus a running
 * number.
 */
package com.zalvevio.genomics.base.referencedata.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executors for reference data work, on named daemon threads so that they never keep the
 * application alive.
 */
public final class ReferenceDataExecutors {

	private ReferenceDataExecutors() {
	}

	public static ExecutorService create(String name) {
		// There is one counter per pool, so a pool named "x" names its threads x-1, x-2 and so on
		// in creation order. Two pools with the same name repeat these numbers.
		AtomicInteger count = new AtomicInteger();
		return Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		});
	}
}
