/*
 * Collects bundle metadata step by step and produces a detail object from done(). The public
 * constructor stamps the current time, a random UUID string and the username from the application
 * context's user context. The package-private constructor stamps only time and UUID, so the
 * username stays null until setUsername is called. Setters return this for chaining, and the
 * persistence handler uses the package-private setters to replace the stamped values with stored
 * ones.
 */
package com.zalvevio.genomics.referencedata.bundle.detail;

import com.zalvevio.api.base.session.ApplicationContext;

import java.util.Date;
import java.util.UUID;

public class ReferenceDataBundleDetailBuilder {
  private String username;
  private Date createdDate;
  private String guid;
  private String description;
  private String organization;
  private String author;
  private String authorEmail;

  public ReferenceDataBundleDetailBuilder(ApplicationContext applicationContext) {
    this.createdDate = new Date();
    this.guid = UUID.randomUUID().toString();
    this.username = applicationContext.getUserContext().getUsername();
  }

  /**
   * Used when rebuilding stored metadata, where the username comes from the stored table instead
   * of the current session.
   */
  ReferenceDataBundleDetailBuilder() {
    this.createdDate = new Date();
    this.guid = UUID.randomUUID().toString();
  }

  public ReferenceDataBundleDetailBuilder setDescription(String description) {
    this.description = description;
    return this;
  }

  public ReferenceDataBundleDetailBuilder setOrganization(String organization) {
    this.organization = organization;
    return this;
  }

  public ReferenceDataBundleDetailBuilder setAuthor(String author) {
    this.author = author;
    return this;
  }

  public ReferenceDataBundleDetailBuilder setAuthorEmail(String authorEmail) {
    this.authorEmail = authorEmail;
    return this;
  }

  /**
   * Package-private, like the creation date and GUID setters, so only code in this package can
   * override the values stamped by the constructors.
   */
  ReferenceDataBundleDetailBuilder setUsername(String username) {
    this.username = username;
    return this;
  }

  ReferenceDataBundleDetailBuilder setCreatedData(Date createdDate) {
    this.createdDate = createdDate;
    return this;
  }

  ReferenceDataBundleDetailBuilder setGuid(String guid) {
    this.guid = guid;
    return this;
  }

  /**
   * Each call builds a new detail from the current field values. Fields that were never set come
   * out null, and repeated calls share the same stamped GUID and time.
   */
  public ReferenceDataBundleDetail done() {
    return new ReferenceDataBundleDetail(
        username,
        createdDate,
        guid,
        description,
        organization,
        author,
        authorEmail
    );
  }
}
