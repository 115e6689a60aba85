/*
 * Adds typed getters, derived pair distances and read structure summaries to the run information.
 * Through the inherited helpers, absent text fields read as empty and absent numeric fields read
 * as 0. The read structures are copied on construction and stay null when unknown, and every
 * summary then returns null too, so callers can tell unknown apart from zero. The derived paired
 * flag, distances and orientation are what SraDownloadUserCustomizableEntry.fromSearchResult
 * starts an entry from.
 */
package com.zalvevio.genomics.base.sra.search;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One run found by an SRA search: its accessions, sample, sequencing and study, and the reads of
 * its spots when they are known.
 */
public class SraSearchResultObject extends SraRunInfoObject {

    /** The sequencing platforms whose reads can be imported. */
    public enum Platform { ILLUMINA, ION_TORRENT, LS454, PACBIO_SMRT, OXFORD_NANOPORE, BGISEQ }

    private final List<SraAvailableReadStructure> availableReadStructures;

    /**
     * @param availableReadStructures the reads of the run's spots, or null when they are not known
     */
    public SraSearchResultObject(Map<String, String> fields, List<SraAvailableReadStructure> availableReadStructures) {
        super(fields);
        // The copy means later changes to the caller's list do not alter this result. A null list
        // is kept as null, meaning unknown.
        this.availableReadStructures = availableReadStructures == null ? null : new ArrayList<>(availableReadStructures);
    }

    public String getExperimentAccession() {
        return field("experiment");
    }

    public String getStudyAccession() {
        return field("study");
    }

    public String getSampleAccession() {
        return field("sample");
    }

    public String getSciName() {
        return field("organism");
    }

    /** The size of the download in MB. */
    public int getSize() {
        return intField("size_mb");
    }

    public boolean isPaired() {
        return field("layout").equalsIgnoreCase("PAIRED");
    }

    public long getSpots() {
        // Spots are parsed as an exact long without rounding, so a long can hold counts beyond the
        // int range. The text must be a plain integer.
        return field("spots").isEmpty() ? 0 : Long.parseLong(field("spots"));
    }

    public int getAvgLength() {
        return intField("avg_length");
    }

    public int getInsertSize() {
        return intField("insert_size");
    }

    public int getInsertDeviation() {
        return intField("insert_dev");
    }

    /** The shortest distance of a pair's ends: two deviations below the insert size, at least 1. */
    public int getMinDistance() {
        // Examples: insert size 300 with deviation 50 gives 200. Insert size 80 with deviation 50
        // gives max(1, -20) = 1. No insert size gives 1.
        return getInsertSize() == 0 ? 1 : Math.max(1, getInsertSize() - 2 * getInsertDeviation());
    }

    /** The longest distance of a pair's ends: two deviations above the insert size, or 1000 when it is not known. */
    public int getMaxDistance() {
        // Examples: insert size 300 with deviation 50 gives 400. No insert size gives 1000,
        // whatever the deviation.
        return getInsertSize() == 0 ? 1000 : getInsertSize() + 2 * getInsertDeviation();
    }

    public PairedSequenceListTools.ReadOrientation getReadOrientation() {
        // Matched by constant name, ignoring case. An absent or unmatched orientation gives
        // UNKNOWN.
        for (PairedSequenceListTools.ReadOrientation o : PairedSequenceListTools.ReadOrientation.values()) {
            if (o.name().equalsIgnoreCase(field("orientation"))) {
                return o;
            }
        }
        return PairedSequenceListTools.ReadOrientation.UNKNOWN;
    }

    public String getPlatformName() {
        return field("platform");
    }

    /** The platform, or null when its reads cannot be imported. */
    public Platform getPlatform() {
        // Matched by constant name, ignoring case, so the platform text must equal a name such as
        // PACBIO_SMRT exactly apart from case.
        for (Platform p : Platform.values()) {
            if (p.name().equalsIgnoreCase(getPlatformName())) {
                return p;
            }
        }
        return null;
    }

    public String getPubmed() {
        return field("pubmed");
    }

    public String getTitle() {
        return field("title");
    }

    public String getStudyTitle() {
        return field("study_title");
    }

    public String getSubmissionAbstract() {
        return field("abstract");
    }

    /** The reads of each spot, or null when they are not known. */
    public List<? extends SraAvailableReadStructure> getAvailableReadStructures() {
        return availableReadStructures;
    }

    public Integer getBiologicalReadCount() {
        return countReads(SraAvailableReadStructure.ReadType.BIOLOGICAL);
    }

    public Integer getTechnicalReadCount() {
        return countReads(SraAvailableReadStructure.ReadType.TECHNICAL);
    }

    /**
     * A boxed Integer lets null mean unknown structures. A known but empty list gives 0.
     */
    private Integer countReads(SraAvailableReadStructure.ReadType type) {
        if (availableReadStructures == null) {
            return null;
        }
        int n = 0;
        for (SraAvailableReadStructure r : availableReadStructures) {
            n += r.getReadType() == type ? 1 : 0;
        }
        return n;
    }

    /** The reads of each spot, as "R1 R2 I1", or null when they are not known. */
    public String getShortReadsAvailable() {
        if (availableReadStructures == null) {
            return null;
        }
        List<String> reads = new ArrayList<>();
        // Reads are joined in list order. An empty known list gives an empty string rather than
        // null.
        availableReadStructures.forEach(r -> reads.add(r.getRead()));
        return String.join(" ", reads);
    }

    /** A warning when the default import leaves technical reads out, or null. */
    public String getReadStructureWarning() {
        if (availableReadStructures == null) {
            return null;
        }
        // Example: R1 biological and I1 technical give a warning naming I1. Only biological reads
        // give null.
        List<String> technical = new ArrayList<>();
        for (SraAvailableReadStructure r : availableReadStructures) {
            if (r.getReadType() == SraAvailableReadStructure.ReadType.TECHNICAL) {
                technical.add(r.getRead());
            }
        }
        return technical.isEmpty() ? null : "The spots also have technical reads (" + String.join(" ", technical)
                + "); the default import leaves them out";
    }
}
