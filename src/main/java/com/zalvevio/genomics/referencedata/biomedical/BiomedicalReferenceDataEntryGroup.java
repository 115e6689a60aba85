/*
 * Holds one captioned group of reference data entries for the dialog, with a separate entry list
 * for each ReferenceLocation so one group can show different content for local and server storage.
 * The session-based getEntries reads the session's current location and passes it to the
 * location-based overload, which the search widget also calls directly. Two groups count as the
 * same when their titles are equal.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryGroup;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BiomedicalReferenceDataEntryGroup implements ReferenceDataDialogEntryGroup {

    private final String title;
    /**
     * Only the constructors fill this map, always with exactly the LOCAL and SERVER keys, so a
     * lookup for any other location makes getEntries return null.
     */
    private final Map<ReferenceLocation, List<BiomedicalReferenceDataEntryBase>> entries = new HashMap<>();

    /**
     * @param title
     * @param entries The entries to be used both for {@link ReferenceLocation#SERVER}
     * and {@link ReferenceLocation#LOCAL}.
     */
    public BiomedicalReferenceDataEntryGroup(String title, List<BiomedicalReferenceDataEntryBase> entries) {
        this.title = title;
        // The one list goes under both keys, so both locations share the same list object.
        this.entries.put(ReferenceLocation.LOCAL, entries);
        this.entries.put(ReferenceLocation.SERVER, entries);
    }

    public BiomedicalReferenceDataEntryGroup(String title,
            List<BiomedicalReferenceDataEntryBase> localEntries, List<BiomedicalReferenceDataEntryBase> serverEntries) {
        this.title = title;
        entries.put(ReferenceLocation.LOCAL, localEntries);
        entries.put(ReferenceLocation.SERVER, serverEntries);
    }

    public String getCaption() {
        return title;
    }

    @Override
    public List<? extends BiomedicalReferenceDataEntryBase> getEntries(ReferenceDataManagerSession session) {
        ReferenceLocation location = session.getReferenceLocation();
        return getEntries(location);
    }

    /**
     * @param location
     * @return The entries of the group according to the given {@link ReferenceLocation}.
     */
    public List<? extends BiomedicalReferenceDataEntryBase> getEntries(ReferenceLocation location) {
        return entries.get(location);
    }

    public boolean isSameAs(ReferenceDataDialogEntryGroup group) {
        if (group instanceof BiomedicalReferenceDataEntryGroup that) {
            // Only the titles are compared, so two groups with equal captions but different entry
            // lists are the same; a null title here throws NullPointerException.
            return this.title.equals(that.title);
        }

        return false;
    }

}
