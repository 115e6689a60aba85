/*
 * Reacts to objects imported into a reference data location. When the imported URL is a biomedical
 * reference URL, it finds every element item whose derived path matches the URL's path. It reports
 * each match to the mirror facade as mirroring done outside the facade. Matching scans the whole
 * element library from the persistence model manager, so the cost grows with the number of
 * elements and items. Other URLs and unrecognized objects produce no report.
 */
package com.zalvevio.genomics.referencedata.biomedical.mirror;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataElements;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataObjectImportListener;
import com.zalvevio.progene.base.workflow.reference.WorkflowReferencePersistenceFacade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;

/**
 * Listen for import of biomedical reference items and report them as mirrored.
 *
 */
public class MirroringAsObjectImportListener implements ReferenceDataObjectImportListener {

	private static final Logger

			LOGGER = ClcLogger.getLogger(ClcLogger.Core, MirroringAsObjectImportListener.class);


	@Override
	public void onObjectImported(ReferenceDataLocation rdl, String url, PersistenceStructure ps) {

		// Imports of other kinds of reference URL are ignored here, before any library lookup is
		// done.
		if (!ReferenceDataCommons.isBiomedicalReferenceUrl(url)) {
			return;
		}

		Collection<Pair<ReferenceDataElement, ElementItem>> elementAndItems = findReferenceDataElementsFor(url);

		// An empty result means no element item shares the imported object's path; this is logged
		// at info level and not treated as an error.
		if (elementAndItems.isEmpty()) {
			LOGGER.info("Imported supposedly biomedical item " + url + ", but could not recognize object");
			return;
		}

		BiomedicalReferenceDataMirrorFacade
				mf = BiomedicalReferenceDataMirrorFacade.getInstance();

		// One imported URL can match several element and item pairs, for example two elements
		// listing items with the same path; each pair is reported separately with the same
		// location.
		for (Pair<ReferenceDataElement, ElementItem> each : elementAndItems) {
			ReferenceDataElement element = each.left();
			ElementItem item = each.right();

			mf.reportOutsideElementItemImportAsMirroring(element, item, rdl);
		}
	}


	/**
	 * The instance to be imported might not actually be the reference data element or item.
	 * If we cannot recognize object, then don't include it in the result.
	 */
	private Collection<Pair<ReferenceDataElement, ElementItem>> findReferenceDataElementsFor(String url) {

		String
				lookForPath = WorkflowReferencePersistenceFacade.getPathFromReferenceUrl(url);

		ReferencePersistenceModelManager
				persistenceModelManager = ReferenceDataManagerFactory.getPersistenceModelManager();

		ReferenceDataElements
				referenceDataElementsLibrary = persistenceModelManager.getReferenceDataElementsLibrary();
		Collection<ReferenceDataElement>
				referenceDataElements = referenceDataElementsLibrary.getReferenceDataElements();

		Collection<Pair<ReferenceDataElement, ElementItem>>
				result = new ArrayList<>();

		for (ReferenceDataElement rde : referenceDataElements) {
			List<ElementItem> items = rde.getItems();

			for (ElementItem item : items) {
				String path = WorkflowReferencePersistenceFacade.getPathFromReferenceUrl(item.getUrl());

				// Items match when the path derived from their URL equals the path derived from
				// the imported URL, not when the full URLs are equal.
				if (lookForPath.equals(path)) {
					result.add(Pair.of(rde, item));
				}

			}
		}
		return result;
	}
}
