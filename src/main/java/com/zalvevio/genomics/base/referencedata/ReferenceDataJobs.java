/*
 * Keeps two insertion-ordered maps from token to job, one for active jobs and one for finished
 * ones. Both sit behind a single ReentrantReadWriteLock that callers take and release around each
 * use. A job is added as active and moved to finished when it ends. It may later be moved back to
 * active. Each move takes the job out of one map before putting it into the other, so a move never
 * leaves a token in both maps. Lookups by predicate scan a map in order and return the token of
 * the last match.
 */
package com.zalvevio.genomics.base.referencedata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Predicate;

/**
 * The jobs of one kind by token: those running and those finished. Callers bracket their use with
 * the read or write lock; the maps themselves are not synchronized.
 */
public class ReferenceDataJobs<T> {

	/**
	 * Any number of readers can hold the read lock together, while the write lock is exclusive.
	 * Unlocking without a matching lock on the same thread throws IllegalMonitorStateException.
	 */
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	/**
	 * A LinkedHashMap keeps tokens in the order they were first put in. Putting a token that is
	 * already present replaces its job but keeps its place.
	 */
	private final Map<String, T> activeJobs = new LinkedHashMap<>();
	private final Map<String, T> finishedJobs = new LinkedHashMap<>();

	public void lockForRead() {
		lock.readLock().lock();
	}

	public void unlockForRead() {
		lock.readLock().unlock();
	}

	public void lockForWrite() {
		lock.writeLock().lock();
	}

	public void unlockForWrite() {
		lock.writeLock().unlock();
	}

	public void addJob(String token, T job) {
		// A token that is already active has its job replaced.
		activeJobs.put(token, job);
	}

	public Collection<T> getActiveJobs() {
		// Returns a copy, so the caller can keep using it after releasing the lock while the map
		// changes.
		return new ArrayList<>(activeJobs.values());
	}

	public T lookupActiveJob(String token) {
		return activeJobs.get(token);
	}

	public T lookupFinishedJob(String token) {
		return finishedJobs.get(token);
	}

	/**
	 * A token not among the active jobs is left alone.
	 */
	public void moveFromActiveToFinished(String token) {
		// remove returns null for an unknown token, and in that case nothing goes into the
		// finished map.
		T job = activeJobs.remove(token);
		if (job != null) {
			finishedJobs.put(token, job);
		}
	}

	public void moveFromFinishedBackToActive(String token) {
		T job = finishedJobs.remove(token);
		// Goes to the end of the active map, so a job moved back counts as the newest there.
		if (job != null) {
			activeJobs.put(token, job);
		}
	}

	/**
	 * The token of the newest active job the predicate accepts, or null.
	 */
	public String getTokenForActiveJobSatisfying(Predicate<? super T> predicate) {
		return newestSatisfying(activeJobs, predicate);
	}

	/**
	 * The token of the newest finished job the predicate accepts, or null.
	 */
	public String getTokenForFinishedJobSatisfying(Predicate<? super T> predicate) {
		return newestSatisfying(finishedJobs, predicate);
	}

	/** The jobs are kept in the order they were put in; the last one accepted is the newest. */
	private static <T> String newestSatisfying(Map<String, T> jobs, Predicate<? super T> predicate) {
		String newest = null;
		// Scans every entry rather than stopping at the first match. With tokens a, b and c in
		// that order and a predicate that accepts a and c, newest becomes a and then c, so c is
		// returned. An empty map or no match leaves null.
		for (Map.Entry<String, T> each : jobs.entrySet()) {
			if (predicate.test(each.getValue())) {
				newest = each.getKey();
			}
		}
		return newest;
	}
}
