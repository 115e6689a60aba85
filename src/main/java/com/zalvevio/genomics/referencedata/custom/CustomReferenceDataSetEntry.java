/*
 * Wraps one custom reference data set as an entry in the reference data manager dialog, using the
 * set's name as caption and its description as text. Entries are identified by data set id. That
 * lets refresh swap in a reloaded copy from the facade while the entry stays the same entry. A
 * panel made by createComponent starts listening at once and must be handed back to
 * disposeComponent to stop. NEWEST_FIRST_COMPARATOR sorts entries by creation date.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntry;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.slf4j.Logger;

class CustomReferenceDataSetEntry implements ReferenceDataDialogEntry {

    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, CustomReferenceDataSetEntry.class);

    /**
     * Reverses ascending created-date order, so a set created later sorts before one created
     * earlier; every compared set needs a non-null created date because compareTo is called on it.
     */
    static final Comparator<CustomReferenceDataSetEntry> NEWEST_FIRST_COMPARATOR
            = Collections.reverseOrder(new ByCreatedDateComparator());

    private final CustomReferenceDataFacadeInternal facade;
    /**
     * Not final because refresh replaces it with the facade's current copy.
     */
    private CustomReferenceDataSet dataSet;

    public CustomReferenceDataSetEntry(CustomReferenceDataFacadeInternal facade, CustomReferenceDataSet dataSet) {
        this.facade = facade;
        this.dataSet = dataSet;
    }

    public Icon getIcon() {
        return null;
    }

    public String getIconToolTip() {
        return null;
    }

    public String getCaption() {
        return dataSet.getName();
    }

    public String getDescription() {
        return dataSet.getDescription();
    }

    /**
     * Looks the set up again by its current id; if the facade returns null the old copy is kept
     * and only a warning is logged.
     */
    public void refresh() {
        CustomReferenceDataSet oldDataSet = dataSet;

        CustomReferenceDataSet newDataSet = facade.getDataSetById(oldDataSet.getId());
        if (newDataSet != null) {
            dataSet = newDataSet;
        } else {
            LOGGER.warn("Failed to reload " + oldDataSet);
        }
    }

    @Override
    public JComponent createComponent(ReferenceDataManagerSession session) {
        ShowCustomReferenceDataSetPanel component = new ShowCustomReferenceDataSetPanel(session, facade, dataSet);
        component.beginListening();
        return component;
    }

    @Override
    public void disposeComponent(ReferenceDataManagerSession session, JComponent component) {
        // Only panels made by createComponent are told to stop listening; any other component is
        // left as is.
        if (component instanceof ShowCustomReferenceDataSetPanel cast) {
            cast.stopListening();
        } else {
            LOGGER.warn("Got unexpected component " + component);
        }
    }

    public boolean isSameAs(ReferenceDataDialogEntry entry) {
        if (entry instanceof CustomReferenceDataSetEntry cast) {
            CustomReferenceDataSet thatDataSet = cast.getDataSet();
            return isForDataSet(thatDataSet);
        }
        return false;
    }

    public boolean isForDataSet(CustomReferenceDataSet thatDataSet) {
        return isSameAs(dataSet, thatDataSet);
    }

    /**
     * Identity rests on the id alone, so an older and a refreshed copy of one set with a different
     * name or description still match.
     */
    static boolean isSameAs(CustomReferenceDataSet lhs, CustomReferenceDataSet rhs) {
        return lhs.getId().equals(rhs.getId());
    }

    public CustomReferenceDataSet getDataSet() {
        return dataSet;
    }

    private static class ByCreatedDateComparator implements Comparator<CustomReferenceDataSetEntry> {

        @Override
        public int compare(CustomReferenceDataSetEntry o1, CustomReferenceDataSetEntry o2) {
            Date date1 = o1.getDataSet().getCreatedDate();
            Date date2 = o2.getDataSet().getCreatedDate();
            return date1.compareTo(date2);
        }
    }

}
