/*
 * Describes a reference data entry as the dialog model sees it: naming and grouping strings, a
 * ReferenceId, version, sizes, an item list, status flags and a model location. The static helpers
 * treat two entries as the same reference when organism and location are equal, and order entries
 * by organism, then location, then version, then model location.
 */
package com.zalvevio.genomics.referencedataset.dialog.modelobjects;

import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceData;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.util.List;

/**
 * Can be a downloaded or non-downloaded, online, and/or offline reference data that might also be applied to the open
 * view.
 */
public interface ReferenceDataElement {

  String getName();

  String getGroupId();

  String getLocation();

  String getOrganism();

  String getType();

  String getLicenseUrl();

  ReferenceId getReferenceId();

  String getVersion();

  long getOnDiskSize();

  long getDownloadSize();

  List<ElementItem> getItems();

  boolean isDownloaded();

  boolean isConsistent();

  boolean isApplied();

  ReferenceModelLocation getReferenceModelLocation();


  /**
   * Version, type and all other attributes are ignored, so two entries with equal organism and
   * location but different versions count as the same reference.
   */
  static boolean isSameReference(ReferenceDataElement element1, ReferenceDataElement element2) {
    return element1.getOrganism().equals(element2.getOrganism()) && element1.getLocation().equals(element2.getLocation());
  }

  static boolean isSameReference(ReferenceDataElement online, OnlineReferenceData offline) {
    return online.getOrganism().equals(offline.getOrganism()) && online.getLocation().equals(offline.getLocation());
  }

  static boolean isSameReference(OnlineReferenceData online, OnlineReferenceData offline) {
    return online.getOrganism().equals(offline.getOrganism()) && online.getLocation().equals(offline.getLocation());
  }

  /**
   * Despite its name this returns a compareTo-style int (negative, zero or positive), taken from
   * the first of the four keys that differs, so it can serve as a sort comparator.
   */
  static int lessThan(ReferenceDataElement element1, ReferenceDataElement element2) {
    if (element1.getOrganism().compareTo(element2.getOrganism()) != 0) {
      return element1.getOrganism().compareTo(element2.getOrganism());
    }
    if (element1.getLocation().compareTo(element2.getLocation()) != 0) {
      return element1.getLocation().compareTo(element2.getLocation());
    }
    // Versions compare as plain strings, character by character: "10" against "9" gives '1' minus
    // '9', which is -8, so "10" sorts before "9".
    if (element1.getVersion().compareTo(element2.getVersion()) != 0) {
      return element1.getVersion().compareTo(element2.getVersion());
    }
    if (element1.getReferenceModelLocation().compareTo(element2.getReferenceModelLocation()) != 0) {
      return element1.getReferenceModelLocation().compareTo(element2.getReferenceModelLocation());
    }
    return 0;
  }
}
