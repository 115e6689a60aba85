package com.zalvevio.genomics.referencedataset.dialog.modelobjects;

import com.zalvevio.api.base.util.Null;

/**
 * Shared by the builder so every required setter and getter rejects a missing value in one place.
 */
final class BuilderTools {

  /**
   * Ensures that building reference data elements throws exceptions if not all data is present.
   * 
   * @param value Object to inspect.
   * @param <T> Type of the value to inspect.
   * @return the input value.
   */
  static <T> T nullCheck(T value) {
    Null.check(value);
    return value;
  }
}
