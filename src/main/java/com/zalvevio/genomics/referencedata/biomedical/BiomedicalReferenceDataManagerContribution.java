/*
 * A singleton contribution that, when a session starts, reads reference data sets and elements
 * from the persistence model manager and wraps each as a dialog entry. All entries share one
 * BiomedicalDataHandler, and they are bucketed by group ID into captioned entry groups. The
 * handler and the groups are stored in the session under keys built from the class name. As a
 * result, getDataHandler, getGroups, getGroupsOrNull and isDoneLoading only see data after
 * startOfSession has stored it, and endOfSession stops the handler from listening. Downloads that
 * the library no longer lists are added for each location to the "Previous Reference Data
 * Elements" group, which is why that group can keep separate local and server lists.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.base.icon.IconLoader;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.util.Filter;
import com.zalvevio.api.base.util.IterableTools;
import com.zalvevio.api.clc.gui.search.SearchWidget;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogErrorEvent;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerContribution;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceDataSearchWidgetContext;
import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.datatypes.references.DownloadedReferences;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataElements;
import com.zalvevio.datatypes.references.ReferenceDataSet;
import com.zalvevio.datatypes.references.ReferenceDataSets;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.util.ReferenceDataDialogErrorEventBuilder;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceDataModel;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.slf4j.Logger;

public class BiomedicalReferenceDataManagerContribution implements ReferenceDataManagerContribution {

    /**
     * Loaded once when the class initializes and returned by every getIcon call.
     */
    private static final Icon ICON =
            IconLoader.loadIcon("buttons/refman_ref_data_library_48_h_p.png");

    /**
     * The prefix of the key used in the {@link ReferenceDataManagerSession} to retrieve
     * data belonging to an instance of this class.
     */
    static final String CACHE_KEY_PREFIX = BiomedicalReferenceDataManagerContribution.class.getName();

    /**
     * Both keys begin with the class name, which the javadoc above names as the prefix for this
     * class's data in the session.
     */
    private static final String GROUPS_CACHE_KEY = CACHE_KEY_PREFIX + "-groups";
    private static final String DATA_HANDLER_CACHE_KEY = CACHE_KEY_PREFIX + "data-handler";

    /**
     * Download type given to the placeholder elements that getRetiredDownloadedElements builds for
     * downloads missing from the library.
     */
    public static final String NOT_AVAILABLE_FOR_DOWNLOAD_TYPE = "NOT_AVAILABLE";

    private static final Logger LOGGER =
            ClcLogger.getLogger(ClcLogger.Core, BiomedicalReferenceDataManagerContribution.class);

    /**
     * The sole instance, because the constructor is private.
     */
    public static final BiomedicalReferenceDataManagerContribution INSTANCE =
            new BiomedicalReferenceDataManagerContribution();

    private BiomedicalReferenceDataManagerContribution() {
    }

    @Override
    public String getCaption() {
        return "QIAGEN Sets";
    }

    @Override
    public String getDescription() {
        return "Reference Data Library";
    }

    @Override
    public String getToolTip() {
        return "<HTML>Download reference data from the QIAGEN repository, <br/>"
                + " including references relevant for analyzing QIAseq panels<br/> using QIAGEN supplied workflows.</HTML>";
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public void startOfSession(ReferenceDataManagerSession session, Activity activity)
            throws Exception {

        BiomedicalReferenceDataCommons.ensureReferenceDataDefinitionsHaveBeenInitialized();

        ReferencePersistenceModelManager persistenceModelManager =
                ReferenceDataManagerFactory.getPersistenceModelManager();

        ReferenceDataSets referenceDataSetsLibrary =
                persistenceModelManager.getReferenceDataSetsLibrary();

        // A missing sets library, or an empty set or element list, aborts the start with an
        // exception before the data handler is created or anything is put into the session.
        if (referenceDataSetsLibrary == null) {
            throw new Exception("Could not find references directory");
        }

        Collection<ReferenceDataSet> referenceDataSets =
                referenceDataSetsLibrary.getReferenceDataSets();

        if (referenceDataSets.isEmpty()) {
            throw new Exception("Error retrieving reference data sets");
        }

        ReferenceDataElements referenceDataElementsLibrary =
                persistenceModelManager.getReferenceDataElementsLibrary();

        List<ReferenceDataElement> referenceDataElements =
                referenceDataElementsLibrary.getReferenceDataElements();

        if (referenceDataElements.isEmpty()) {
            throw new Exception("Error retrieving reference data elements");
        }

        // LinkedHashMap keeps insertion order, so groups appear in the order listed here. Group
        // IDs absent from this map get entries but never a group: an element with group ID "500"
        // is wrapped and then dropped.
        Map<String, String> groupIdToCaption = new LinkedHashMap<>();
        groupIdToCaption.put("100", "Reference Data Sets");
        groupIdToCaption.put("200", "Reference Data Elements");
        groupIdToCaption.put("300", "Tutorial Reference Data Sets");
        groupIdToCaption.put("400", "Tutorial Reference Data Elements");
        groupIdToCaption.put("700", "Previous Reference Data Sets");
        groupIdToCaption.put("800", "Previous Reference Data Elements");

        Map<String, Collection<BiomedicalReferenceDataSetEntry>> groupIdToSets =
                new HashMap<>();

        Map<String, Collection<BiomedicalReferenceDataElementEntry>> groupIdToElements =
                new HashMap<>();

        WorkbenchManager manager = WorkbenchManager.getSharedInstance();
        // One handler is shared by every entry built below and later by the search widget. It goes
        // into the session before the groups, so endOfSession can still stop it if a later step
        // throws.
        BiomedicalDataHandler dataHandler =
                new BiomedicalDataHandler(session, manager);
        dataHandler.beginListening();

        session.put(DATA_HANDLER_CACHE_KEY, dataHandler);

        for (ReferenceDataSet referenceDataSet : referenceDataSets) {

            // Entries are bucketed by group ID in library order, and each bucket list is created
            // the first time its ID is seen.
            String groupId = referenceDataSet.getGroupId();
            Collection<BiomedicalReferenceDataSetEntry> soFar =
                    groupIdToSets.get(groupId);

            if (soFar == null) {
                soFar = new ArrayList<>();
                groupIdToSets.put(groupId, soFar);
            }

            soFar.add(new BiomedicalReferenceDataSetEntry(dataHandler, referenceDataSet));
        }

        for (ReferenceDataElement referenceDataElement : referenceDataElements) {
            String groupId = referenceDataElement.getGroupId();
            Collection<BiomedicalReferenceDataElementEntry> soFar =
                    groupIdToElements.get(groupId);

            if (soFar == null) {
                soFar = new ArrayList<>();
                groupIdToElements.put(groupId, soFar);
            }

            soFar.add(new BiomedicalReferenceDataElementEntry(dataHandler, referenceDataElement));
        }

        // Computed once per location because each location has its own downloaded references; each
        // list holds placeholder entries for downloads that match no library element.
        List<BiomedicalReferenceDataElementEntry> expiredElementsLocal =
                getRetiredDownloadedElements(dataHandler, referenceDataElements, ReferenceModelLocation.LOCAL);

        List<BiomedicalReferenceDataElementEntry> expiredElementsServer =
                getRetiredDownloadedElements(dataHandler, referenceDataElements, ReferenceModelLocation.SERVER);

        List<BiomedicalReferenceDataEntryGroup> dialogEntryGroups =
                new ArrayList<>(groupIdToCaption.size());
        for (Map.Entry<String, String> entry : groupIdToCaption.entrySet()) {

            String groupId = entry.getKey();
            String caption = entry.getValue();

            Collection<BiomedicalReferenceDataSetEntry> forSets =
                    groupIdToSets.get(groupId);

            Collection<BiomedicalReferenceDataElementEntry> forElements =
                    groupIdToElements.get(groupId);

            // A caption with neither sets nor elements produces no group, so only populated groups
            // are stored.
            if (forSets == null && forElements == null) {
                continue;
            }

            List<BiomedicalReferenceDataEntryBase> orderedCommon = new ArrayList<>();
            List<BiomedicalReferenceDataEntryBase> orderedLocal = new ArrayList<>();
            List<BiomedicalReferenceDataEntryBase> orderedServer = new ArrayList<>();

            // Sets are sorted with their own comparator and placed ahead of any elements in the
            // group.
            if (forSets != null) {
                List<BiomedicalReferenceDataSetEntry> forSetsOrdered =
                        new ArrayList<>(forSets);
                Collections.sort(forSetsOrdered,
                        BiomedicalReferenceDataSetEntry.COMPARATOR);

                orderedCommon.addAll(forSetsOrdered);
            }

            boolean separateLocalAndServerLists = false;
            // Elements, including the retired placeholders, are only added when the library itself
            // has elements with this group ID. Retired downloads are therefore not shown unless
            // some library element carries group "800".
            if (forElements != null) {
                separateLocalAndServerLists = addAndSortElements(groupId, forElements,
                        expiredElementsLocal, expiredElementsServer, orderedCommon,
                        orderedLocal, orderedServer);
            }

            BiomedicalReferenceDataEntryGroup group;

            // Separate lists only when addAndSortElements built them; otherwise one shared list
            // serves both locations.
            if (separateLocalAndServerLists) {
                group = new BiomedicalReferenceDataEntryGroup(caption, orderedLocal, orderedServer);
            } else {
                group = new BiomedicalReferenceDataEntryGroup(caption, orderedCommon);
            }

            dialogEntryGroups.add(group);
        }

        // Stored only after every group is built, which is the point at which isDoneLoading starts
        // returning true.
        session.put(GROUPS_CACHE_KEY, dialogEntryGroups);

        // The groups are already stored, so the dialog can still list entries; being offline only
        // adds an error event saying that downloads are not possible.
        if (ReferenceDataModel.isOffline()) {
            ReferenceDataDialogErrorEventBuilder errorEventBuilder = new ReferenceDataDialogErrorEventBuilder();
            errorEventBuilder.addError("Connection problem",
                    "Download of " + getCaption() + " reference data is not possible at the moment.");
            ReferenceDataDialogErrorEvent errorEvent = errorEventBuilder.finish();
            session.fireErrorEvent(errorEvent);
        }
    }

    /**
     * Appends the sorted element entries and reports whether per-location lists were built. For
     * group "800" with at least one retired download in either location, it fills both
     * orderedLocal and orderedServer and returns true. Each of these lists gets the sets already
     * in orderedCommon, then this group's elements plus that location's retired entries, sorted
     * together. Otherwise the elements are sorted into orderedCommon and it returns false.
     * Example: 2 library elements, 1 retired local and 0 retired server give a local list of 3
     * elements and a server list of 2.
     */
    private boolean addAndSortElements(String groupId,
            Collection<BiomedicalReferenceDataElementEntry> forElements,
            List<BiomedicalReferenceDataElementEntry> expiredElementsLocal,
            List<BiomedicalReferenceDataElementEntry> expiredElementsServer,
            List<BiomedicalReferenceDataEntryBase> orderedCommon,
            List<BiomedicalReferenceDataEntryBase> orderedLocal,
            List<BiomedicalReferenceDataEntryBase> orderedServer) {

        List<BiomedicalReferenceDataElementEntry> forElementsOrdered =
                new ArrayList<>(forElements);

        if (groupId.equals("800") && (!expiredElementsLocal.isEmpty() || !expiredElementsServer.isEmpty())) {

            orderedLocal.addAll(orderedCommon);
            // A fresh copy for each location keeps one location's retired entries out of the other
            // location's list.
            forElementsOrdered = new ArrayList<>(forElements);
            forElementsOrdered.addAll(expiredElementsLocal);
            Collections.sort(forElementsOrdered,
                    BiomedicalReferenceDataElementEntry.COMPARATOR);
            orderedLocal.addAll(forElementsOrdered);

            orderedServer.addAll(orderedCommon);
            forElementsOrdered = new ArrayList<>(forElements);
            forElementsOrdered.addAll(expiredElementsServer);
            Collections.sort(forElementsOrdered,
                    BiomedicalReferenceDataElementEntry.COMPARATOR);
            orderedServer.addAll(forElementsOrdered);

            return true;
        } else {
            Collections.sort(forElementsOrdered,
                    BiomedicalReferenceDataElementEntry.COMPARATOR);

            orderedCommon.addAll(forElementsOrdered);

            return false;
        }
    }

    /**
     * For each download at the given location, looks for a library element with the same organism,
     * location and version. If there is none, it builds a placeholder element that keeps the
     * download's name, organism, location, version and id, sets both numeric fields to 0, uses the
     * not-available type, has no items and belongs to group "800". A null DownloadedReferences
     * yields an empty list.
     */
    private List<BiomedicalReferenceDataElementEntry> getRetiredDownloadedElements(BiomedicalDataHandler dataHandler,
            List<ReferenceDataElement> referenceDataElements, ReferenceModelLocation location) {

        List<BiomedicalReferenceDataElementEntry> retired = new ArrayList<>();

        ReferencePersistenceModelManager persistenceModelManager =
                ReferenceDataManagerFactory.getPersistenceModelManager();

        DownloadedReferences downloadedReferences =
                persistenceModelManager.getDownloadedReferences(location);

        if (downloadedReferences != null) {

            List<DownloadedReferenceData> downloadedReferenceDatas =
                    downloadedReferences.getReferenceDatas();

            for (DownloadedReferenceData data : downloadedReferenceDatas) {
                // Name and id are not compared, so a download matching a library element on
                // organism, location and version counts as still available even if its name
                // differs.
                if (getReferenceDataFor(referenceDataElements, data.getOrganism(),
                        data.getLocation(), data.getVersion()).isEmpty()) {

                    ReferenceDataElement elm = new ReferenceDataElement(data.getName(),
                            data.getOrganism(), data.getLocation(),
                            data.getVersion(), data.getId(), 0L, 0L,
                            NOT_AVAILABLE_FOR_DOWNLOAD_TYPE, null, List.of(), "800");

                    retired.add(new BiomedicalReferenceDataElementEntry(dataHandler, elm));
                    LOGGER.warn("Adding downloaded element no longer available on server:"
                            + elm);
                }
            }
        }

        return retired;
    }

    /**
     * Null until startOfSession has stored the handler, which is why endOfSession checks for null.
     */
    public static BiomedicalDataHandler getDataHandler(ReferenceDataManagerSession session) {
        return (BiomedicalDataHandler) session.get(DATA_HANDLER_CACHE_KEY);
    }

    /**
     * True only after startOfSession has stored the groups. A start that threw earlier leaves the
     * session not loaded.
     */
    public static boolean isDoneLoading(ReferenceDataManagerSession session) {
        return session.get(GROUPS_CACHE_KEY) != null;
    }

    /**
     * Keeps every element whose location, organism and version all equal the given values.
     * String.equals is called on the element's own fields, so a null argument simply never
     * matches.
     */
    public List<ReferenceDataElement> getReferenceDataFor(List<ReferenceDataElement> elements,
            String organism, String location, String version) {

        return IterableTools.getFilteredList(elements, new Filter<ReferenceDataElement>() {
            @Override
            public boolean doesInclude(ReferenceDataElement object) {
                return object.getLocation().equals(location)
                        && object.getOrganism().equals(organism) && object.getVersion().equals(version);
            }
        });
    }

    @Override
    public void endOfSession(ReferenceDataManagerSession session) {
        BiomedicalDataHandler dataHandler = getDataHandler(session);

        if (dataHandler != null) {
            dataHandler.stopListening();
        }
    }

    @Override
    public List<BiomedicalReferenceDataEntryGroup> getGroups(ReferenceDataManagerSession session) {
        // Returns an empty list rather than null while loading is incomplete. Callers that need to
        // tell "not loaded" apart from "no groups" use getGroupsOrNull.
        List<BiomedicalReferenceDataEntryGroup> dialogEntryGroups =
                getGroupsOrNull(session);

        if (dialogEntryGroups != null) {
            return dialogEntryGroups;
        } else {
            return Collections.emptyList();
        }
    }

    public static List<BiomedicalReferenceDataEntryGroup> getGroupsOrNull(
            ReferenceDataManagerSession session) {

        // Unchecked cast; the value is whatever startOfSession put under this key.
        List<BiomedicalReferenceDataEntryGroup> dialogEntryGroups =
                (List<BiomedicalReferenceDataEntryGroup>) session.get(GROUPS_CACHE_KEY);

        return dialogEntryGroups;
    }

    @Override
    public boolean supportsSearching() {
        return true;
    }

    @Override
    public SearchWidget<?> createSearchWidget(ReferenceDataManagerSession session,
            ReferenceDataSearchWidgetContext context) {
        // A new widget on each call. It reads the groups from the session when it searches, not
        // when it is built, so it works even if created before loading finishes.
        return new BiomedicalReferenceDataSearchWidget(session, context);
    }

}
