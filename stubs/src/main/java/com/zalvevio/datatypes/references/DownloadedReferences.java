// Stand-in for the workbench's DownloadedReferences: the stored list of downloaded reference versions.
package com.zalvevio.datatypes.references;

import com.zalvevio.api.free.datatypes.BasicClcObject;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class DownloadedReferences extends BasicClcObject {
    private final String id = UUID.randomUUID().toString();
    private final List<DownloadedReferenceData> referenceDatas = new ArrayList<>();
    private int saveCount;

    private DownloadedReferences() {
        super("Downloaded References");
    }

    public static DownloadedReferences newInstance() {
        return new DownloadedReferences();
    }

    public String getId() {
        return id;
    }

    /** Changes since the list was made; each history entry marks a saved change. */
    public int getSaveCount() {
        return saveCount;
    }

    @Override
    public void addHistory(HistoryEntry entry) {
        super.addHistory(entry);
        saveCount++;
    }

    public List<DownloadedReferenceData> getReferenceDatas() {
        return referenceDatas;
    }

    /** Adds the data unless an equal one is there; true when added. */
    public boolean addDownloadedReference(DownloadedReferenceData data) {
        if (referenceDatas.contains(data)) {
            return false;
        }
        return referenceDatas.add(data);
    }

    public List<DownloadedReferenceData> getReferenceDataFor(String organism, String location, String version) {
        List<DownloadedReferenceData> result = new ArrayList<>();
        for (DownloadedReferenceData d : referenceDatas) {
            if (Objects.equals(organism, d.getOrganism()) && Objects.equals(location, d.getLocation()) && Objects.equals(version, d.getVersion())) {
                result.add(d);
            }
        }
        return result;
    }
}
