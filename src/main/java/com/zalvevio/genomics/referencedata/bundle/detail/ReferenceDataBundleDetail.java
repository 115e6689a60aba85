/*
 * Holds the metadata recorded for a reference data bundle: who created it and when, a unique
 * identifier, and optional description, organization, author and author email. All fields are
 * final and are set once through the package-private constructor. Code outside this package
 * therefore gets instances from the builder.
 */
package com.zalvevio.genomics.referencedata.bundle.detail;

import java.util.Date;

public class ReferenceDataBundleDetail {
  private final String username;
  private final Date createdDate;
  private final String guid;
  private final String description;
  private final String organization;
  private final String author;
  private final String authorEmail;

  /**
   * Package-private, so instances come from the builder in this package. No argument is checked,
   * and any of them may be null.
   */
  ReferenceDataBundleDetail(String username, Date createdDate, String guid, String description, String organization, String author, String authorEmail) {
    this.username = username;
    this.createdDate = createdDate;
    this.guid = guid;
    this.description = description;
    this.organization = organization;
    this.author = author;
    this.authorEmail = authorEmail;
  }

  public String getDescription() {
    return description;
  }

  public String getOrganization() {
    return organization;
  }

  public String getAuthor() {
    return author;
  }

  public String getAuthorEmail() {
    return authorEmail;
  }

  public String getUsername() {
    return username;
  }

  public Date getCreatedDate() {
    return createdDate;
  }

  public String getGuid() {
    return guid;
  }
}
