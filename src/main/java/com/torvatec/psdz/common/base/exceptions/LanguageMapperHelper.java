package com.torvatec.psdz.common.base.exceptions;

/**
 * A helper to define the placeholder-prefix for parameters.
 * 
 *
 */
public final class LanguageMapperHelper {

  /**
   * Prefix placed in front of parameter placeholders in message texts.
   */
  public static final String PLACEHOLDER_PREFIX = "%";

  private LanguageMapperHelper() {
  }
}
