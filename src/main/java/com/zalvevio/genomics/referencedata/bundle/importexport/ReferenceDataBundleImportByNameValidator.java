/*
 * Checks whether a bundle name can be used for an import into one location. It first checks the
 * name's format with the general name validator, then whether a bundle with that name already
 * exists there. Existing names are fetched from the facade once and cached for the life of the
 * validator, so bundles created afterwards are not seen.
 */
package com.zalvevio.genomics.referencedata.bundle.importexport;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleException;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFacade;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;

public class ReferenceDataBundleImportByNameValidator {
  private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataBundleImportByNameValidator.class);

  private final ReferenceDataBundleFacade facade;
  private final ReferenceDataLocation target;
  private Set<String> existingBundleNames;

  public ReferenceDataBundleImportByNameValidator(ReferenceDataBundleFacade facade, ReferenceDataLocation target) {
    this.facade = facade;
    this.target = target;
  }

  /**
   * Returns a user-facing message, or null when the name is acceptable. Format errors take
   * precedence and skip the existence lookup. Names are compared exactly, so 'Genes' and 'genes'
   * count as different.
   */
  public String describeImportErrorByBundleName(String bundleName) {
    String errorByNameFormat = ReferenceDataBundleNameValidator.describeErrorByBundleName(bundleName);
    if (errorByNameFormat != null) {
      return errorByNameFormat;
    }
    Set<String> existing = getExistingBundleNames();
    if (existing.contains(bundleName)) {
      return "Data set already exists. To overwrite it must first be deleted.";
    }
    return null;
  }

  /**
   * Filled on first use. If listing bundles fails, a warning is logged and an empty set is cached,
   * so every later name passes the existence check.
   */
  private Set<String> getExistingBundleNames() {
    if (existingBundleNames == null) {
      Set<String> result = new HashSet<String>();
      Collection<ReferenceDataBundle> bundles;
      try {
        bundles = facade.getBundles(target);
      } catch (ReferenceDataBundleException e) {
        LOGGER.warn("Failed to check existing bundle names", e);
        bundles = Collections.emptySet();
      }
      for (ReferenceDataBundle bundle : bundles) {
        result.add(bundle.getName());
      }
      existingBundleNames = result;
    }
    return existingBundleNames;
  }
}
