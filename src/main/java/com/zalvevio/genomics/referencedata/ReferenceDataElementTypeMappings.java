/*
 * Holds three fixed lookup tables keyed by reference data element type: the folder name used as
 * its location, a display name, and the dialog reference type. The tables are filled in static
 * blocks when the class loads and are only read afterwards. Lookups by type go through getByType
 * and throw IllegalArgumentException for an unmapped type. The reverse lookup from folder to type
 * comes in two forms, one that throws and one that returns null.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.clc.referencedata.ReferenceDataElementType;
import com.zalvevio.genomics.referencedata.dialog.ReferenceType;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;

public class ReferenceDataElementTypeMappings {

	/**
	 * Bidirectional so a folder name can be turned back into its type with getKey. DualHashBidiMap
	 * keeps values unique, so putting a second type under an existing folder name would drop the
	 * earlier type's entry; every folder name below is distinct.
	 */
	private static final BidiMap<ReferenceDataElementType, String> TYPE_TO_LOCATION = new DualHashBidiMap<>();
	static {
		// Each static block follows its field's declaration, so the map already exists when the
		// block fills it during class initialisation.
		TYPE_TO_LOCATION.put(ReferenceDataElementType.THOUSAND_GENOMES, "1000_genomes_project");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.CDS, "cds");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.CLINVAR, "clinvar");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.CONSERVATION_SCORES, "conservation_scores_phastcons");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.CYTOGENETIC_IDEOGRAM, "cytogenetic_ideogram");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.DBSNP_COMMON, "dbsnp_common");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.DBSNP, "dbsnp");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.FUSIONS, "fusions");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.GENE_ONTOLOGY, "gene_ontology");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.GENES, "genes");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.GOLD_INDELS, "gold_indels");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.HAPMAP, "hapmap");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.MRNA, "mrna");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.OMNI, "omni");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.SEQUENCE, "sequence");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.TARGET_PRIMERS, "target_primers");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.TARGET_REGIONS, "target_regions");
		TYPE_TO_LOCATION.put(ReferenceDataElementType.TRIM_ADAPTER_LISTS, "trim_adapter_lists");
	}

	/**
	 * Holds the same eighteen types as the location table, so getName and getLocation succeed or
	 * fail for the same types.
	 */
	private static final Map<ReferenceDataElementType, String> TYPE_TO_NAME = new HashMap<>();
	static {
		TYPE_TO_NAME.put(ReferenceDataElementType.THOUSAND_GENOMES, "1000 Genomes Project");
		TYPE_TO_NAME.put(ReferenceDataElementType.CDS, "CDS");
		TYPE_TO_NAME.put(ReferenceDataElementType.CLINVAR, "ClinVar");
		TYPE_TO_NAME.put(ReferenceDataElementType.CONSERVATION_SCORES, "Conservation Scores PhastCons");
		TYPE_TO_NAME.put(ReferenceDataElementType.CYTOGENETIC_IDEOGRAM, "Cytogenetic Ideogram");
		TYPE_TO_NAME.put(ReferenceDataElementType.DBSNP_COMMON, "dbSNP Common");
		TYPE_TO_NAME.put(ReferenceDataElementType.DBSNP, "dbSNP");
		TYPE_TO_NAME.put(ReferenceDataElementType.FUSIONS, "Known Fusions");
		TYPE_TO_NAME.put(ReferenceDataElementType.GENE_ONTOLOGY, "Gene Ontology");
		TYPE_TO_NAME.put(ReferenceDataElementType.GENES, "Genes");
		TYPE_TO_NAME.put(ReferenceDataElementType.GOLD_INDELS, "Mills and 1000G Gold Standard Indels");
		TYPE_TO_NAME.put(ReferenceDataElementType.HAPMAP, "HapMap");
		TYPE_TO_NAME.put(ReferenceDataElementType.MRNA, "mRNA");
		TYPE_TO_NAME.put(ReferenceDataElementType.OMNI, "Omni Genotypes for 1000 Genomes");
		TYPE_TO_NAME.put(ReferenceDataElementType.SEQUENCE, "Sequence");
		TYPE_TO_NAME.put(ReferenceDataElementType.TARGET_PRIMERS, "Target Primers");
		TYPE_TO_NAME.put(ReferenceDataElementType.TARGET_REGIONS, "Target Regions");
		TYPE_TO_NAME.put(ReferenceDataElementType.TRIM_ADAPTER_LISTS, "Trim Adapter Lists");
	}

	/**
	 * Several element types share one dialog type, so this table cannot be inverted and is a plain
	 * map. For example, THOUSAND_GENOMES, CLINVAR, DBSNP, DBSNP_COMMON, GOLD_INDELS, HAPMAP and
	 * OMNI all map to VARIANT.
	 */
	private static final Map<ReferenceDataElementType, ReferenceType> TYPE_TO_DIALOG_REFERENCE_TYPE = new HashMap<>();
	static {
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.THOUSAND_GENOMES, ReferenceType.VARIANT);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.CDS, ReferenceType.CDS);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.CLINVAR, ReferenceType.VARIANT);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.CONSERVATION_SCORES, ReferenceType.GRAPH);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.CYTOGENETIC_IDEOGRAM, ReferenceType.BANDS);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.DBSNP_COMMON, ReferenceType.VARIANT);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.DBSNP, ReferenceType.VARIANT);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.FUSIONS, ReferenceType.FEATURE);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.GENE_ONTOLOGY, ReferenceType.ANNOTATIONARRAY);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.GENES, ReferenceType.GENE);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.GOLD_INDELS, ReferenceType.VARIANT);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.HAPMAP, ReferenceType.VARIANT);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.MRNA, ReferenceType.MRNA);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.OMNI, ReferenceType.VARIANT);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.SEQUENCE, ReferenceType.SYMBOLS);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.TARGET_PRIMERS, ReferenceType.FEATURE);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.TARGET_REGIONS, ReferenceType.FEATURE);
		TYPE_TO_DIALOG_REFERENCE_TYPE.put(ReferenceDataElementType.TRIM_ADAPTER_LISTS, ReferenceType.ADAPTER);
	}

	/**
	 * Example: CONSERVATION_SCORES gives "conservation_scores_phastcons". The throws clause only
	 * documents the unchecked exception raised by getByType.
	 */
	public static String getLocation(ReferenceDataElementType type) throws IllegalArgumentException {
		return getByType(TYPE_TO_LOCATION, type);
	}

	/**
	 * Matching is exact and case-sensitive, so "clinvar" yields CLINVAR while "ClinVar" is
	 * rejected.
	 */
	public static ReferenceDataElementType getTypeByLocation(String location) {
		ReferenceDataElementType type = TYPE_TO_LOCATION.getKey(location);
		// An unknown folder is treated as a caller error here; tryGetReferenceTypeByLocation is
		// the variant that tolerates it.
		if (type == null) {
			// We should update the mapping, but for now...
			throw new IllegalArgumentException("Unrecognized location " + location);
		}
		return type;
	}

	public static String getName(ReferenceDataElementType type) {
		return getByType(TYPE_TO_NAME, type);
	}

	public static ReferenceType getReferenceType(ReferenceDataElementType type) {
		return getByType(TYPE_TO_DIALOG_REFERENCE_TYPE, type);
	}

	/**
	 * It is reasonable to assume we might not recognize a folder, if for example a new source appears.
	 * @param location
	 * @return the reference type, or null if the location is not recognized
	 */
	public static ReferenceType tryGetReferenceTypeByLocation(String location) {
		// Traced: "cytogenetic_ideogram" gives CYTOGENETIC_IDEOGRAM and then BANDS. A folder name
		// missing from the table yields null instead of an exception.
		ReferenceDataElementType type = TYPE_TO_LOCATION.getKey(location);
		if (type == null) {
			// We just don't recognize this one
			return null;
		}
		// Cannot throw for a type found here, because every type in the location table also has a
		// dialog type.
		return getReferenceType(type);
	}

	/**
	 * Shared by the three type-keyed tables. No table stores a null value, so null means the type
	 * is missing. A null type also ends in the exception, because the hash-based get simply
	 * returns null for it.
	 */
	private static <T> T getByType(Map<ReferenceDataElementType, T> map, ReferenceDataElementType type) {
		T value = map.get(type);
		if (value == null) {
			// We should update the mapping, but for now...
			throw new IllegalArgumentException("Unrecognized type " + type);
		}
		return value;
	}
}
