/*
 * Presents an existing reference data set as a starting point for a new custom data set, through
 * three nested adapters: set, element and item. Elements and their items are wrapped lazily on
 * first request and then cached. Items can produce a URL bean from their name and URL, and can be
 * resolved by trying a list of reference data locations in order.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.ParameterFactory;
import com.zalvevio.api.base.algorithm.parameter.ParameterFactoryManager;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataItem;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.progene.refdata.ReferenceDataItemLoader;
import com.zalvevio.progene.refdata.ReferenceDataItemLoaderException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReferenceDataSetAsCustomReferenceDataSetStartingPoint implements CustomReferenceDataSetStartingPoint {

	private final ReferenceDataSet rds;
	/**
	 * Null until the first getElements call; after that it holds the cached wrapped list.
	 */
	private List<? extends CustomReferenceDataSetElementStartingPoint> elements;

	public ReferenceDataSetAsCustomReferenceDataSetStartingPoint(ReferenceDataSet rds) {
		this.rds = rds;
	}

	@Override
	public String getName() {
		return rds.getName();
	}

	@Override
	public String getDescription() {
		return rds.getDescription();
	}

	@Override
	public List<? extends CustomReferenceDataSetElementStartingPoint> getElements() {
		// The elements are fetched once, and later calls return the same list, so changes made to
		// the wrapped set afterwards are not reflected.
		if (elements == null) {
			final Collection<? extends ReferenceDataElement> elms = rds.getElements(NullActivity.INSTANCE);
			final List<ReferenceDataElementAsCustomReferenceDataSetElementStartingPoint> result = new ArrayList<ReferenceDataElementAsCustomReferenceDataSetElementStartingPoint>(elms.size());
			for (ReferenceDataElement elm : elms) {
				result.add(new ReferenceDataElementAsCustomReferenceDataSetElementStartingPoint(elm));
			}
			elements = result;
		}
		return elements;
	}

	private static class ReferenceDataElementAsCustomReferenceDataSetElementStartingPoint implements CustomReferenceDataSetElementStartingPoint {

		private final ReferenceDataElement element;
		/**
		 * Filled lazily, like the set's element list: built on the first getItems call and reused
		 * afterwards.
		 */
		private List<? extends CustomReferenceDataSetItemStartingPoint> items;

		public ReferenceDataElementAsCustomReferenceDataSetElementStartingPoint(ReferenceDataElement element) {
			this.element = element;
		}

		@Override
		public String getRole() {
			return element.getRole();
		}

		@Override
		public List<? extends CustomReferenceDataSetItemStartingPoint> getItems() {
			if (items == null) {
				final Collection<? extends ReferenceDataItem> itms = element.getItems(NullActivity.INSTANCE);
				final List<ReferenceDataItemAsCustomReferenceDataSetItemStartingPoint> result = new ArrayList<ReferenceDataItemAsCustomReferenceDataSetItemStartingPoint>(itms.size());
				for (ReferenceDataItem itm : itms) {
					result.add(new ReferenceDataItemAsCustomReferenceDataSetItemStartingPoint(itm));
				}
				items = result;
			}
			return items;
		}
	}

	public static class ReferenceDataItemAsCustomReferenceDataSetItemStartingPoint implements CustomReferenceDataSetItemStartingPoint {

		private final ReferenceDataItem item;

		public ReferenceDataItemAsCustomReferenceDataSetItemStartingPoint(ReferenceDataItem item) {
			this.item = item;
		}

		@Override
		public ClcUrlBean getClcUrlBean() {
			final ParameterFactory pf = ParameterFactoryManager.getParameterFactory();
			// A new bean is built on every call from the item's name and URL.
			return pf.createClcUrl(item.getName(), item.getUrl());
		}

		@Override
		public ClcObject tryResolveItem(List<? extends ReferenceDataLocation> rdLocations) {
			for (ReferenceDataLocation rdLocation : rdLocations) {
				try {
					final ClcObject clcObject = ReferenceDataItemLoader.getClcObject(item, rdLocation);
					return clcObject;
				} catch (ReferenceDataItemLoaderException e) {
					// Continue to next reference data location
				}
			}
			// Reached when the list is empty or every location failed to load the item; callers
			// must handle null.
			return null;
		}

	}

}
