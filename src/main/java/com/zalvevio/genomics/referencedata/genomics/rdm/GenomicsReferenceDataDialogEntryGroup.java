/*
 * Gathers the entries of one organism classification under a caption derived from that
 * classification. Two groups count as the same when their classifications are equal, including
 * when both are null. COMPARATOR ranks groups by their position in a fixed classification list and
 * puts any unlisted classification after all the listed ones. Both getEntries methods return the
 * list given to the constructor.
 */
package com.zalvevio.genomics.referencedata.genomics.rdm;

import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryGroup;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.genomics.base.gis.download.util.DownloadGenomeUtil;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

class GenomicsReferenceDataDialogEntryGroup implements ReferenceDataDialogEntryGroup {

    public static final Comparator<GenomicsReferenceDataDialogEntryGroup> COMPARATOR = new GroupComparator();

    private final String caption;
    private final String classification;
    private final List<GenomicsReferenceDataDialogEntry> entries;

    public GenomicsReferenceDataDialogEntryGroup(String classification, List<GenomicsReferenceDataDialogEntry> entries) {
        this.classification = classification;
        // The caption is derived once here from the classification and is not updated later.
        this.caption = DownloadGenomeUtil.getClassificationCaption(classification);
        this.entries = entries;
    }

    public String getCaption() {
        return caption;
    }

    public String getClassification() {
        return classification;
    }

    /**
     * Objects.equals makes two null classifications equal; a group of any other type never
     * matches.
     */
    public boolean isSameAs(ReferenceDataDialogEntryGroup group) {
        if (group instanceof GenomicsReferenceDataDialogEntryGroup) {
            GenomicsReferenceDataDialogEntryGroup that = (GenomicsReferenceDataDialogEntryGroup)group;
            return Objects.equals(getClassification(), that.getClassification());
        } else {
            return false;
        }
    }

    @Override
    public List<GenomicsReferenceDataDialogEntry> getEntries(ReferenceDataManagerSession session) {
        // The session is not used; this returns the same list as the package-private getEntries.
        return entries;
    }

    List<GenomicsReferenceDataDialogEntry> getEntries() {
        return entries;
    }

    private static class GroupComparator implements Comparator<GenomicsReferenceDataDialogEntryGroup> {

        /**
         * Position in this list is the sort rank: mammals first, then other animals, plants, and
         * "other".
         */
        private static final List<String> CLASSIFICATIONS_ORDERED = Arrays.asList(
                "animal_mammal",
                "animal_other",
                "plant",
                "other");

        @Override
        public int compare(GenomicsReferenceDataDialogEntryGroup o1, GenomicsReferenceDataDialogEntryGroup o2) {
            int r1 = getRank(o1);
            int r2 = getRank(o2);
            return Integer.compare(r1, r2);
        }

        /**
         * Unlisted or null classifications rank 4, the list size, after "other"; for example
         * "fungus" and null both rank 4 and compare as equal, so their relative order depends on
         * the sort that uses this comparator.
         */
        private int getRank(GenomicsReferenceDataDialogEntryGroup group) {
            String cl = group.getClassification();
            int index = CLASSIFICATIONS_ORDERED.indexOf(cl);
            if (index >= 0) {
                return index;
            } else {
                return CLASSIFICATIONS_ORDERED.size();
            }
        }

    }

}
