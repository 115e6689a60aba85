/*
 * Lists the roles found across the given data set groups, with a count per role, built on the
 * first getKnownRoles call and cached afterwards. It walks every element of every data set in
 * every group and records each included element's role with a builder. Elements of the biomedical
 * wrapper type are included only if they are available at one of the given locations; all other
 * elements are always included. Because of the cache, later changes to the groups or their data
 * sets are not reflected.
 */
package com.zalvevio.genomics.referencedata.role;

import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.ReferenceDataSetGroup;
import com.zalvevio.api.clc.referencedata.role.KnownRole;
import com.zalvevio.api.clc.referencedata.role.KnownRoles;
import com.zalvevio.genomics.referencedata.biomedical.BiomedicalReferenceDataElementAsReferenceDataElement;

import java.util.Collection;
import java.util.Iterator;

public class KnownRolesImpl implements KnownRoles {

    private final Collection<ReferenceDataLocation> availableLocations;
    private final Collection<ReferenceDataSetGroup> groups;
    /**
     * Stays null until the first getKnownRoles call fills it; the null check is the only guard,
     * with no synchronization.
     */
    private Collection<KnownRoleImpl> knownRoles;
    
    
    public KnownRolesImpl(Collection<ReferenceDataLocation> availableLocations, Collection<ReferenceDataSetGroup> groups) {
        this.availableLocations = availableLocations;
        this.groups = groups;
    }

    @Override
    public Collection<? extends KnownRole> getKnownRoles() {
        if (knownRoles == null) {
            KnownRolesBuilder builder = new KnownRolesBuilder();
            for (ReferenceDataSetGroup group: groups) {
                appendAllFromGroup(group, builder);
            }
            knownRoles = builder.finish();
        }
        return knownRoles;
    }
    
    public Iterator<KnownRole> iterator() {
      // The unchecked cast lets the wildcard-typed cached collection be handed out as an iterator
      // of KnownRole without copying it.
      final Iterator<? extends KnownRole> downcast = getKnownRoles().iterator();
      @SuppressWarnings("unchecked")
	Iterator<KnownRole> downcast2 = (Iterator<KnownRole>)downcast;
      return downcast2;
    }
    
    private void appendAllFromGroup(ReferenceDataSetGroup group, KnownRolesBuilder builder) {
        Collection<? extends ReferenceDataSet> dataSets = group.getDataSets();
        for (ReferenceDataSet dataSet: dataSets) {
            appendFromDataSet(dataSet, builder);
        }
    }

    private void appendFromDataSet(ReferenceDataSet dataSet, KnownRolesBuilder builder) {
        // NullActivity means fetching the elements reports no progress and is not tied to any
        // cancellable activity.
        Collection<? extends ReferenceDataElement> elements = dataSet.getElements(NullActivity.INSTANCE);
        for (ReferenceDataElement element: elements) {
            if (isIncludeElement(element)) {
                String role = element.getRole();
                builder.recordRole(role);
            }
        }
    }

    private boolean isIncludeElement(ReferenceDataElement element) {
        if (element instanceof BiomedicalReferenceDataElementAsReferenceDataElement) {
            return isDownloaded((BiomedicalReferenceDataElementAsReferenceDataElement)element);
        }
        else {
            return true;
        }
    }

    /**
     * Returns true at the first location where the element is available; with no locations it
     * returns false, so no biomedical elements are counted.
     */
    private boolean isDownloaded(BiomedicalReferenceDataElementAsReferenceDataElement element) {
        for (ReferenceDataLocation l : availableLocations) {
            if (element.isAvailable(l)) {
                return true;
            }
        }
        return false;
    }

}
