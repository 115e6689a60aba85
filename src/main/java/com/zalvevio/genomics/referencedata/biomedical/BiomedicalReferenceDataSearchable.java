/*
 * Searchable wrappers for dialog entries. Each wrapper knows its group, whose caption is its only
 * ancestor caption, supplies extra search terms from its set or element, and tells the data
 * handler to navigate to that set or element. createFor picks the subclass from the entry's
 * runtime type. The element variant puts the entry's current download status tooltip among its
 * terms and invalidates its terms in getAllSearchTerms when the status object changes, so searches
 * follow download progress.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.clc.gui.search.MultiTermSearchable;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class BiomedicalReferenceDataSearchable extends MultiTermSearchable {

    private final BiomedicalReferenceDataEntryGroup group;

    public BiomedicalReferenceDataSearchable(BiomedicalReferenceDataEntryGroup group) {
        this.group = group;
    }

    public abstract void navigateTo(BiomedicalDataHandler handler);

    protected abstract Collection<? extends String> getAdditionalSearchTerms();

    /**
     * A single caption, the group's, so each result sits one level below its group.
     */
    protected List<? extends String> getAncestorCaptionsTopDown() {
        return List.of(group.getCaption());
    }

    private static class BiomedicalReferenceDataSetSearchable
            extends BiomedicalReferenceDataSearchable {

        private final ReferenceDataSet referenceDataSet;

        public BiomedicalReferenceDataSetSearchable(BiomedicalReferenceDataEntryGroup group,
                ReferenceDataSet referenceDataSet) {

            super(group);
            this.referenceDataSet = referenceDataSet;
        }

        @Override
        protected Collection<? extends String> getAdditionalSearchTerms() {
            // Terms are the name, the description only if it is not blank, the organism, then the
            // version and location of every contained element. Duplicates are kept: two elements
            // with the same version add that version twice.
            List<String> result = new ArrayList<>();

            result.add(referenceDataSet.getName());

            if (StringUtils.isNotBlank(referenceDataSet.getDescription())) {
                result.add(referenceDataSet.getDescription());
            }

            result.add(referenceDataSet.getOrganism());

            List<ReferenceDataElement> elements = referenceDataSet.getReferenceData();
            for (ReferenceDataElement element : elements) {
                result.add(element.getVersion());
                result.add(element.getLocation());
            }

            return result;
        }

        /**
         * Name and library version joined by a single space.
         */
        public String getCaption() {
            return referenceDataSet.getName()
                    + " " + referenceDataSet.getLibraryVersion();
        }

        @Override
        public void navigateTo(BiomedicalDataHandler handler) {
            handler.navigateToSet(referenceDataSet);
        }

    }

    private static class BiomedicalReferenceDataElementSearchable
            extends BiomedicalReferenceDataSearchable {

        private final ReferenceDataElement referenceDataElement;
        private final BiomedicalReferenceDataElementEntry elementEntry;
        /**
         * The status that was current when the terms were last built. It stays null until the
         * first build.
         */
        private DownloadStatus lastDownloadStatus;

        public BiomedicalReferenceDataElementSearchable(BiomedicalReferenceDataEntryGroup group,
                ReferenceDataElement referenceDataElement,
                BiomedicalReferenceDataElementEntry elementEntry) {

            super(group);
            this.referenceDataElement = referenceDataElement;
            this.elementEntry = elementEntry;
        }

        @Override
        protected Collection<? extends String> getAdditionalSearchTerms() {
            List<String> result = new ArrayList<>();

            result.add(referenceDataElement.getName());
            result.add(referenceDataElement.getVersion());
            result.add(referenceDataElement.getOrganism());
            result.add(referenceDataElement.getLocation());

            List<ElementItem> items = referenceDataElement.getItems();
            for (ElementItem item : items) {
                result.add(item.getName());
            }

            DownloadStatus downloadStatus = elementEntry.getDownloadStatus();
            result.add(downloadStatus.getTooltipText());
            // Remembered after it is used, so getAllSearchTerms can detect a later change.
            lastDownloadStatus = downloadStatus;

            return result;
        }

        @Override
        protected Collection<? extends String> getAllSearchTerms() {
            // The check uses reference comparison: on the first call lastDownloadStatus is still
            // null, so the terms are invalidated, and any different status instance forces a
            // rebuild.
            DownloadStatus downloadStatus = elementEntry.getDownloadStatus();

            // The download status is part of the search terms, so they must be rebuilt when it changes
            if (lastDownloadStatus != downloadStatus) {
                invalidateAllSearchTerms();
            }

            return super.getAllSearchTerms();
        }

        /**
         * Name and version joined by " - ".
         */
        public String getCaption() {
            return referenceDataElement.getName()
                    + " - " + referenceDataElement.getVersion();
        }

        @Override
        public void navigateTo(BiomedicalDataHandler handler) {
            handler.navigateToElement(referenceDataElement);
        }

    }

    /**
     * Set entries and element entries each get their own searchable; the element variant also
     * keeps the entry so it can read the live download status. Any other entry type throws
     * UnsupportedOperationException, so a new entry subclass needs a branch here.
     */
    public static BiomedicalReferenceDataSearchable createFor(
            BiomedicalReferenceDataEntryGroup group,
            BiomedicalReferenceDataEntryBase entry) {

        if (entry instanceof BiomedicalReferenceDataSetEntry setEntry) {
            return new BiomedicalReferenceDataSetSearchable(group,
                    setEntry.getReferenceDataSet());
        }

        if (entry instanceof BiomedicalReferenceDataElementEntry elementEntry) {
            return new BiomedicalReferenceDataElementSearchable(group,
                    elementEntry.getReferenceDataElement(), elementEntry);
        }

        throw new UnsupportedOperationException("Unexpected entry " + entry);
    }

}
