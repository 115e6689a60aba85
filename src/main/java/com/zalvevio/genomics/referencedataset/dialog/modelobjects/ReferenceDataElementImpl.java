/*
 * Holds a reference data entry as final fields filled once from a ReferenceDataElementBuilder,
 * which creates it in done(). The getters return the stored values without further checks, so all
 * validation happens in the builder's getters while the constructor runs.
 */
package com.zalvevio.genomics.referencedataset.dialog.modelobjects;

import com.zalvevio.api.base.util.Null;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.util.List;

/**
 * Can be a downloaded or non-downloaded, online, and/or offline reference data that might also be applied to the open
 * view.
 */
public class ReferenceDataElementImpl implements ReferenceDataElement {
  /**
   * Set once in the constructor and never reassigned; only the contents of the items list can
   * change afterwards.
   */
  private final String name;
  private final String organism;
  private final String location;
  private final String type;
  private final String licenseUrl;
  private final String version;
  private final ReferenceId referenceId;
  private final List<ElementItem> items;
  private final boolean downloaded;
  private final boolean consistent;
  private final long downloadSize;
  private final long onDiskSize;
  private final boolean applied;
  private final ReferenceModelLocation referenceModelLocation;
  private final String groupId;

  /**
   * Package-private, so only code in this package, such as the builder's done(), can create
   * instances. Every builder getter called here applies its nullCheck except getReferenceId and
   * the two size getters, so referenceId may be null and both sizes are 0 when never set.
   */
  ReferenceDataElementImpl( ReferenceDataElementBuilder builder ){
    this.name = builder.getName();
    this.organism = builder.getOrganism();
    this.location = builder.getLocation();
    this.version = builder.getVersion();
    this.type = builder.getType();
    this.licenseUrl = builder.getLicenseUrl();
    this.referenceId = builder.getReferenceId();
    // Keeps the builder's list object itself, so the element is only as immutable as that list.
    this.items = builder.getItems();
    this.downloaded = builder.isDownloaded();
    this.consistent = builder.isConsistent();
    this.downloadSize = Null.valueOf(builder.getDownloadSize());
    this.onDiskSize = Null.valueOf(builder.getOnDiskSize());
    this.applied = builder.isApplied();
    this.referenceModelLocation = builder.getReferenceModelLocation();
    this.groupId = builder.getGroupId();
  }

  @Override
  public String getOrganism() {
    return organism;
  }

  @Override
  public String getLocation() {
    return location;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public String getLicenseUrl() {
    return licenseUrl;
  }

  @Override
  public String getVersion() {
    return version;
  }

  @Override
  public ReferenceId getReferenceId() {
    return referenceId;
  }

  @Override
  public List<ElementItem> getItems() {
    return items;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public long getOnDiskSize() {
    return onDiskSize;
  }

  @Override
  public long getDownloadSize() {
    return downloadSize;
  }

  @Override
  public boolean isDownloaded() {
    return downloaded;
  }

  @Override
  public boolean isConsistent() {
    return consistent;
  }

  @Override
  public boolean isApplied() {
    return applied;
  }

  @Override
  public ReferenceModelLocation getReferenceModelLocation() {
    return referenceModelLocation;
  }

  @Override
  public String getGroupId() {
    return groupId;
  }

  @Override
  public String toString() {
    return "ReferenceDataElementImpl [name=" + name + ", organism=" + organism + ", location=" + location + ", type="
        + type + ", licenseUrl=" + licenseUrl + ", version=" + version + ", referenceId=" + referenceId + ", items="
        + items + ", downloaded=" + downloaded + ", consistent=" + consistent + ", downloadSize=" + downloadSize
        + ", onDiskSize=" + onDiskSize + ", applied=" + applied + ", referenceModelLocation=" + referenceModelLocation
        + "]";
  }
}
