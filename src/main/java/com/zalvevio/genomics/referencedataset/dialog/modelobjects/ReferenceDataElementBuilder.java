/*
 * Collects the fields of a reference data entry through chained setters and freezes them into a
 * ReferenceDataElementImpl with done(). Because it implements ReferenceDataElement itself, a
 * half-built builder can be read, compared with the interface's helpers or copied through from().
 * Most setters and getters pass values through BuilderTools.nullCheck, and the element's
 * constructor reads every field through these getters, so the checks run again when done() is
 * called.
 */
package com.zalvevio.genomics.referencedataset.dialog.modelobjects;

import com.zalvevio.referencedata.ReferenceModelLocation;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Mutable builder for {@link ReferenceDataElement} objects.
 */
public final class ReferenceDataElementBuilder implements ReferenceDataElement {

  private String name;
  private String organism;
  private String location;
  private String version;
  private ReferenceId referenceId;
  private List<ElementItem> items;
  private long onDiskSize;
  private long downloadSize;
  private String type;
  private String licenseUrl;

  /**
   * Boxed so that an unset flag stays null and can be told apart from an explicit false; the
   * primitive-typed setters can never store null.
   */
  private Boolean downloaded;
  private Boolean consistent;
  private Boolean applied;

  private ReferenceModelLocation referenceModelLocation;
  private String groupId;

  /**
   * Copies straight into the fields and skips the setters. The source's own getters still run, so
   * for a builder source each of its fields passes through that builder's nullCheck here.
   */
  public static ReferenceDataElementBuilder from(ReferenceDataElement element){
    ReferenceDataElementBuilder builder = new ReferenceDataElementBuilder();
    builder.name = element.getName();
    builder.organism = element.getOrganism();
    builder.location = element.getLocation();
    builder.version = element.getVersion();
    builder.referenceId = element.getReferenceId();
    // The list object is shared with the source, not copied, so changes to its contents show in
    // both.
    builder.items = element.getItems();
    builder.downloaded = element.isDownloaded();
    builder.consistent = element.isConsistent();
    builder.applied = element.isApplied();
    builder.downloadSize = element.getDownloadSize();
    builder.onDiskSize = element.getOnDiskSize();
    builder.type = element.getType();
    builder.licenseUrl = element.getLicenseUrl();
    builder.referenceModelLocation = element.getReferenceModelLocation();
    builder.groupId = element.getGroupId();
    return builder;
  }

  /**
   * Converts the other ReferenceDataElement type through the checked setters. Downloaded,
   * consistent, applied and the model location are not set here and stay null until the caller
   * sets them; the flag getters unbox that null, which throws NullPointerException, and done()
   * calls them.
   */
  public static ReferenceDataElementBuilder from(com.zalvevio.datatypes.references.ReferenceDataElement element) {
    ReferenceDataElementBuilder builder = new ReferenceDataElementBuilder();
    builder.setName(element.getName());
    builder.setOrganism(element.getOrganism());
    builder.setLocation(element.getLocation());
    builder.setType(element.getType());
    builder.setOnDiskSize(element.getOnDiskSize());
    builder.setDownloadSize(element.getDownloadSize());
    builder.setLicenseUrl(element.getLicenseUrl());
    builder.setVersion(element.getVersion());
    builder.setReferenceId(ReferenceId.create(element.getReferenceId()));
    // Each item becomes a new ElementItem built from its name and path, gathered into a new list.
    builder.setItems(element.getItems().stream().map(item -> ElementItem.newInstance(item.getName(), item.getPath())).collect(Collectors.toList()));
    builder.setGroupId(element.getGroupId());
    return builder;
  }

  @Override
  public String getName(){
    return BuilderTools.nullCheck(name);
  }

  @Override
  public String getOrganism(){
    return BuilderTools.nullCheck(organism);
  }

  @Override
  public String getLocation(){
    return BuilderTools.nullCheck(location);
  }

  @Override
  public String getVersion(){
    return BuilderTools.nullCheck(version);
  }

  /**
   * Unlike the other object getters this one skips nullCheck, so an unset id comes back as null
   * and done() copies that null into the element.
   */
  @Override
  public ReferenceId getReferenceId(){
    return referenceId;
  }

  @Override
  public List<ElementItem> getItems(){
    return BuilderTools.nullCheck(items);
  }

  @Override
  public String getGroupId() {
    return BuilderTools.nullCheck(groupId);
  }

  /**
   * The returned Boolean is unboxed to boolean, so reading a flag that was never set ends in a
   * NullPointerException whatever nullCheck does.
   */
  @Override
  public boolean isDownloaded(){
    return BuilderTools.nullCheck(downloaded);
  }

  @Override
  public boolean isConsistent(){
    return BuilderTools.nullCheck(consistent);
  }

  @Override
  public boolean isApplied(){
    return BuilderTools.nullCheck(applied);
  }

  @Override
  public String getType(){
    return BuilderTools.nullCheck(type);
  }

  @Override
  public String getLicenseUrl(){
    return BuilderTools.nullCheck(licenseUrl);
  }

  /**
   * Sizes are unchecked primitives; an unset size reads as 0.
   */
  @Override
  public long getDownloadSize(){
    return downloadSize;
  }

  @Override
  public long getOnDiskSize() {
    return onDiskSize;
  }

  @Override
  public ReferenceModelLocation getReferenceModelLocation(){
    return BuilderTools.nullCheck(referenceModelLocation);
  }

  public ReferenceDataElementBuilder setName(String name){
    this.name = BuilderTools.nullCheck(name);
    return this;
  }

  public ReferenceDataElementBuilder setOrganism(String organism){
    this.organism = BuilderTools.nullCheck(organism);
    return this;
  }

  public ReferenceDataElementBuilder setLocation(String location){
    this.location = BuilderTools.nullCheck(location);
    return this;
  }

  public ReferenceDataElementBuilder setVersion(String version){
    this.version = BuilderTools.nullCheck(version);
    return this;
  }

  public ReferenceDataElementBuilder setReferenceId(ReferenceId referenceId){
    this.referenceId = BuilderTools.nullCheck(referenceId);
    return this;
  }

  /**
   * Stores the list unchecked; a null list is only passed to nullCheck later, in getItems.
   */
  public ReferenceDataElementBuilder setItems(List<ElementItem> items){
    this.items = items;
    return this;
  }

  public ReferenceDataElementBuilder setDownloaded(boolean downloaded){
    this.downloaded = downloaded;
    return this;
  }

  public ReferenceDataElementBuilder setConsistent(boolean consistent){
    this.consistent = consistent;
    return this;
  }

  public ReferenceDataElementBuilder setApplied(boolean applied){
    this.applied = applied;
    return this;
  }

  public ReferenceDataElementBuilder setDownloadSize(long downloadSize){
    this.downloadSize = downloadSize;
    return this;
  }

  public ReferenceDataElementBuilder setOnDiskSize(long onDiskSize){
    this.onDiskSize = onDiskSize;
    return this;
  }

  public ReferenceDataElementBuilder setType(String type){
    this.type = BuilderTools.nullCheck(type);
    return this;
  }

  public ReferenceDataElementBuilder setLicenseUrl(String licenseUrl){
    this.licenseUrl = BuilderTools.nullCheck(licenseUrl);
    return this;
  }

  public ReferenceDataElementBuilder setReferenceModelLocation(ReferenceModelLocation referenceModelLocation){
    this.referenceModelLocation = BuilderTools.nullCheck(referenceModelLocation);
    return this;
  }

  public ReferenceDataElementBuilder setGroupId(String groupId) {
    this.groupId = BuilderTools.nullCheck(groupId);
    return this;
  }

  /**
   * Fields are copied at this moment, so later setter calls on this builder leave the returned
   * element unchanged, apart from changes to the contents of the shared items list.
   */
  public ReferenceDataElement done(){
    return new ReferenceDataElementImpl(this);
  }

  @Override
  public String toString() {
    return "ReferenceDataElementBuilder [name=" + name + ", organism=" + organism + ", location=" + location
        + ", version=" + version + ", referenceId=" + referenceId + ", items=" + items + ", onDiskSize=" + onDiskSize
        + ", downloadSize=" + downloadSize + ", type=" + type + ", licenseUrl=" + licenseUrl + ", downloaded="
        + downloaded + ", consistent=" + consistent + ", applied=" + applied + "]";
  }

}
