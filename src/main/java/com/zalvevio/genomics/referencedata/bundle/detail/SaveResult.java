/*
 * Reports the outcome of saving bundle metadata. The already-exists case is encoded as a null
 * structure, so isAlreadyExists is derived from the single field rather than stored separately.
 */
package com.zalvevio.genomics.referencedata.bundle.detail;

import com.zalvevio.api.base.persistence.model.PersistenceStructure;

public class SaveResult {
  private final PersistenceStructure newPersistenceStructure;

  private SaveResult(PersistenceStructure persistenceStructure) {
    this.newPersistenceStructure = persistenceStructure;
  }

  public boolean isAlreadyExists() {
    return newPersistenceStructure == null;
  }

  public PersistenceStructure getNewPersistenceStructure() {
    return newPersistenceStructure;
  }

  /**
   * Passing null here would make the result report isAlreadyExists as true.
   */
  public static SaveResult saved(PersistenceStructure ps) {
    return new SaveResult(ps);
  }

  public static SaveResult alreadyExists() {
    return new SaveResult(null);
  }
}
