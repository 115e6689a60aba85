/*
 * Immutable outcome that can only be built through the three static factories, because the
 * constructor is private. A count is carried only by SUCCESS; STALE and CANCELLED always report 0,
 * so callers should read getNewItemCount only after checking getType.
 */
package com.zalvevio.genomics.base.referencedata.download;

/**
 * The outcome of recording a downloaded item in the downloaded references.
 */
public final class UpdateDownloadedReferencesResult {

	/** How the record went. */
	public enum Type {
		SUCCESS, STALE, CANCELLED
	}

	private final Type type;
	/**
	 * Meaningful only when type is SUCCESS; otherwise it is always 0.
	 */
	private final int newItemCount;

	private UpdateDownloadedReferencesResult(Type type, int newItemCount) {
		this.type = type;
		this.newItemCount = newItemCount;
	}

	/** Recorded; the element now has newItemCount items downloaded. */
	public static UpdateDownloadedReferencesResult updated(int newItemCount) {
		return new UpdateDownloadedReferencesResult(Type.SUCCESS, newItemCount);
	}

	/** The downloaded references changed meanwhile; nothing was recorded. */
	public static UpdateDownloadedReferencesResult stale() {
		return new UpdateDownloadedReferencesResult(Type.STALE, 0);
	}

	/**
	 * Recording was cancelled. Like stale, it carries a count of 0.
	 */
	public static UpdateDownloadedReferencesResult cancelled() {
		return new UpdateDownloadedReferencesResult(Type.CANCELLED, 0);
	}

	public Type getType() {
		return type;
	}

	public int getNewItemCount() {
		return newItemCount;
	}
}
