/*
 * Measures a reference data container by traversing it with a visitor that adds up file sizes and
 * counts the folders and files it passes. determineSize runs the traversal on the calling thread
 * and returns the totals, wrapping traversal errors in a size exception. determineSizeAsync hands
 * the same kind of visitor to the traverser together with an adapter, which reads the visitor's
 * totals when the traversal completes and forwards cancellation and failure unchanged.
 */
package com.zalvevio.genomics.referencedata.size;

import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.free.datatypes.lazyreference.ClcObjectHolder;
import com.zalvevio.genomics.referencedata.traverse.ReferenceDataTraverseException;
import com.zalvevio.genomics.referencedata.traverse.ReferenceDataTraverser;

/**
 * determines the size of a given reference data container. 
 *
 */
public class ReferenceDataContainerSizeDeterminer {

	/**
	 * Traversal errors are wrapped with the container's name, while InterruptedException passes
	 * through unwrapped to the caller.
	 */
	public static ReferenceDataContainerSize determineSize(ReferencePersistenceContainer container, Activity activity) throws InterruptedException, ReferenceDataContainerSizeException {
		DetermineSizeVisitor visitor = new DetermineSizeVisitor();
		try {
			ReferenceDataTraverser.traverse(container, activity, visitor);
		} catch (ReferenceDataTraverseException e) {
			throw new ReferenceDataContainerSizeException("Error computing size of " + container.getName(), e);
		}
		return visitor.getSize();
	}
	
	public static void determineSizeAsync(ReferencePersistenceContainer container, Activity activity, ReferenceDataContainerSizeCallback callback) {
		DetermineSizeVisitor visitor = new DetermineSizeVisitor();
		SizeCallbackAsTraverseCallback traverseCallback = new SizeCallbackAsTraverseCallback(callback, visitor);
		// The visitor and the adapter share one instance, so onCompleted reads the totals that the
		// traversal built up.
		ReferenceDataTraverser.traverseAsync(container, activity, visitor, traverseCallback);
	}
	
	
	public static class DetermineSizeVisitor implements ReferenceDataTraverser.Visitor {
		private long sizeInBytes = 0;
		private int folderCount = 0;
		private int fileCount = 0;
		
		
		@Override
		public void traversedFolder(PersistenceContainer pc) {
			++folderCount;
		}

		@Override
		public void accept(ClcObjectHolder oh) {
			long fileSize = oh.getFileSize();
			// Bytes are summed in a long, so large totals do not overflow, while the counts are
			// ints.
			sizeInBytes += fileSize;
			++fileCount;
		}
		
		/**
		 * Builds a new snapshot on each call, so calling it before the traversal ends gives
		 * partial totals.
		 */
		public ReferenceDataContainerSize getSize() {
			return new ReferenceDataContainerSize(sizeInBytes, folderCount, fileCount);
		}
	}
	
	private static class SizeCallbackAsTraverseCallback implements ReferenceDataTraverser.ReferenceDataTraverserCallback {

		private final ReferenceDataContainerSizeCallback callback;
		private final DetermineSizeVisitor visitor;
		
		public SizeCallbackAsTraverseCallback(ReferenceDataContainerSizeCallback callback, DetermineSizeVisitor visitor) {
			this.callback = callback;
			this.visitor = visitor;
		}
		
		@Override
		public void onCompleted() {
			ReferenceDataContainerSize size = visitor.getSize();
			callback.onSizeComputed(size);
		}

		@Override
		public void onCancelled() {
			callback.onCancelled();
		}

		@Override
		public void onFailed(Exception e) {
			callback.onFailed(e);
		}
	}
}
