/*
 * Reads and writes bundle metadata as a two-column key/value table stored at a one-element path
 * inside a bundle's persistence container. getDetails checks that the path exists, loads the
 * object there and requires a ClcObjectHolder whose object is Tabular, then turns its rows into a
 * detail through the builder. saveDetails writes the table only when nothing exists at that path
 * yet, inserting it in one transaction that is rolled back on interruption or persistence failure.
 * Dates are formatted on save and parsed on load with the same pattern.
 */
package com.zalvevio.genomics.referencedata.bundle.detail;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceTransaction;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.ClcTableModel;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.datatypes.Tabular;
import com.zalvevio.api.free.datatypes.lazyreference.ClcObjectHolder;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleException;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class ReferenceDataBundleDetailPersistenceHandler {
  private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataBundleDetailPersistenceHandler.class);

  public static final String NAME = "Metadata";
  /**
   * Shared by formatting in saveDetails and parsing in toDetail. Changing it makes stored dates
   * unparseable, and toDetail then logs a warning and keeps the builder's current time.
   */
  private static final String TIME_PATTERN = "yyyy-MM-dd hh:mm:ss";
  private static final String[] PATH = {NAME};
  private static final String KEY_COLUMN_NAME = "Key";
  private static final String VALUE_COLUMN_NAME = "Value";
  private static final String[] COLUMN_NAMES = {KEY_COLUMN_NAME, VALUE_COLUMN_NAME};
  private static final String KEY_USERNAME = "Username";
  private static final String KEY_CREATED_DATE = "Created date";
  private static final String KEY_GUID = "Unique ID";
  private static final String KEY_DESCRIPTION = "Description";
  private static final String KEY_AUTHOR = "Author";
  private static final String KEY_AUTHOR_EMAIL = "Author email";
  private static final String KEY_ORGANIZATION = "Organization";


  /**
   * Returns null when no metadata table exists, instead of throwing. Persistence errors during the
   * existence check or the load are wrapped in ReferenceDataBundleException. A stored structure
   * that is not a holder of a Tabular object also raises that exception.
   */
  public ReferenceDataBundleDetail getDetails(ReferencePersistenceContainer bundlePersistenceContainer) throws ReferenceDataBundleException {
    try {
      if (!PersistenceUtil.existsObjectFromPath(PATH, bundlePersistenceContainer)) {
        return null;
      }
    } catch (PersistenceException e) {
      throw new ReferenceDataBundleException("Failed to check existence of details", e);
    }
    PersistenceStructure ps;
    try {
      ps = PersistenceUtil.getObjectFromPath(PATH, bundlePersistenceContainer);
    } catch (PersistenceException e) {
      throw new ReferenceDataBundleException("Failed to get details", e);
    }
    if (ps instanceof ClcObjectHolder) {
      ClcObject object = ps.getObject();
      if (object instanceof Tabular) {
        return toDetail((Tabular) object);
      } else {
        throw new ReferenceDataBundleException("Unexpected detail object " + object);
      }
    } else {
      throw new ReferenceDataBundleException("Unexpected detail persistence structure " + ps);
    }
  }

  /**
   * Starts from the package-private builder, so its fresh time and random GUID stay as defaults
   * for any row missing from the table. The username stays null unless a Username row exists. Each
   * row is read as key in column 0 and value in column 1. A later duplicate key overwrites an
   * earlier one, and unknown keys are logged at debug level and skipped.
   */
  private ReferenceDataBundleDetail toDetail(Tabular tabular) {
    ReferenceDataBundleDetailBuilder builder = new ReferenceDataBundleDetailBuilder();
    ClcTableModel tableModel = tabular.getTableModel();
    int rowCount = tableModel.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      String key = (String)tableModel.getValueAt(i, 0);
      String value = (String)tableModel.getValueAt(i, 1);
      switch (key) {
        case KEY_USERNAME:
          builder.setUsername(value);
          break;
        case KEY_CREATED_DATE:
          try {
            // On a parse failure the warning is logged and the builder keeps its current time as
            // the created date, so loading still succeeds.
            Date createdDate = new SimpleDateFormat(TIME_PATTERN).parse(value);
            builder.setCreatedData(createdDate);
          } catch (ParseException e) {
            LOGGER.warn("Failed to parse date " + value, e);
          }
          break;
        case KEY_GUID:
          builder.setGuid(value);
          break;
        case KEY_DESCRIPTION:
          builder.setDescription(value);
          break;
        case KEY_AUTHOR:
          builder.setAuthor(value);
          break;
        case KEY_AUTHOR_EMAIL:
          builder.setAuthorEmail(value);
          break;
        case KEY_ORGANIZATION:
          builder.setOrganization(value);
          break;
        default:
          LOGGER.debug("Ignoring detail-entry " + key);
          break;
      }
    }
    ReferenceDataBundleDetail detail = builder.done();
    return detail;
  }

  /**
   * Never overwrites: if a metadata table already exists, the method returns alreadyExists without
   * touching it. On this path the username, created date and GUID rows are always written. The
   * four optional fields are written only when not blank, so getDetails later reads blank ones
   * back as null.
   */
  public SaveResult saveDetails(ReferencePersistenceContainer bundlePersistenceContainer, ReferenceDataBundleDetail detail, Activity activity) throws ReferenceDataBundleException, InterruptedException {
    try {
      if (PersistenceUtil.existsObjectFromPath(PATH, bundlePersistenceContainer)) {
        return SaveResult.alreadyExists();
      }
    } catch (PersistenceException e) {
      throw new ReferenceDataBundleException("Failed to check existence of data details", e);
    }
    GeneralClcTabular.Builder builder = GeneralClcTabular.createBuilder(NAME, "Information about data", COLUMN_NAMES);
    builder.addRow(new Serializable[] {KEY_USERNAME, detail.getUsername()});
    builder.addRow(new Serializable[] {KEY_CREATED_DATE, new SimpleDateFormat(TIME_PATTERN).format(detail.getCreatedDate())});
    builder.addRow(new Serializable[] {KEY_GUID, detail.getGuid()});
    addIfNotBlank(KEY_DESCRIPTION, detail.getDescription(), builder);
    addIfNotBlank(KEY_ORGANIZATION, detail.getOrganization(), builder);
    addIfNotBlank(KEY_AUTHOR, detail.getAuthor(), builder);
    addIfNotBlank(KEY_AUTHOR_EMAIL, detail.getAuthorEmail(), builder);
    GeneralClcTabular tabular = builder.finish();
    // The transaction is opened only after the table is fully built, so a failure while building
    // leaves nothing to roll back.
    PersistenceTransaction tx = bundlePersistenceContainer.getPersistenceModel().beginTransaction();
    PersistenceStructure ps;
    try {
      // The third argument is null. The structure returned by the container is what
      // SaveResult.saved hands back to the caller.
      ps = bundlePersistenceContainer.insertReferenceBefore(tabular, tx, null, activity);
      tx.commit();
    } catch (InterruptedException e) {
      tx.rollback();
      throw e;
    } catch (PersistenceException e) {
      tx.rollback();
      throw new ReferenceDataBundleException("Failed to save details", e);
    }
    return SaveResult.saved(ps);
  }

  /**
   * StringUtils.isNotBlank rejects null, empty and whitespace-only values alike; for example, a
   * description of three spaces produces no row.
   */
  private static void addIfNotBlank(String key, String value, GeneralClcTabular.Builder builder) {
    if (StringUtils.isNotBlank(value)) {
      builder.addRow(new Serializable[] {key, value});
    }
  }
}
