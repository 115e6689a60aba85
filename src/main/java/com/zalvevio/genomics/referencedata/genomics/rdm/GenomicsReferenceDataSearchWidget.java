/*
 * Search widget offering one searchable per organism entry across all of the handler's groups;
 * choosing a result navigates the session to that entry. The searchables are built on the first
 * request from the handler stored in the session, then kept for the widget's lifetime. When no
 * handler is stored yet, an empty list is returned without caching it, so a later call can still
 * build the list.
 */
package com.zalvevio.genomics.referencedata.genomics.rdm;

import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceDataSearchWidgetContext;
import com.zalvevio.genomics.referencedata.AbstractReferenceDataSearchWidget;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataOrganism;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GenomicsReferenceDataSearchWidget extends AbstractReferenceDataSearchWidget< GenomicsReferenceDataSearchable >
{
    private final ReferenceDataManagerSession session;
    private List< ? extends GenomicsReferenceDataSearchable> cachedSearchables;

    public GenomicsReferenceDataSearchWidget( ReferenceDataManagerSession session, ReferenceDataSearchWidgetContext context )
    {
        super( context );
        this.session = session;
    }

    @Override
    protected void onSelected( GenomicsReferenceDataSearchable searchable )
    {
        // Base selection handling runs first, then the session is moved to the chosen entry.
        super.onSelected( searchable );
        searchable.navigateTo( session );
    }

    protected List< ? extends GenomicsReferenceDataSearchable > getSearchables()
    {
        // The cached list is reused as built; group changes made after the first call are not
        // picked up.
        if ( cachedSearchables != null )
            return cachedSearchables;

        GenomicsReferenceDataHandler dataHandler = GenomicsReferenceDataHandler.getDataHandler( session );
        if ( dataHandler == null )
            return Collections.emptyList();

        List< GenomicsReferenceDataDialogEntryGroup > groups = dataHandler.getGroups();
        List< GenomicsReferenceDataSearchable > result = new ArrayList<>();
        for ( GenomicsReferenceDataDialogEntryGroup group : groups )
        {
            List< GenomicsReferenceDataDialogEntry > entries = group.getEntries();
            for ( GenomicsReferenceDataDialogEntry entry : entries )
            {
                GenomicsReferenceDataOrganism organism = entry.getOrganism();
                // The group is kept with each searchable so its caption can serve as the result's
                // ancestor path.
                result.add( new GenomicsReferenceDataSearchable( group, organism, entry ) );
            }
        }

        cachedSearchables = result;
        return cachedSearchables;
    }
}
