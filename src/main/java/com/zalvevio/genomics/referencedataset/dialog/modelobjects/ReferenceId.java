/*
 * Wraps a reference identifier string, with a shared ANY instance that is compatible with every
 * id. create hands back ANY itself for ANY's string, and isCompatible holds when either side is
 * ANY or both strings are equal.
 */
package com.zalvevio.genomics.referencedataset.dialog.modelobjects;

public final class ReferenceId {
  // category of this reference id which compatible with any kind of reference id
  public final static ReferenceId ANY = new ReferenceId("any_reference_id");
  private final String referenceId;

  private ReferenceId(String referenceId) {
    this.referenceId = referenceId;
  }

  public static ReferenceId create(String referenceId) {
    if (ANY.getReferenceId().equals(referenceId)) {
      return ANY;
    }
    return new ReferenceId(referenceId);
  }

  public static ReferenceId createCustom() {
    return ANY;
  }

  public boolean isCompatible(ReferenceId referenceId) {
    // equals is not overridden, so these checks compare by identity and rely on create returning
    // the shared ANY.
    if (ANY.equals(this)) {
      return true;
    }

    if (ANY.equals(referenceId)) {
      return true;
    }

    if (this.getReferenceId().equals(referenceId.getReferenceId())) {
      return true;
    }
    return false;
  }

  public String getReferenceId() {
    return referenceId;
  }

  @Override
  public String toString() {
    return "ReferenceId [referenceId=" + referenceId + "]";
  }
}
