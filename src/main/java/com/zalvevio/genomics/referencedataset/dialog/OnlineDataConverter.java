/*
 * Turns the online reference catalogue held by an OnlineReferenceDataManager into library entries
 * in two passes, elements first and then sets. updateLibrary builds one ReferenceDataElement per
 * online element version, stores the batch in the elements library and keeps a lookup keyed by id
 * and version. The set pass then uses that lookup to swap each set's (id, version) references for
 * the element objects just built. Both libraries are given to the constructor and are only written
 * through addOrReplace.
 */
package com.zalvevio.genomics.referencedataset.dialog;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.util.CreateMap;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceData;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataElement;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataFile;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataSetVersion;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataSetVersions;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataVersion;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataElements;
import com.zalvevio.datatypes.references.ReferenceDataSet;
import com.zalvevio.datatypes.references.ReferenceDataSets;
import com.zalvevio.genomics.referencedata.OnlineReferenceDataManager;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;

public class OnlineDataConverter {
	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, OnlineDataConverter.class);
	
	private ReferenceDataSets referenceDataSetsLibrary;
	private ReferenceDataElements referenceDataElementsLibrary;

	public OnlineDataConverter(ReferenceDataSets referenceDataSetsLibrary, ReferenceDataElements referenceDataElementsLibrary) {
		this.referenceDataSetsLibrary = referenceDataSetsLibrary;
		this.referenceDataElementsLibrary = referenceDataElementsLibrary;
	}

	/**
	 * Order matters: the set pass resolves its elements only through the lookup the element pass
	 * returns. If no elements were built, the sets are not updated at all, so no set is stored
	 * with nothing to resolve against.
	 */
	public void updateLibrary(OnlineReferenceDataManager manager) {
		Map<IdVersion, ReferenceDataElement> rdeLookup = updateReferenceDataElementsLibrary(manager);
		if(!rdeLookup.isEmpty()) {
			updateReferenceDataSetsLibrary(manager, rdeLookup);
		}
	}
	
	/**
	 * Each online entry can have several versions, and each version becomes one element. Its two
	 * sizes are sums over its files: on-disk sizes go into one and download sizes into the other,
	 * so files of 10 and 5 give 15. Each file becomes an ElementItem whose URL is built from
	 * organism, location, version and file name. If two versions share an id and version, both are
	 * sent to the library, but the later one replaces the earlier in the returned lookup.
	 */
	private Map<IdVersion, ReferenceDataElement> updateReferenceDataElementsLibrary(OnlineReferenceDataManager manager) {
		Map<IdVersion, ReferenceDataElement> result = CreateMap.of();
		
		List<OnlineReferenceData> referenceDataList = manager.getReferenceDataList();
		Collection<ReferenceDataElement> incomingRdes = new ArrayList<>();
		for (OnlineReferenceData current : referenceDataList) {
			String currentOrganism = current.getOrganism();
			String currentLocation = current.getLocation();
			
			List<OnlineReferenceDataVersion> onlineElements = current.getData();
			for (OnlineReferenceDataVersion onlineElement : onlineElements) {
				String currentVersion = onlineElement.getVersion();
				
				List<ElementItem> items = Collections.unmodifiableList(onlineElement.getFiles().stream().map(item -> ElementItem.newInstance(item.getName(), ReferencePersistenceModelManager.getUrl(currentOrganism, currentLocation, currentVersion, item.getName()))).collect(Collectors.toList()));
				ReferenceDataElement rde = new ReferenceDataElement(
						current.getName(), 
						currentOrganism, 
						currentLocation, 
						currentVersion, 
						onlineElement.getReference_id(), 
						onlineElement.getFiles().stream().mapToLong(OnlineReferenceDataFile::getOndisksize).sum(), 
						onlineElement.getFiles().stream().mapToLong(OnlineReferenceDataFile::getSize).sum(), 
						current.getType(), 
						current.getLicense_url(), 
						items, 
						onlineElement.getGroup_id());

				incomingRdes.add(rde);
				result.put(new IdVersion(current.getId(), currentVersion), rde);
			}
		}
		
		// An empty batch is skipped, so addOrReplace only ever gets at least one element.
		if(!incomingRdes.isEmpty()) {
			referenceDataElementsLibrary.addOrReplace(incomingRdes);
		}
		
		return result;
	}

	/**
	 * Every version of every online set becomes one ReferenceDataSet. Element references that the
	 * lookup cannot resolve are logged and left out, so such a set is still stored, just with
	 * fewer elements.
	 */
	private void updateReferenceDataSetsLibrary(OnlineReferenceDataManager manager, Map<IdVersion, ReferenceDataElement> rdeLookup) {
		List<OnlineReferenceDataSetVersions> referenceDataSetList = manager.getReferenceDataSetList();
		
		Collection<ReferenceDataSet> incomingRdss = new ArrayList<>();
		for (OnlineReferenceDataSetVersions current : referenceDataSetList) {
			List<OnlineReferenceDataSetVersion> dataSetVersions = current.getVersions();
			for (OnlineReferenceDataSetVersion dataSetVersion : dataSetVersions) {
				String version = dataSetVersion.getVersion();
				List<OnlineReferenceDataElement> ordElements = dataSetVersion.getElements();
				List<ReferenceDataElement> elements = new ArrayList<>(ordElements.size());
				for (OnlineReferenceDataElement ordElement : ordElements) {
					IdVersion idVersion = idVersion(ordElement.getId(), ordElement.getVersion());
					ReferenceDataElement element = rdeLookup.get(idVersion);
					if(element != null) {
						elements.add(element);
					} else {
						LOGGER.warn("Failed to look up element " + idVersion + " referred to from " + dataSetVersion.getDescription());
					}
				}
				
				ReferenceDataSet rds = new ReferenceDataSet(current.getId(), current.getId(), version, dataSetVersion.getDescription(), current.getName(), current.getOrganism(), current.getChromosomal_extension(), current.getAnnotation_type(), elements, dataSetVersion.getGroup_id());
				incomingRdss.add(rds);
			}
		}
		
		// As with elements, the library is only called when there is at least one set to add or
		// replace.
		if(!incomingRdss.isEmpty()) {
			referenceDataSetsLibrary.addOrReplace(incomingRdss);
		}
	}

	private static IdVersion idVersion(String id, String version) {
		return new IdVersion(id, version);
	}
	
	/**
	 * Key type for the element lookup. equals and hashCode compare both id and version and treat
	 * null fields as equal to each other, so a key with a null version still matches another key
	 * with a null version.
	 */
	private static class IdVersion {
		private final String id;
		private final String version;

		public IdVersion(String id, String version) {
			this.id = id;
			this.version = version;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (( id == null ) ? 0 : id.hashCode());
			result = prime * result + (( version == null ) ? 0 : version.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if(this == obj) {
				return true;
			}
			if(obj == null) {
				return false;
			}
			if(getClass() != obj.getClass()) {
				return false;
			}
			IdVersion other = (IdVersion) obj;
			if(id == null) {
				if(other.id != null) {
					return false;
				}
			} else if(!id.equals(other.id)) {
				return false;
			}
			if(version == null) {
				if(other.version != null) {
					return false;
				}
			} else if(!version.equals(other.version)) {
				return false;
			}
			return true;
		}

		/**
		 * Used in the lookup warning, for example id "hg38" and version "v2" print as "hg38-v2".
		 */
		@Override
		public String toString() {
			return id + "-" + version;
		}
	}
}
