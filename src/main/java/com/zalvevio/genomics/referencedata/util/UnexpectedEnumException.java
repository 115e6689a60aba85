package com.zalvevio.genomics.referencedata.util;

/**
 * Signals that an unexpected enum was encountered.
 *
 * <p>This is used in some case where usage of enums in a switch leads us to
 * place some useful code after the switch (in order to make javac happy about
 * the return statement). In that case, we can throw this exception instead.</p>
 *
 */
public class UnexpectedEnumException extends IllegalArgumentException {

  private static final long serialVersionUID = 1L;

  /**
   * value must be non-null; the message uses its class and constant name.
   */
  public UnexpectedEnumException(Enum<?> value) {
    super("Unexpected member of " + value.getClass().getName() + ": " + value.name());
  }

}
