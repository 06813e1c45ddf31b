package com.torvatec.psdz.common.base.data;

import javax.annotation.concurrent.Immutable;

/**
 * Provides information about a vehicle
 * 
 */
@Immutable
public final class VehicleInfo {

  /**
   * Suffix marking the direct-flash variant of a vehicle-related name.
   */
  public static final String DIRECT_FLASH_SUFFIX = "_DIRECT";

}
