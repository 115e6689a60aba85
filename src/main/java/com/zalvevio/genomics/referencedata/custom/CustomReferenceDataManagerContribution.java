/*
 * Adds a "Custom Sets" section to the reference data manager, with its caption, description,
 * tooltip and icon, and creates the per-session parts it needs. At session start it makes one
 * entry handler and initializes it for each available location. It then starts the handler
 * listening and stores it in the session under a fixed key. Groups, end of session and search find
 * that handler through the session, so they see nothing until startOfSession has stored it. A new
 * toolbar or search widget is built for the session on each request.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.icon.IconLoader;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.gui.search.SearchWidget;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryGroup;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerContribution;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceDataSearchWidgetContext;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.api.genomics.referencedata.StartOfSessionByLocationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

/**
 * Holds no instance fields; everything specific to a session lives in the session object.
 */
public class CustomReferenceDataManagerContribution implements ReferenceDataManagerContribution {

    private static final Icon ICON = IconLoader.loadIcon("buttons/refman_custom_ref_dataset_48_h_p.png");

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final CustomReferenceDataManagerContribution INSTANCE = new CustomReferenceDataManagerContribution();

    /**
     * Derived from the fully qualified class name, so session keys made from it carry this class's
     * name.
     */
    static final String CACHE_KEY_PREFIX = CustomReferenceDataManagerContribution.class.getName();
    static final String ENTRY_HANDLER_CACHE_KEY = CACHE_KEY_PREFIX + "-entry-handler";

    private CustomReferenceDataManagerContribution() {
    }

    @Override
    public String getCaption() {
        return "Custom Sets";
    }

    @Override
    public String getDescription() {
        return "Reference Data Sets";
    }

    @Override
    public String getToolTip() {
        return "<HTML> Create your own Reference Data Sets to use in workflows.</HTML>";
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public void startOfSession(ReferenceDataManagerSession session, Activity activity) throws StartOfSessionByLocationException, Exception {
        CustomReferenceDataFacadeInternal facade = CustomReferenceDataFacadeInternal.getInstance();
        // One handler serves every location of the session.
        CustomReferenceDataEntryHandler entryHandler = new CustomReferenceDataEntryHandler(session, facade);
        Collection<ReferenceLocation> availableLocations = session.getAvailableReferenceLocations();
        Collection<StartOfSessionByLocationException.ExceptionForLocation> locationAndExceptions = new ArrayList<>();
        for (ReferenceLocation location : availableLocations) {
            // A failing location is recorded and the loop goes on, so one broken location does not
            // stop the others from loading.
            try {
                entryHandler.initialize(location);
            } catch (Exception e) {
                locationAndExceptions.add(new StartOfSessionByLocationException.ExceptionForLocation(location, e));
            }
        }
        // The handler is started and stored even when some locations failed, so groups, search and
        // endOfSession still work for the locations that did load. The combined exception is
        // thrown only afterwards; throwing before the put would leave isDoneLoading false for the
        // whole session.
        entryHandler.startListening();
        session.put(ENTRY_HANDLER_CACHE_KEY, entryHandler);
        if (locationAndExceptions.size() > 0) {
            StartOfSessionByLocationException e = StartOfSessionByLocationException.create(locationAndExceptions);
            throw e;
        }
    }

    @Override
    public void endOfSession(ReferenceDataManagerSession session) {
        // If startOfSession never stored a handler, there is nothing to stop.
        CustomReferenceDataEntryHandler entryHandler = CustomReferenceDataEntryHandler.getEntryHandler(session);
        if (entryHandler != null) {
            entryHandler.stopListening();
        }
    }

    /**
     * Becomes true once startOfSession has stored the handler, even if it then threw for failing
     * locations.
     */
    static boolean isDoneLoading(ReferenceDataManagerSession session) {
        return session.get(ENTRY_HANDLER_CACHE_KEY) != null;
    }

    @Override
    public List<? extends ReferenceDataDialogEntryGroup> getGroups(ReferenceDataManagerSession session) {
        // Before loading has finished, the section shows no groups.
        CustomReferenceDataEntryHandler entryHandler = CustomReferenceDataEntryHandler.getEntryHandler(session);
        if (entryHandler != null) {
            return entryHandler.getGroupEntries();
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public boolean supportsToolBar() {
        return true;
    }

    @Override
    public CustomReferenceDataToolbar createToolBarComponent(ReferenceDataManagerSession session) {
        CustomReferenceDataFacadeInternal facade = CustomReferenceDataFacadeInternal.getInstance();
        return new CustomReferenceDataToolbar(session, facade);
    }

    @Override
    public boolean supportsSearching() {
        return true;
    }

    @Override
    public SearchWidget<?> createSearchWidget(ReferenceDataManagerSession session, ReferenceDataSearchWidgetContext context) {
        return new CustomReferenceDataSearchWidget(session, context);
    }

}
