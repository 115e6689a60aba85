/*
 * Singleton contribution that adds imported bundles to the Reference Data Manager window. For each
 * session, startOfSession creates an entry handler, initializes it for every available reference
 * location, starts it listening and stores it in the session under ENTRY_HANDLER_CACHE_KEY.
 * endOfSession and getGroups fetch it back through getEntryHandler, which stops its listening or
 * lists its group entries. A new toolbar and search widget are made on each request.
 */
package com.zalvevio.genomics.referencedata.bundle.rdm;

import com.zalvevio.api.base.icon.IconLoader;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.gui.search.SearchWidget;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryGroup;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerContribution;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceDataSearchWidgetContext;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.api.genomics.referencedata.StartOfSessionByLocationException;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFacade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A singleton that adds the bundle entry groups, toolbar and search widget 
 * to the Reference Data Manager window.
 */
public class BundleReferenceDataManagerContribution implements ReferenceDataManagerContribution {

    /**
     * The only instance; the private constructor prevents others.
     */
    public static final BundleReferenceDataManagerContribution INSTANCE = new BundleReferenceDataManagerContribution();

    private static final Icon ICON = IconLoader.loadIcon("buttons/refman_import_data_48.png");

    public static final String CAPTION = "Imported Data";

    /**
     * Uses the class name as prefix for this contribution's session keys.
     */
    private static final String CACHE_KEY_PREFIX = BundleReferenceDataManagerContribution.class.getName();

    /**
     * Session key under which the session-specific instance of
     * {@link ReferenceDataBundleEntryHandler} will be stored.
     */
    final static String ENTRY_HANDLER_CACHE_KEY = CACHE_KEY_PREFIX + "-entry-handler";

    private BundleReferenceDataManagerContribution() {
    }

    @Override
    public String getCaption() {
        return CAPTION;
    }

    @Override
    public String getDescription() {
        return "Imported Reference Data";
    }

    @Override
    public String getToolTip() {
        return "<HTML>Import Data into the Reference Data Manager and the CLC_References location.<br/>The imported data can be used in Custom Reference Data Sets.</HTML>";
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public void startOfSession(ReferenceDataManagerSession session, Activity activity) throws StartOfSessionByLocationException, Exception {
        ReferenceDataBundleFacade facade = ReferenceDataBundleFacade.getInstance();

        ReferenceDataBundleEntryHandler entryHandler = new ReferenceDataBundleEntryHandler(session, facade);

        //process all available locations first, then start monitoring for changes
        Collection<ReferenceLocation> availableLocations = session.getAvailableReferenceLocations();
        //collect exceptions for each location, so the remaining locations are still
        //initialized and the issues are reported together afterwards
        Collection<StartOfSessionByLocationException.ExceptionForLocation> locationAndExceptions = new ArrayList<>();
        for (ReferenceLocation location : availableLocations) {
            try {
                // A failure is recorded and the loop goes on, e.g. with three locations where one
                // fails, two are initialized and one is reported.
                entryHandler.initialize(location);
            } catch (Exception e) {
                locationAndExceptions.add(new StartOfSessionByLocationException.ExceptionForLocation(location, e));
            }
        }
        // Listening starts only after every location has been tried, even if some failed.
        entryHandler.startListening();

        // Stored before any exception is thrown, so endOfSession and getGroups can still reach the
        // handler after a partial failure.
        session.put(ENTRY_HANDLER_CACHE_KEY, entryHandler);

        // All location failures are reported together in one exception, after the handler is in
        // place.
        if (locationAndExceptions.size() > 0) {
            StartOfSessionByLocationException e = StartOfSessionByLocationException.create(locationAndExceptions);
            throw e;
        }
    }

    @Override
    public void endOfSession(ReferenceDataManagerSession session) {
        ReferenceDataBundleEntryHandler entryHandler = ReferenceDataBundleEntryHandler.getEntryHandler(session);
        // A session with no stored handler is skipped, so ending it does nothing.
        if (entryHandler != null) {
            entryHandler.stopListening();
        }
    }

    @Override
    public List<? extends ReferenceDataDialogEntryGroup> getGroups(ReferenceDataManagerSession session) {
        ReferenceDataBundleEntryHandler entryHandler = ReferenceDataBundleEntryHandler.getEntryHandler(session);
        if (entryHandler != null) {
            return entryHandler.getGroupEntries();
        }
        // Without a handler the window shows no groups from this contribution.
        return Collections.emptyList();
    }

    @Override
    public boolean supportsToolBar() {
        return true;
    }

    @Override
    public JComponent createToolBarComponent(ReferenceDataManagerSession session) {
        ReferenceDataBundleFacade facade = ReferenceDataBundleFacade.getInstance();
        // A new toolbar per call, built on the shared facade instance.
        return new ReferenceDataBundleToolbar(session, facade);
    }

    @Override
    public boolean supportsSearching() {
        return true;
    }

    @Override
    public SearchWidget<?> createSearchWidget(ReferenceDataManagerSession session, ReferenceDataSearchWidgetContext context) {
        return new ReferenceDataBundleSearchWidget(session, context);
    }

}
