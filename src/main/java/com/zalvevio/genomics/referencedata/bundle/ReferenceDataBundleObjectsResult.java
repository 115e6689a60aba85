package com.zalvevio.genomics.referencedata.bundle;

import java.util.Collection;

/**
 * A result that knows which objects were bundled.
 *
 */
public interface ReferenceDataBundleObjectsResult extends ReferenceDataBundleResult {

	public static interface BundledObject {

		/**
		 * @return the bundled object that was copied
		 */
		public ObjectToBundle getObjectToBundle();


		/**
		 * @return the location of the copy of the object requested.
		 */
		public String getBundledUrl();
	}


	/**
	 * Includes objects that were already present as well as newly copied ones, each with its
	 * bundled URL.
	 */
	public Collection<? extends BundledObject> getBundledObjects();
}
