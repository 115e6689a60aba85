// Stand-in for the workbench's ReferenceDataElementType: the kinds of reference data elements.
package com.zalvevio.api.clc.referencedata;

public enum ReferenceDataElementType {
    THOUSAND_GENOMES, CDS, CLINVAR, CONSERVATION_SCORES, CYTOGENETIC_IDEOGRAM, DBSNP_COMMON, DBSNP, FUSIONS, GENE_ONTOLOGY,
    GENES, GOLD_INDELS, HAPMAP, MRNA, OMNI, SEQUENCE, TARGET_PRIMERS, TARGET_REGIONS, TRIM_ADAPTER_LISTS
}
