// Stand-in for the workbench's FeatureTypes: the names of annotation types.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature;

public final class FeatureTypes {
    public static final String VARIATION = "Variation";
    public static final String GENE = "Gene";
    public static final String NCRNA = "ncRNA";
    public static final String CDS = "CDS";
    public static final String MRNA = "mRNA";
    public static final String EXON = "Exon";
    public static final String SNP = "SNP";
    public static final String DIP = "DIP";

    private FeatureTypes() {
    }
}
