/*
 * Collects every object held under a persistence container by walking its subfolders depth first.
 * Each object becomes an ObjectToBundle with its name, its URL and the folder names between the
 * starting container and the object. One stack of folder names is shared through the recursion: a
 * name is pushed before descending and popped after, so each recorded path is a copy of the stack
 * at that moment. Entries named Metadata are skipped along with everything inside them.
 * Persistence failures are wrapped in the bundle exception.
 */
package com.zalvevio.genomics.referencedata.bundle;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.free.datatypes.lazyreference.ClcObjectHolder;
import com.zalvevio.progene.refdata.ReferenceDataItemLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;

/**
 * Helper class to collect objects (i.e. actual objects, not folders) under a container.
 *
 */
class ObjectToBundleHelper {


	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ObjectToBundleHelper.class);


	/**
	 * @return all the objects under the container, recursively, not including the container itself
	 */
	public static Collection<ObjectToBundle> getRootedInExclusive(PersistenceContainer container) throws ReferenceDataBundleException {

		Stack<String> pathStack = new Stack<String>();
		Collection<ObjectToBundle> result = new ArrayList<ObjectToBundle>();

		try {
			traverse(container, pathStack, result);
		} catch (PersistenceException e) {
			throw new ReferenceDataBundleException(
				"Failed to traverse " + container.getName() + ": " + e.getMessage(), e);
		}

		return result;
	}


	private static void traverse(
		PersistenceContainer container, Stack<String> pathStack, Collection<ObjectToBundle> result) throws PersistenceException {

		Iterator<PersistenceStructure> iterator = container.list();
		while (iterator.hasNext()) {
			PersistenceStructure ps = iterator.next();

			if (isExclude(ps)) {
				continue;
			}

			if (ps instanceof PersistenceContainer) {
				PersistenceContainer childContainer = (PersistenceContainer) ps;
				pathStack.push(childContainer.getName());
				traverse(childContainer, pathStack, result);
				pathStack.pop();

			} else if (ps instanceof ClcObjectHolder) {
				ClcUrlBean urlBean = ReferenceDataItemLoader.getUrlBean(((ClcObjectHolder) ps).getClcObject());

				String name = urlBean.getName();
				String url = urlBean.getUrl();
				// The stack is copied because it keeps changing after this object is recorded; for
				// an object inside subfolders A then B under the starting container the path is
				// [A, B], and the starting container's own name never appears.
				List<String> path = new ArrayList<String>(pathStack);
				result.add(new ObjectToBundle(name, url, path));

			} else {
				LOGGER.debug("Skipping " + ps + " in " + container);
			}
		}
	}

	/**
	 * Exclude auxiliary objects.
	 */
	private static boolean isExclude(PersistenceStructure ps) {

		String name = ps.getName();
		if ("Metadata".equals(name)) {
			return true;
		}

		return false;
	}


}
