/*
 * Singleton contribution that turns the persistence library's reference data sets into ordered,
 * captioned groups for the reference data view. On the first getGroups call it registers listeners
 * with the download facade, the deleter and the mirror facade. Each download, delete or mirror
 * event for an element re-wraps every library set that contains that element and announces it
 * through the inherited eventHandler, inside one event group. getGroups reads the sets, buckets
 * them by group id and emits one group per known id that has at least one set. Any failure becomes
 * a single error group.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSetGroup;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataSet;
import com.zalvevio.datatypes.references.ReferenceDataSets;
import com.zalvevio.genomics.base.referencedata.DefaultReferenceDataSetGroup;
import com.zalvevio.genomics.base.referencedata.ErrorReferenceDataSetGroup;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.biomedical.delete.ReferenceDataDeleteListener;
import com.zalvevio.genomics.referencedata.biomedical.delete.ReferenceDataDeleter;
import com.zalvevio.genomics.referencedata.biomedical.download.EmptyReferenceDataDownloadElementListener;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadFacade;
import com.zalvevio.genomics.referencedata.biomedical.mirror.BiomedicalReferenceDataMirrorFacade;
import com.zalvevio.genomics.referencedata.biomedical.mirror.EmptyBiomedicalReferenceDataMirrorListener;
import com.zalvevio.genomics.referencedata.util.ReferenceDataContributionBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class BiomedicalReferenceDataContribution extends ReferenceDataContributionBase {
  /**
   * Only shared instance; the constructor is private, so the listener registration in doInitialize
   * happens for this object alone.
   */
  public static final BiomedicalReferenceDataContribution INSTANCE = new BiomedicalReferenceDataContribution();
  private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, BiomedicalReferenceDataContribution.class);
  private static final String ROOT_CAPTION = "QIAGEN";
  /**
   * Iteration order of this LinkedHashMap fixes the order of groups returned by getGroups, and its
   * key set decides which group ids are shown at all.
   */
  private static final Map<String, String> GROUP_ID_TO_CAPTION = new LinkedHashMap<>();
  /**
   * Gives the value stored as the "biomedicalGroup" annotation on each group built in getGroups,
   * keyed by the same group ids as the caption map.
   */
  private static final Map<String, String> GROUP_ID_TO_GROUP_IDENTIFIER = new HashMap<>();

  /**
   * Set to true only as the last step of doInitialize, after all three listeners are registered.
   */
  private boolean initialized = false;
  /**
   * The listeners are held as fields so the same instances are the ones registered during
   * initialization.
   */
  private final BiomedicalReferenceDataContributionElementDownloadListener downloadListener = new
    BiomedicalReferenceDataContributionElementDownloadListener();
  private final BiomedicalReferenceDataContributionElementDeleteListener deleteListener = new
    BiomedicalReferenceDataContributionElementDeleteListener();
  private final BiomedicalReferenceDataContributionElementMirrorListener mirrorListener = new
    BiomedicalReferenceDataContributionElementMirrorListener();

  /**
   * Reacts to finished downloads by re-announcing the data sets that contain the element.
   */
  private class BiomedicalReferenceDataContributionElementDownloadListener extends
    EmptyReferenceDataDownloadElementListener {
    @Override
    public void onReferenceDataElementDownloaded(ReferenceDataElement element,
                                                 ReferenceDataLocation location) {
      notifySetsUsing(element);
    }
  }

  /**
   * Reacts to deletions the same way, so groups showing the element refresh their state.
   */
  private class BiomedicalReferenceDataContributionElementDeleteListener implements ReferenceDataDeleteListener {
    @Override
    public void onDeletedElement(ReferenceDataElement element,
                                 ReferenceDataLocation location) {
      notifySetsUsing(element);
    }
  }

  /**
   * Reacts to mirrored elements the same way; the mirror target location is not used.
   */
  private class BiomedicalReferenceDataContributionElementMirrorListener extends
    EmptyBiomedicalReferenceDataMirrorListener {
    @Override
    public void onMirroredElement(ReferenceDataElement element,
                                  ReferenceDataLocation target) {
      notifySetsUsing(element);
    }
  }

  static {
    // Insertion order determines the order in which the groups are listed
    GROUP_ID_TO_CAPTION.put("100", "QIAGEN Active");
    GROUP_ID_TO_GROUP_IDENTIFIER.put("100", "active");

    GROUP_ID_TO_CAPTION.put("300", "QIAGEN Tutorial");
    GROUP_ID_TO_GROUP_IDENTIFIER.put("300", "tutorial");

    GROUP_ID_TO_CAPTION.put("700", "QIAGEN Previous");
    GROUP_ID_TO_GROUP_IDENTIFIER.put("700", "previous");
  }

  private BiomedicalReferenceDataContribution() {
  }

  /**
   * Unlocked fast path; doInitialize re-checks the flag under the lock, so two concurrent first
   * callers register the listeners only once.
   */
  private void ensureInitialized() {
    if (!initialized) {
      doInitialize();
    }
  }

  private synchronized void doInitialize() {
    if (initialized) {
      return;
    }
    // Reference data definitions are initialized before any listener is attached or any set is
    // read.
    BiomedicalReferenceDataCommons.ensureReferenceDataDefinitionsHaveBeenInitialized();
    ReferenceDataDownloadFacade.getInstance().addDownloadElementListener(downloadListener);
    ReferenceDataDeleter.getInstance().addListener(deleteListener);
    BiomedicalReferenceDataMirrorFacade.getInstance().addListener(mirrorListener);
    initialized = true;
  }

  @Override
  public List<? extends ReferenceDataSetGroup> getGroups(Activity activity) {
    // The first getGroups call triggers listener registration.
    ensureInitialized();
    try {
      Collection<BiomedicalReferenceDataSetAsReferenceDataSet> dataSets = getDataSets();
      Map<String, Collection<BiomedicalReferenceDataSetAsReferenceDataSet>> byGroupId = byGroupId(dataSets);
      List<ReferenceDataSetGroup> forGroups = new ArrayList<>(GROUP_ID_TO_CAPTION.size());
      // Example: if the sets carry group ids "300" and "100", the result holds the "100" group
      // then the "300" group, following map order. "700" is skipped because it has no sets, and a
      // set with an id missing from the map, such as "500", appears in no group.
      for (Map.Entry<String, String> groupIdAndCaption : GROUP_ID_TO_CAPTION.entrySet()) {
        String groupId = groupIdAndCaption.getKey();
        String caption = groupIdAndCaption.getValue();
        Collection<BiomedicalReferenceDataSetAsReferenceDataSet> forGroup = byGroupId.get(groupId);
        if (forGroup != null) {
          DefaultReferenceDataSetGroup group = new DefaultReferenceDataSetGroup(caption, forGroup);
          String identifier = GROUP_ID_TO_GROUP_IDENTIFIER.get(groupId);
          group.putAnnotationValue("biomedicalGroup", identifier);
          forGroups.add(group);
        }
      }
      return forGroups;
    } catch (Exception e) {
      LOGGER.warn("Error getting Biomedical reference data", e);
      return Collections.singletonList(new ErrorReferenceDataSetGroup(ROOT_CAPTION, e));
    }
  }

  /**
   * Wraps every set in the library with the shared download facade, keeping the library's
   * iteration order and count.
   */
  private Collection<BiomedicalReferenceDataSetAsReferenceDataSet> getDataSets() {
    ReferencePersistenceModelManager persistenceModelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
    ReferenceDataSets referenceDataSetsLibrary = persistenceModelManager.getReferenceDataSetsLibrary();
    Collection<ReferenceDataSet> referenceDataSets = referenceDataSetsLibrary.getReferenceDataSets();

    Collection<BiomedicalReferenceDataSetAsReferenceDataSet> result = new ArrayList<>(referenceDataSets.size());
    ReferenceDataDownloadFacade downloadFacade = ReferenceDataDownloadFacade.getInstance();
    for (ReferenceDataSet each : referenceDataSets) {
      result.add(new BiomedicalReferenceDataSetAsReferenceDataSet(each, downloadFacade));
    }
    return result;
  }

  /**
   * Buckets sets by getGroupId, keeping input order within each bucket; the first set with a given
   * id creates that id's list.
   */
  private static Map<String, Collection<BiomedicalReferenceDataSetAsReferenceDataSet>> byGroupId(
    Collection<BiomedicalReferenceDataSetAsReferenceDataSet> dataSets) {
    Map<String, Collection<BiomedicalReferenceDataSetAsReferenceDataSet>> result = new HashMap<>();
    for (BiomedicalReferenceDataSetAsReferenceDataSet each : dataSets) {
      String groupId = each.getGroupId();
      Collection<BiomedicalReferenceDataSetAsReferenceDataSet> forGroup = result.get(groupId);
      if (forGroup == null) {
        forGroup = new ArrayList<>();
        result.put(groupId, forGroup);
      }
      forGroup.add(each);
    }
    return result;
  }

  /**
   * Scans every set in the library and collects those holding the element by key equality, then
   * sends one update per matching set.
   */
  private void notifySetsUsing(ReferenceDataElement element) {
    ReferencePersistenceModelManager persistenceModelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
    ReferenceDataSets referenceDataSetsLibrary = persistenceModelManager.getReferenceDataSetsLibrary();
    Collection<ReferenceDataSet> referenceDataSets = referenceDataSetsLibrary.getReferenceDataSets();

    Collection<ReferenceDataSet> dirtyDataSets = new ArrayList<>();
    for (ReferenceDataSet dataSet : referenceDataSets) {
      if (hasElement(dataSet, element)) {
        dirtyDataSets.add(dataSet);
      }
    }

    // When no set contains the element, no event group is opened at all.
    if (dirtyDataSets.size() > 0) {
      // Start and end bracket all updates into one event group; the finally block closes the group
      // even if a notification throws.
      eventHandler.startOrIncrementEventGroup();
      try {
        for (ReferenceDataSet dataSet : dirtyDataSets) {
          ReferenceDataDownloadFacade downloadFacade = ReferenceDataDownloadFacade.getInstance();
          // A fresh wrapper is built per set, so listeners see the set's state as of this event.
          BiomedicalReferenceDataSetAsReferenceDataSet ds = new BiomedicalReferenceDataSetAsReferenceDataSet(dataSet, downloadFacade);
          eventHandler.notifyReferenceDataSetUpdated(ds);
        }
      } finally {
        eventHandler.endOrDecrementEventGroup();
      }
    }
  }

  /**
   * Matches by ReferenceDataElementKey equality rather than object identity, so a separately
   * loaded element describing the same data still matches. The scan stops at the first hit.
   */
  private boolean hasElement(ReferenceDataSet dataSet,
                             ReferenceDataElement element) {
    ReferenceDataElementKey lhsKey = new ReferenceDataElementKey(element);
    Collection<ReferenceDataElement> elements = dataSet.getReferenceData();
    for (ReferenceDataElement each : elements) {
      ReferenceDataElementKey rhsKey = new ReferenceDataElementKey(each);
      if (lhsKey.equals(rhsKey)) {
        return true;
      }
    }
    return false;
  }
}
