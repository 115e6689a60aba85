/*
 * Collects reference names and lengths read from mapping files, matches them against the
 * references the user selected, and reports one status line per file reference. addFiles fills the
 * length and download maps and fixes the row order in keys, and the index-based getters read
 * through that order. setReferences then looks up each selected chromosome or sequence against
 * those names and records a ReferenceStatus under the file's name. A row with no recorded status
 * instead describes whether a download link exists, and the wording depends on tryDownload.
 */
package com.zalvevio.genomics.sam.action;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequenceAccessible;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.SequenceType;
import com.zalvevio.api.genomics.base.algo.ngsimport.sam.builders.SamTools;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReferenceInfos {

    /**
     * Limit passed as the second argument to every SamTools header query made for a file.
     */
    private static final int MAX_REFERENCE_CHECKS = 4000;
    /**
     * Map with reference name as key and reference length as value.
     */
    private final Map<String, Integer> samInfo = new TreeMap<>();
    /**
     * Keyed by the file's reference name, not the selected reference's name, so a later selected
     * reference that matches the same file name replaces the earlier status.
     */
    private final Map<String, ReferenceStatus> statuses = new HashMap<>();
    /**
     * Download URIs per file reference name; a name may have a length here in samInfo but no entry
     * in this map.
     */
    private final Map<String, URI> samInfoDownload = new TreeMap<>();
    /**
     * Row order of the table: copied from the TreeMap key set, so rows are sorted by name rather
     * than by file order.
     */
    private final List<String> keys = new ArrayList<>();
    private final boolean tryDownload;
    /**
     * Every selected reference name in the order it was met, kept whether or not it matched and
     * including repeats, so duplicates can be detected later.
     */
    private List<String> allSelectedRefNames = new ArrayList<>();

    public ReferenceInfos(boolean tryDownload) {
        this.tryDownload = tryDownload;
    }

    public URI getURI(int i) {
        String key = keys.get(i);
        return samInfoDownload.get(key);
    }

    public Object getName(int index) {
        return keys.get(index);
    }

    public Integer getLength(int index) {
        String key = keys.get(index);
        return samInfo.get(key);
    }

    public Map<String, ReferenceStatus> getStatuses() {
        return statuses;
    }

    /**
     * A recorded match always wins; otherwise only an absolute URI counts as a download link, and
     * a missing or relative URI is reported as missing.
     */
    public String getStatus(int index) {
        String key = keys.get(index);
        ReferenceStatus status = statuses.get(key);
        if (status != null) {
            return status.toString();
        }
        URI uri = samInfoDownload.get(key);
        if (uri != null && uri.isAbsolute()) {
            return tryDownload ? "Will download" : "Download link available";
        } else {
            return "Missing, download link not available";
        }
    }

    public List<String> getAllSelectedRefNames() {
        return allSelectedRefNames;
    }

    /**
     * An IOException skips the rest of that file: if lengths were read but the URI query failed,
     * the lengths stay without links. A name found in two files keeps the length and URI from the
     * later file.
     */
    public void addFiles(List<File> files) {
        for (File file : files) {
            try {
                samInfo.putAll(SamTools.getReferenceSequence(file, MAX_REFERENCE_CHECKS));
                samInfoDownload.putAll(SamTools.getReferenceSequenceURI(file, MAX_REFERENCE_CHECKS));
            } catch (IOException ignored) {

            }
        }
        // Runs after all files are read, so rows cover the union of names from every file.
        keys.addAll(samInfo.keySet());
    }

    /**
     * Tracks contribute each chromosome of their genome and sequence-accessible objects contribute
     * each of their sequences; other object types add nothing.
     */
    public void setReferences(ClcObject[] selectedReferences) {
        for (ClcObject o : selectedReferences) {
            if (o instanceof Track t) {
                for (Chromosome chr : t.getGenome().getChromosomes()) {
                    addReference(chr.getName(), chr.getLength());
                    allSelectedRefNames.add(chr.getName());
                }
            } else if (o instanceof BasicSequenceAccessible bsa) {
                Iterator<BasicSequence> iterator = bsa.getBasicSequenceAccessor().
                        getBasicSequenceIterator(SequenceType.ALL);
                while (iterator.hasNext()) {
                    BasicSequence bs = iterator.next();
                    addReference(bs.getName(), bs.getLength());
                    allSelectedRefNames.add(bs.getName());
                }
            }
        }
    }

    /**
     * Tries an exact match first and a synonym only when that fails; with neither, no status is
     * stored and the row falls back to the download text. Lengths are then compared: a file length
     * of 1000 against a selected length of 999 gives LENGTHS_DIFFER.
     */
    private void addReference(String refName, int seqLength) {
        Pair<String, Integer> exactMatch = SamTools.lookForExactMatch(refName, samInfo);
        MatchKind matchKind;
        String samName;
        int samLength;
        if (exactMatch != null) {
            matchKind = MatchKind.EXACT;
            samName = exactMatch.left();
            samLength = exactMatch.right();
        } else {
            Pair<String, Integer> synonymMatch = SamTools.lookForSynonym(refName, samInfo);
            if (synonymMatch == null) {
                // no match, cannot set it
                return;
            }
            matchKind = MatchKind.SYNONYM;
            samLength = synonymMatch.right();
            samName = synonymMatch.left();
        }
        MatchQuality matchQuality;
        if (samLength == seqLength) {
            matchQuality = MatchQuality.OK;
        } else {
            matchQuality = MatchQuality.LENGTHS_DIFFER;
        }
        // The selected name is stored so a synonym status can show which reference was used.
        statuses.put(samName, new ReferenceStatus(matchKind, matchQuality, refName));
    }

    public int getCount() {
        return keys.size();
    }

    /**
     * Stops at the first status whose match quality reports an error.
     */
    public boolean containsErrors() {
        for (ReferenceStatus status : statuses.values()) {
            if (status.isError()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one reference matched, or when downloads are requested and some file
     * reference has a non-null URI; willDownload does not require the URI to be absolute as
     * getStatus does.
     */
    public boolean isAnythingMatched() {
        return !statuses.values().isEmpty() || willDownload();
    }

    private boolean willDownload() {
        if (!tryDownload) {
            return false;
        }
        for (URI uri : samInfoDownload.values()) {
            if (uri != null) {
                return true;
            }
        }
        return false;
    }
}
