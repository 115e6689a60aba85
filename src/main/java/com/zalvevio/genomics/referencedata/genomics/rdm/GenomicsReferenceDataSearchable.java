/*
 * Search result for one organism. Its caption is the organism's caption and its ancestor path is
 * the single caption of its group. Its extra search terms are the names and providers of the
 * organism's downloadable items, so searching for an item name or a provider also finds the
 * organism. Navigation hands the dialog entry to the session.
 */
package com.zalvevio.genomics.referencedata.genomics.rdm;

import com.zalvevio.api.clc.gui.search.MultiTermSearchable;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataDownloadableItem;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataFacade;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataOrganism;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class GenomicsReferenceDataSearchable extends MultiTermSearchable
{
    private final GenomicsReferenceDataDialogEntryGroup group;
    private final GenomicsReferenceDataOrganism organism;
    private final GenomicsReferenceDataDialogEntry entry;

    public GenomicsReferenceDataSearchable( GenomicsReferenceDataDialogEntryGroup group, GenomicsReferenceDataOrganism organism, GenomicsReferenceDataDialogEntry entry )
    {
        this.group = group;
        this.organism = organism;
        this.entry = entry;
    }

    protected List< ? extends String > getAncestorCaptionsTopDown()
    {
        // A one-element path: the group caption is the only ancestor.
        return List.of( group.getCaption() );
    }

    public String getCaption()
    {
        return organism.getCaption();
    }

    public void navigateTo( ReferenceDataManagerSession session )
    {
        session.navigateTo( entry );
    }

    /**
     * Asks the facade singleton again on every call; blank names and providers are skipped, and
     * duplicates are kept, so two items from the same provider add that provider twice.
     */
    protected Collection< ? extends String > getAdditionalSearchTerms()
    {
        Collection< String > result = new ArrayList<>();
        GenomicsReferenceDataFacade facade = GenomicsReferenceDataFacade.getInstance();
        Collection< GenomicsReferenceDataDownloadableItem > items = facade.getDownloadableItems( organism );
        for ( GenomicsReferenceDataDownloadableItem item : items )
        {
            if ( StringUtils.isNotBlank( item.getName() ) )
                result.add( item.getName() );

            if ( StringUtils.isNotBlank( item.getProvider() ) )
                result.add( item.getProvider() );
        }

        return result;
    }
}
