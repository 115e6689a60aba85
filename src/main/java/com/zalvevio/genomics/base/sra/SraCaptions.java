/*
 * Holds the caption texts of run properties as constants, so that every place showing them uses
 * the same wording. The private constructor stops instantiation.
 */
package com.zalvevio.genomics.base.sra;

/**
 * The captions of the SRA run properties, shared by the search table and the download wizard.
 */
public final class SraCaptions {
    public static final String RUN_ACCESSION = "Run accession";
    public static final String EXPERIMENT_ACCESSION = "Experiment accession";
    public static final String STUDY_ACCESSION = "Study accession";
    public static final String SAMPLE_ACCESSION = "Sample accession";
    public static final String SCIENTIFIC_NAME = "Scientific name";
    /**
     * The unit in the caption matches SraSearchResultObject.getSize, which reads the size_mb
     * field.
     */
    public static final String DOWNLOAD_SIZE = "Size (MB)";
    public static final String PAIRED = "Paired";
    public static final String BIOLOGICAL_READS = "Biological reads";
    public static final String TECHNICAL_READS = "Technical reads";
    public static final String READ_ORIENTATION = "Read orientation";
    public static final String AVERAGE_LENGTH = "Average length";
    public static final String SPOTS = "Spots";
    public static final String INSERT_SIZE = "Insert size";
    public static final String INSERT_DEVIATION = "Insert deviation";
    public static final String PUBMED = "PubMed";
    public static final String READS_AVAILABLE = "Reads available";
    public static final String IMPORT_READ_STRUCTURE = "Import read structure";
    /**
     * The two distance captions label the per-run pair distances that
     * SraDownloadUserCustomizableEntry holds.
     */
    public static final String MINIMUM_DISTANCE = "Minimum distance";
    public static final String MAXIMUM_DISTANCE = "Maximum distance";

    private SraCaptions() {
    }
}
