/*
 * Builds extra "Reference" and "Version" table columns for a custom reference data set by matching
 * each of its elements against the element library. Each library element is first reduced to its
 * reference id, version and the paths behind its items' reference URLs. A custom element is
 * matched to the library elements that contain its item paths. Its role gets a column value only
 * when all matches agree on a single non-null value. A column is left out when no role has a
 * value, so the list is empty when neither column has any.
 */
package com.zalvevio.genomics.referencedata.biomedical.custom;

import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataElements;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataSetBuilderInternal;
import com.zalvevio.genomics.referencedata.custom.table.CustomReferenceDataTableContribution;
import com.zalvevio.progene.base.workflow.reference.WorkflowReferencePersistenceFacade;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceUrlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class BiomedicalCustomReferenceDataTableContribution implements CustomReferenceDataTableContribution {

	@Override
	public List<BiomedicalColumn> getColumns(CustomReferenceDataSet set) {
		CustomReferenceDataSetBuilderInternal.assertRolesUniquePerSet();
		
		// Both maps are keyed by role, so an element sharing a role with an earlier one would
		// overwrite its entries.
		Map<String, String> roleToReferenceId = new HashMap<>();
		Map<String, String> roleToVersion = new HashMap<>();
		// The library snapshot is built once and reused for every element of the set.
		Collection<ElementAndItemsInfo> elementAndItemsInfo = getBiomedicalElementAndItemsInfo();

		Collection<CustomReferenceDataElement> elements = set.getElements();
		for (CustomReferenceDataElement element : elements) {
			String role = element.getRole();
			
			Collection<ElementAndItemsInfo> matchingItems = selectAllMatching(element, elementAndItemsInfo);
			
			// No entry is added when the matches disagree or carry no id, so the column's getValue
			// returns null for that role.
			String referenceId = getIfUnique(matchingItems, t->t.getReferenceId());
			if (referenceId != null) {
				roleToReferenceId.put(role, referenceId);
			}
			
			String version = getIfUnique(matchingItems, t->t.getVersion());
			if (version != null) {
				roleToVersion.put(role, version);
			}
		}
		
		if (roleToReferenceId.isEmpty() && roleToVersion.isEmpty()) {
			return Collections.emptyList();
		}
		
		List<BiomedicalColumn> result = new ArrayList<>();
		// Example: if two roles get a reference id but only one gets a version, both columns are
		// returned, and the Version column yields null for the other role.
		if (roleToReferenceId.size() > 0) {
			result.add(new BiomedicalColumn("Reference", roleToReferenceId));
		}
		if (roleToVersion.size() > 0) {
			result.add(new BiomedicalColumn("Version", roleToVersion));
		}
		return result;
	}

	/**
	 * Flattens each library element to its reference id, version and item paths; an item whose URL
	 * is not a reference URL contributes a null path.
	 */
	private static Collection<ElementAndItemsInfo> getBiomedicalElementAndItemsInfo() {
		ReferencePersistenceModelManager pmm = ReferenceDataManagerFactory.getPersistenceModelManager();
		ReferenceDataElements elementsLibrary = pmm.getReferenceDataElementsLibrary();
		
		Collection<ReferenceDataElement> rdes = elementsLibrary.getReferenceDataElements();
		Collection<ElementAndItemsInfo> result = new ArrayList<>(rdes.size());
		for (ReferenceDataElement rde : rdes) {
			String referenceId = rde.getReferenceId();
			String version = rde.getVersion();
			
			Collection<ElementItem> items = rde.getItems();
			Collection<String> paths = new ArrayList<>(items.size());
			for (ElementItem item : items) {
				paths.add(getPath(item));
			}
			
			result.add(new ElementAndItemsInfo(referenceId, version, paths));
		}
		return result;
	}
	
	/**
	 * Returns null for URLs that are not reference URLs; selectAllMatching treats that as
	 * unmatchable.
	 */
	private static String getPath(ElementItem item) {
		String url = item.getUrl();
		if (!WorkflowReferenceUrlUtils.isReferenceUrl(url)) {
			return null;
		}
		return WorkflowReferencePersistenceFacade.getPathFromReferenceUrl(url);
	}

	/**
	 * Every item of the element must match: an item with no path, or with a path found in no
	 * library element, makes the result empty, so the element gets no values. Otherwise the union
	 * of all matching library entries is returned. The union is deduplicated by identity, since
	 * ElementAndItemsInfo keeps the default equals.
	 */
	private static Collection<ElementAndItemsInfo> selectAllMatching(CustomReferenceDataElement element, Collection<ElementAndItemsInfo> elementAndItemsInfo) {
		Set<ElementAndItemsInfo> result = new HashSet<>();
		Collection<ElementItem> items = element.getItems();
		for (ElementItem item : items) {
			String path = getPath(item);
			if (path == null) {
				return Collections.emptySet();
			}
			Collection<ElementAndItemsInfo> matchingItem = new ArrayList<>();
			for (ElementAndItemsInfo each : elementAndItemsInfo) {
				if (each.containsPath(path)) {
					matchingItem.add(each);
				}
			}
			if (matchingItem.isEmpty()) {
				return Collections.emptySet();
			}
			result.addAll(matchingItem);
		}
		return result;
	}
	
	/**
	 * Example: values "1", "1" and null give "1"; values "1" and "2" give null; an empty
	 * collection also gives null.
	 */
	private static String getIfUnique(Collection<ElementAndItemsInfo> col, Function<ElementAndItemsInfo, String> f) {
		Set<String> distinct = new HashSet<>();
		for (ElementAndItemsInfo each : col) {
			String value = f.apply(each);
			if (value != null) {
				distinct.add(value);
			}
		}
		if (distinct.size() == 1) {
			return distinct.iterator().next();
		}
		else {
			return null;
		}
	}
	
	/**
	 * Column whose value is looked up by the element's role; roles missing from the map yield
	 * null.
	 */
	private static class BiomedicalColumn implements Column {

		private final String header;
		private final Map<String, String> roleToValue;
		
		public BiomedicalColumn(String header, Map<String, String> roleToValue) {
			this.header = header;
			this.roleToValue = roleToValue;
		}
		
		@Override
		public String getHeader() {
			return header;
		}

		@Override
		public String getValue(CustomReferenceDataElement element) {
			String role = element.getRole();
			return roleToValue.get(role);
		}

	}
	
	/**
	 * Reference id, version and item paths of one library element; the paths may include null.
	 */
	private static class ElementAndItemsInfo {
		private final String referenceId;
		private final String version;
		private final Collection<String> paths;
		
		public ElementAndItemsInfo(String referenceId, String version, Collection<String> paths) {
			this.referenceId = referenceId;
			this.version = version;
			this.paths = paths;
		}
		public String getReferenceId() {
			return referenceId;
		}
		public String getVersion() {
			return version;
		}
		public boolean containsPath(String path) {
			return paths.contains(path);
		}
	}
}
