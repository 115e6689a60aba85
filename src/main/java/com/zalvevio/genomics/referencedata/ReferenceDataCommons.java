package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.api.server.facade.impl.ServerFacadeImpl;
import com.zalvevio.api.server.facade.model.login.LoginManager;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFacade;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;
import com.zalvevio.progene.refdata.ReferenceDataItemLoader;
import com.zalvevio.progene.refdata.ReferenceDataItemLoaderException;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceUrlUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class ReferenceDataCommons {
	
	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataCommons.class);
	
	public static final char PATH_SEPARATOR_CHAR = '/';
	public static final String PATH_SEPARATOR = Character.toString(PATH_SEPARATOR_CHAR);
	public static final String ROLE_LABEL = "Workflow role";
	public static final String ITEMS_LABEL = "Item(s)";
	public static final String CONTAINER_LABEL_LOWER_CASE = "folder";
	public static final String CONTAINER_LABEL_CAPITALIZED = StringUtils.capitalize(CONTAINER_LABEL_LOWER_CASE);
	public static final String DELETE_MUST_BE_ADMIN_TOOLTIP_TEXT = "Deleting requires administrative privileges";

	/**
	 * Splits on '/' only. Backslashes and other separators stay inside the parts.
	 */
	public static List<String> splitPath(String path) {
		return StringTools.splitAsList(path, PATH_SEPARATOR_CHAR);
	}

	/**
	 * Question asked: Are all these element items in the same folder of the Biomedical
	 * Reference Data contribution?
	 * @param items Collection of ElementItem
	 * @return true if all the supplied element items are in the same folder
	 */
	public static boolean isBiomedicalReferenceUrlSameElement(Collection<ElementItem> items) {
		// Collects each item's parent path. A true result needs exactly one distinct entry, so an
		// empty collection gives false.
		Set<String> distinctParentPaths = new HashSet<>();
		for (ElementItem item : items) {
			String url = item.getUrl();
			if (!isBiomedicalReferenceUrl(url)) {
				// Some external data
				return false;
			}

			String name = item.getName();
			// The URL is expected to end with the item's name, and trimming that many characters
			// leaves the parent. For example, url "a/b/c" with name "c" gives "a/b/".
			String parentPath = url.substring(0, url.length() - name.length());
			distinctParentPaths.add(parentPath);
		}
		return distinctParentPaths.size() == 1;
	}

	/**
	 * Question asked: Is the URL part of the Biomedical Reference Data contribution,
	 * i.e. is it a (local or server) reference URL that is neither in a bundle
	 * nor below Genomes?
	 * @param url might be part of the BMRD
	 * @return true if the contribution is part of Biomedical Reference Data
	 */
	public static boolean isBiomedicalReferenceUrl(String url) {
		if (!WorkflowReferenceUrlUtils.isReferenceUrl(url)) {
			return false;
		}

		if (ReferenceDataBundleFacade.isInBundle(url)) {
			return false;
		}

		// This is a plain substring test, so "Genomes" anywhere in the URL excludes it, not only
		// as a folder name.
		if (url.contains("Genomes")) {
			// Found below Genomes
			return false;
		}
		
		return true;
	}

	/**
	 * Are all elements available on the desired data location?
	 * @param elementItems
	 * @param location
	 * @return true if all elements are available
	 */
	public static boolean areItemsAvailable(Collection<ElementItem> elementItems, ReferenceDataLocation location) {
		for (ElementItem elementItem : elementItems) {
			if (!isItemAvailable(elementItem, location)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Is the element available on the desired data location?
	 * @param elementItem
	 * @param location
	 * @return true if the element is available
	 */
	public static boolean isItemAvailable(ElementItem elementItem, ReferenceDataLocation location) {

		final String name = elementItem.getName();
		final String urlOnElement = elementItem.getUrl();
		
		switch (location) {
		// Biomedical reference URLs count as available for cloud-from-local without any lookup.
		// Anything else must resolve locally.
		case CLOUD_FROM_LOCAL:
			if (isBiomedicalReferenceUrl(urlOnElement)) {
				return true;
			}
			return isItemAvailable(elementItem, ReferenceDataLocation.LOCAL);
		case CLOUD_FROM_SERVER:
			// Cloud-from-server relies on the data being present on the server, so it is answered
			// by the server check.
			ReferenceDataLocation.assumeCloudFromServerMustHaveReferenceDataOnServer();
			return isItemAvailable(elementItem, ReferenceDataLocation.SERVER);
		default:
			// Local and server behave the same way
			final String url;
			// Reference URLs are rewritten for the requested location before loading. Other URLs
			// are used only if they already point at that location.
			if (WorkflowReferenceUrlUtils.isReferenceUrl(urlOnElement)) {
				// Convert to appropriate URL
				url = WorkflowReferenceUrlUtils.getUrlOnLocation(urlOnElement, location);
			} else {
				if (WorkflowReferenceUrlUtils.isNonReferenceUrlOnLocation(urlOnElement, location)) {
					url = urlOnElement;
				} else {
					// Said to be unavailable on an irrelevant location
					return false;
				}
			}
			try {
				ClcObject clcObject = ReferenceDataItemLoader.getClcObject(name, url);
				// Raising and then lowering the usage leaves the count where it was. Only a
				// successful load decides the answer.
				clcObject.increaseUsage();
				clcObject.decreaseUsage();
				return true;
			} catch (ReferenceDataItemLoaderException e) {
				// A load failure means "not available" and is logged at debug level only.
				LOGGER.debug("Exception resolving " + url, e);
				return false;
			}
		}
	}
	
	/**
	 * Is the current user an admin on the server?
	 * <p>
	 * Edit of a reference location requires administrative privileges.
	 * @param referenceLocation
	 * @return true if it is no problem to edit on the location
	 */
	public static boolean isAdmin(ReferenceLocation referenceLocation) {
		// Every location other than the server is treated as editable without a login check.
		if (ReferenceLocation.SERVER != referenceLocation) {
			// Local data
			return true;
		}
		return isAdminOnServer();
	}

	/**
	 * Is the current user an admin on the server?
	 * <p>
	 * Edit of a reference location requires administrative privileges.
	 * @param referenceLocation
	 * @return true if it is no problem to edit on the location
	 */
	public static boolean isAdmin(ReferenceDataLocation referenceLocation) {
		// Same rule as the ReferenceLocation overload: only SERVER needs admin rights, so cloud
		// locations also return true.
		if (ReferenceDataLocation.SERVER != referenceLocation) {
			// Local data
			return true;
		}
		return isAdminOnServer();
	}

	/**
	 * Give server data location when local location is supplied, and vice versa
	 * @param rdl supplied location
	 * @return complementary location
	 */
	public static ReferenceDataLocation getOpposite(ReferenceDataLocation rdl) {
		// Only LOCAL and SERVER have an opposite. Cloud locations throw rather than being mapped.
		switch (rdl) {
		case CLOUD_FROM_LOCAL:
		case CLOUD_FROM_SERVER:
			throw new CloudNotExpectedException(rdl);
		case LOCAL:
			return ReferenceDataLocation.SERVER;
		case SERVER:
			return ReferenceDataLocation.LOCAL;
		default:
			throw new UnexpectedEnumException(rdl);
		}
	}
	
	private static boolean isAdminOnServer() {
		LoginManager loginManager = ServerFacadeImpl.getFacade().getLoginManager();
		// Short-circuit keeps getLoginSession from being called while logged out. Logged out means
		// not admin.
		return loginManager.isLoggedIn() && loginManager.getLoginSession().isAdmin();
	}
}
