/*
 * Fills in group ids and descriptions that are null in stored reference data, then saves what
 * changed. It works on three collections in a fixed order: the library's sets, the library's
 * elements, and the custom sets. needsMigration checks the same three for nulls and caches a
 * negative answer in a static flag, so once it has found nothing, later calls return false without
 * looking again. Each pass saves only if it changed something, and failed saves are logged, not
 * thrown.
 */
package com.zalvevio.genomics.referencedataset.dialog;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataElements;
import com.zalvevio.datatypes.references.ReferenceDataSet;
import com.zalvevio.datatypes.references.ReferenceDataSets;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferenceMetadataFileException;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;

import java.util.List;

import org.slf4j.Logger;

public final class ReferenceDataMigrator {
	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataMigrator.class);

	/**
	 * Starts true and is only set to false by needsMigration after all three checks find nothing;
	 * doMigrate never changes it.
	 */
	private static boolean needsMigration = true;

	private ReferenceDataMigrator() {
		super();
	}

	public static void doMigrate() {
		ReferencePersistenceModelManager persistenceModelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
		
		ReferenceDataSets referenceDataSetsLibrary = persistenceModelManager.getReferenceDataSetsLibrary();
		List<ReferenceDataSet> referenceDataSets = referenceDataSetsLibrary.getReferenceDataSets();
		migrateReferenceDataSets(referenceDataSets, false);

		ReferenceDataElements referenceDataElementsLibrary = persistenceModelManager.getReferenceDataElementsLibrary();
		migrateReferenceDataElements(referenceDataElementsLibrary);

		referenceDataSets = persistenceModelManager.getCustomReferenceDataSets().getReferenceDataSets();
		migrateReferenceDataSets(referenceDataSets, true);
	}
	/**
	 * All three repairs run every time, because each result is stored before the combined test, so
	 * nothing stops early. Custom sets are saved with saveReferenceDataSets and the others with
	 * saveReferenceLibrary. A false return is turned into ReferenceDataModelException so that it
	 * ends up in the same log-only catch as a metadata file error.
	 */
	static void migrateReferenceDataSets(List<ReferenceDataSet> referenceDataSets, boolean custom) {
		boolean foundAndCorrectedNullGroupsIds = migrateNullGroupIds(referenceDataSets, custom);
		boolean foundAndCorrectedNullElementGroupsIds = migrateNullElementGroupIds(referenceDataSets);
		boolean foundAndCorrectedNullDescriptions = migrateNullDescriptionsToHeuristicValue(referenceDataSets);
		
		if(foundAndCorrectedNullGroupsIds || foundAndCorrectedNullElementGroupsIds || foundAndCorrectedNullDescriptions) {
			try {
				final ReferencePersistenceModelManager modelManager;
				if(custom) {
					modelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
					if(!modelManager.saveReferenceDataSets()) {
						throw new ReferenceDataModelException("Could not save reference data sets");
					}
					
					LOGGER.info("Saved migrated custom reference data sets");
				} else {
					modelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
					if(!modelManager.saveReferenceLibrary()) {
						throw new ReferenceDataModelException("Could not save reference library");
					}
					
					LOGGER.info("Saved migrated reference data sets");
				}
			} catch (ReferenceDataModelException | ReferenceMetadataFileException e) {
				if(custom) {
					LOGGER.error("Unable to save migrated custom reference data sets: " + e.getMessage());
				}else {
					LOGGER.error("Unable to save migrated reference data sets: " + e.getMessage());
				}
			}
		}

	}

	/**
	 * Elements with no group id are replaced by copies with ELEMENT_GROUP_ID, written back by
	 * index into the list the library returns. Unlike elements inside sets, a "Custom" version
	 * gets no custom group here. The save runs only if at least one element changed. An exception
	 * and a false return are logged separately, and neither is rethrown.
	 */
	static void migrateReferenceDataElements(ReferenceDataElements referenceDataElementsLibrary) {
		boolean anyUpdates = false;
		List<ReferenceDataElement> referenceDataElements = referenceDataElementsLibrary.getUnmodifiedReferenceDataElements();
		for (int i=0; i < referenceDataElements.size(); i++) {
			ReferenceDataElement rde = referenceDataElements.get(i);
			if(rde.getGroupId() == null) {
				anyUpdates = true;
				referenceDataElements.set(i, getRde(rde, ReferenceDataLibraryConstants.ELEMENT_GROUP_ID));
			}
		}
		
		// Changed something, so save.
		if(anyUpdates) {
			ReferencePersistenceModelManager modelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
			boolean success;
			try {
				success = modelManager.saveReferenceLibrary();
			} catch (ReferenceMetadataFileException e) {
				LOGGER.error("Exception saving migrated reference data elements", e);
				return;
			}
			
			if(!success) {
				LOGGER.error("Unable to save migrated reference data elements");
			}else {
				LOGGER.info("Saved migrated reference data elements");
			}
		}
	}

	/**
	 * A true result is not cached, so every call repeats the checks until no null is left.
	 */
	public static boolean needsMigration() {
		if(!needsMigration) {
			return false;
		}

		ReferencePersistenceModelManager modelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
		List<ReferenceDataSet> referenceDataSets = modelManager.getReferenceDataSetsLibrary().getReferenceDataSets();
		if(rdsNeedsMigration(referenceDataSets)) {
			return true;
		}
		ReferenceDataElements referenceDataElementsLibrary = modelManager.getReferenceDataElementsLibrary();
		if(rdeNeedsMigration(referenceDataElementsLibrary)) {
			return true;
		}
		referenceDataSets = modelManager.getCustomReferenceDataSets().getReferenceDataSets();
		if(rdsNeedsMigration(referenceDataSets)) {
			return true;
		}

		needsMigration = false;
		return false;
	}

	static boolean rdeNeedsMigration(ReferenceDataElements referenceDataElementsLibrary) {
		List<ReferenceDataElement> referenceDataElements = referenceDataElementsLibrary.getReferenceDataElements();
		for (ReferenceDataElement rde : referenceDataElements) {
			if(rde.getGroupId() == null) {
				return true;
			}
		}

		return false;
	}
	/**
	 * A set needs migration if its own group id or description is null, or if any of its elements
	 * has a null group id, matching the three repairs in migrateReferenceDataSets.
	 */
	static boolean rdsNeedsMigration(List<ReferenceDataSet> referenceDataSets) {
		for (ReferenceDataSet rds : referenceDataSets) {
			if(rds.getGroupId() == null) {
				return true;
			}
			if(rds.getDescription() == null) {
				return true;
			}
			for (ReferenceDataElement rde : rds.getReferenceData()) {
				if(rde.getGroupId() == null) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Builds a text from the set's elements: a version containing "ensembl" gives, for example,
	 * "ensembl_95" becomes "Ensembl 95"; an element named dbsnp with version 151 gives "dbSNP
	 * v151"; one named clinvar gives "ClinVar " plus its version. The version test comes first, so
	 * a dbsnp element whose version contains "ensembl" counts as Ensembl. A later match of the
	 * same kind replaces an earlier one.
	 */
	private static String getHeuristicDescription(ReferenceDataSet referenceDataSet) {
		StringBuilder description = new StringBuilder();
		String ensembl = "";
		String dbsnp = "";
		String clinvar = "";
		for (ReferenceDataElement rde : referenceDataSet.getReferenceData()) {
			if(rde.getVersion().toLowerCase().contains("ensembl")) {
				if(!description.toString().toLowerCase().contains("ensembl")) {
					ensembl = rde.getVersion().replace("ensembl_", "Ensembl ");
				}
			} else if(rde.getName().equalsIgnoreCase("dbsnp")){
				if(!description.toString().toLowerCase().contains("dbsnp")){
					dbsnp =  "dbSNP v" + rde.getVersion();
				}
			} else if(rde.getName().equalsIgnoreCase("clinvar")){
				if(!description.toString().toLowerCase().contains("clinvar")){
					clinvar =  "ClinVar " + rde.getVersion();
				}
			} 
		}
		
		// A value that still contains "Custom" is shortened, so "ClinVar Custom" becomes "Custom
		// ClinVar".
		if(ensembl.contains("Custom")){
			ensembl = "Custom Ensembl";
		}
		if(dbsnp.contains("Custom")){
			dbsnp = "Custom dbSNP";
		}
		if(clinvar.contains("Custom")){
			clinvar = "Custom ClinVar";
		}
		
		// Commas go only between non-empty parts, for example "Ensembl 95, ClinVar 2020" when
		// there is no dbSNP part. If nothing matches, the result is the empty string, which is not
		// null, so the set no longer counts as needing migration.
		return ensembl + (!ensembl.isEmpty()&&!dbsnp.isEmpty() ? ", " : "") + dbsnp + (!(ensembl+dbsnp).isEmpty()&&!clinvar.isEmpty() ? ", " : "") + clinvar ;
	}
	private static boolean migrateNullDescriptionsToHeuristicValue(List<ReferenceDataSet> referenceDataSets) {
		boolean anyDescriptionsUpdated = false;
		for (ReferenceDataSet referenceDataSet : referenceDataSets) {
			if(referenceDataSet.getDescription() == null) {
				anyDescriptionsUpdated = true;
				String heuristicValue = getHeuristicDescription(referenceDataSet);
				referenceDataSet.setDescription(heuristicValue);
			}
		}

		return anyDescriptionsUpdated;
	}

	/**
	 * Copies every field except the group id, which the caller provides; callers put the copy in
	 * the original's list position.
	 */
	private static ReferenceDataElement getRde(ReferenceDataElement rde, String groupId) {
		return new ReferenceDataElement(rde.getName(), rde.getOrganism(), rde.getLocation(), rde.getVersion(), rde.getReferenceId(), rde.getOnDiskSize(), rde.getDownloadSize(), rde.getType(), rde.getLicenseUrl(), rde.getItems(), groupId);
	}

	/**
	 * Elements whose version equals "Custom" get the custom element group id and all others get
	 * the standard one.
	 */
	private static boolean migrateNullElementGroupIds(List<ReferenceDataSet> referenceDataSets) {
		boolean anyUpdates = false;
		for (ReferenceDataSet referenceDataSet : referenceDataSets) {
			for (int i=0; i < referenceDataSet.getReferenceData().size(); i++) {
				ReferenceDataElement rde = referenceDataSet.getReferenceData().get(i);
				if(rde.getGroupId() == null) {
					anyUpdates = true;
					boolean custom = ReferenceDataLibraryConstants.CUSTOM_VERSION.equals(rde.getVersion());
					ReferenceDataElement newRde = getRde(rde, custom ? ReferenceDataLibraryConstants.CUSTOM_ELEMENT_GROUP_ID : ReferenceDataLibraryConstants.ELEMENT_GROUP_ID);
					referenceDataSet.getReferenceData().set(i, newRde);
				}
			}
		}
		
		return anyUpdates;
	}
	
	/**
	 * Sets are changed in place through setGroupId, and all null group ids in one list get the
	 * same value, chosen by the custom flag.
	 */
	private static boolean migrateNullGroupIds(List<ReferenceDataSet> referenceDataSets, boolean custom) {
		boolean anyNullGroupIds = referenceDataSets.stream().anyMatch(rds -> rds.getGroupId() == null);
		if(anyNullGroupIds) {
			referenceDataSets.stream().filter(rds -> rds.getGroupId() == null).forEach(rds -> rds.setGroupId(custom ? ReferenceDataLibraryConstants.CUSTOM_SET_GROUP_ID : ReferenceDataLibraryConstants.SET_GROUP_ID));
		}
		
		return anyNullGroupIds;
	}
}
