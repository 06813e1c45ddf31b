/*
 * Collects version-number constants for SVT handling in a class that cannot be instantiated;
 * MAGIC_VERSION_4 is a byte and the others are ints.
 */
package com.torvatec.psdz.core.common.svt;

public final class SVTVersionConstants {
  public static final int SVT_VERSION_CONTAINING_TOPOLOGY_DATA = 6;
  public static final byte MAGIC_VERSION_4 = 4;
  public static final int MAGIC_VERSION_5 = 5;
  public static final int MIN_VERSION = 0;
  public static final int MAX_VERSION = 255;

  private SVTVersionConstants() {}
}
