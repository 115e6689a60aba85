/*
 * Mutable per-run import settings. They start from a search result with the run's own layout,
 * distances and orientation, and are then edited; only the accession is fixed. Read structures are
 * lists of read names such as R1 or I1. A null main structure means the run's default, and a null
 * mate means the reads are not paired. isPairedOnImport combines these: the paired flag counts
 * only while no main structure is chosen. copy gives a duplicate with new structure lists, so
 * editing the copy's lists leaves the original unchanged.
 */
package com.zalvevio.genomics.base.sra.download;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.genomics.base.sra.search.SraSearchResultObject;

import java.util.ArrayList;
import java.util.List;

/**
 * How one run is imported: paired or not, with which distances and orientation, and which of its
 * reads make the main read and its mate. A null read structure means the run's default.
 */
public class SraDownloadUserCustomizableEntry {
    private final String runAccession;
    private boolean paired;
    private int minDistance;
    private int maxDistance;
    private PairedSequenceListTools.ReadOrientation readOrientation;
    /**
     * When this is null, the default structure is used and the mate list is ignored by
     * isPairedOnImport.
     */
    private List<String> mainReadStructure;
    private List<String> mateReadStructure;

    /**
     * The lists are stored as given, without copying, so the caller and the entry share them. Use
     * copy to get separate lists.
     */
    public SraDownloadUserCustomizableEntry(String runAccession, boolean paired, int minDistance, int maxDistance,
                                            PairedSequenceListTools.ReadOrientation readOrientation,
                                            List<String> mainReadStructure, List<String> mateReadStructure) {
        this.runAccession = runAccession;
        this.paired = paired;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        this.readOrientation = readOrientation;
        this.mainReadStructure = mainReadStructure;
        this.mateReadStructure = mateReadStructure;
    }

    /** The run as SRA describes it, with the default read structure. */
    public static SraDownloadUserCustomizableEntry fromSearchResult(SraSearchResultObject run) {
        // Both structures start null, so the entry uses the default. The distances are the
        // result's derived values: for example, insert size 300 with deviation 50 gives 200 and
        // 400.
        return new SraDownloadUserCustomizableEntry(run.getRunAccession(), run.isPaired(), run.getMinDistance(), run.getMaxDistance(),
                run.getReadOrientation(), null, null);
    }

    public static List<SraDownloadUserCustomizableEntry> fromSearchResults(List<SraSearchResultObject> runs) {
        List<SraDownloadUserCustomizableEntry> entries = new ArrayList<>();
        for (SraSearchResultObject run : runs) {
            entries.add(fromSearchResult(run));
        }
        return entries;
    }

    public SraDownloadUserCustomizableEntry copy() {
        // Accession, flag, numbers and the enum orientation need no copying, so only the lists get
        // new instances; a null list stays null.
        return new SraDownloadUserCustomizableEntry(runAccession, paired, minDistance, maxDistance, readOrientation,
                mainReadStructure == null ? null : new ArrayList<>(mainReadStructure),
                mateReadStructure == null ? null : new ArrayList<>(mateReadStructure));
    }

    public String getRunAccession() {
        return runAccession;
    }

    public boolean isPaired() {
        return paired;
    }

    public void setPaired(boolean paired) {
        this.paired = paired;
    }

    /** Whether the reads are imported as pairs: a chosen read structure decides by having a mate, else the paired setting. */
    public boolean isPairedOnImport() {
        // Examples: main null and paired true gives true. Main [R1] with mate null gives false
        // even when paired is true. Main [R1] with mate [R2] gives true.
        return mainReadStructure == null ? paired : mateReadStructure != null;
    }

    public int getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public PairedSequenceListTools.ReadOrientation getReadOrientation() {
        return readOrientation;
    }

    public void setReadOrientation(PairedSequenceListTools.ReadOrientation readOrientation) {
        this.readOrientation = readOrientation;
    }

    public List<String> getMainReadStructure() {
        return mainReadStructure;
    }

    /**
     * Like the constructor, both structure setters keep the given list itself rather than a copy.
     */
    public void setMainReadStructure(List<String> mainReadStructure) {
        this.mainReadStructure = mainReadStructure;
    }

    public List<String> getMateReadStructure() {
        return mateReadStructure;
    }

    public void setMateReadStructure(List<String> mateReadStructure) {
        this.mateReadStructure = mateReadStructure;
    }
}
