package com.torvatec.psdz.api.data.tal;

import java.util.HashSet;
import java.util.Set;

/**
 * The category of an {@link TA}, specifying which kind of task it represents.
 */
public enum TACategories {

  /**
   * unknown {@link TA} category
   */
  UNKNOWN("unknown", 0),
  /**
   * The Bootloader Flash ({@code blFlash}) TA category
   */
  BL_FLASH("blFlash", 1),
  /**
   * The CD deploy ({@code cdDeploy}) TA category
   */
  CD_DEPLOY("cdDeploy", 2),
  /**
   * The Hardware Deinstallation ({@code hwDeinstall}) TA category
   */
  HW_DEINSTALL("hwDeinstall", 4),
  /**
   * The Hardware Installation ({@code hwInstall}) TA category
   */
  HW_INSTALL("hwInstall", 8),
  /**
   * The ID Backup ({@code idBackup}) TA category
   */
  ID_BACKUP("idBackup", 16),
  /**
   * The ID Restore ({@code idRestore}) TA category
   */
  ID_RESTORE("idRestore", 32),
  /**
   * The ID delete ({@code idDelete}) TA category
   */
  ID_DELETE("idDelete", 64),
  /**
   * The Software deployment ({@code swDeploy}) TA category
   */
  SW_DEPLOY("swDeploy", 128),
  /**
   * The FSC Deploy ({@code fscDeploy}) TA category
   */
  FSC_DEPLOY("fscDeploy", 256),
  /**
   * The FSC Backup ({@code fscBackup}) TA category
   */
  FSC_BACKUP("fscBackup", 512),
  /**
   * The IBA Deploy ({@code ibaDeploy}) TA category
   */
  IBA_DEPLOY("ibaDeploy", 1024),
  /**
   * The HDD Update ({@code hddUpdate}) TA category
   */
  HDD_UPDATE("hddUpdate", 2048),
  /**
   * The FSC Deploy preHWD ({@code fscDeployPreHWD}) TA category
   */
  FSC_DEPLOY_PREHWD("fscDeployPreHWD", 4096),
  /**
   * The gateway table deploy ({@code gatewayTableDeploy}) TA category
   */
  GATEWAY_TABLE_DEPLOY("gatewayTableDeploy", 8192);

  /**
   * The categories to be disabled when the bootloader flash is not executed.
   */
  public static final Set<TACategories> DISABLE_ON_NOTEXEC_BLFLASH = new HashSet<>();

  /**
   * The categories to be disabled on a hardware installation.
   */
  public static final Set<TACategories> DISABLE_ON_HWINSTALL = new HashSet<>();

  private final String mKey;
  private final int mBitmask;

  static {
    DISABLE_ON_NOTEXEC_BLFLASH.add(SW_DEPLOY);
    DISABLE_ON_NOTEXEC_BLFLASH.add(IBA_DEPLOY);
    DISABLE_ON_NOTEXEC_BLFLASH.add(HDD_UPDATE);
    DISABLE_ON_NOTEXEC_BLFLASH.add(CD_DEPLOY);
    DISABLE_ON_NOTEXEC_BLFLASH.add(FSC_DEPLOY);
    DISABLE_ON_NOTEXEC_BLFLASH.add(ID_RESTORE);

    DISABLE_ON_HWINSTALL.add(BL_FLASH);
    DISABLE_ON_HWINSTALL.add(SW_DEPLOY);
    DISABLE_ON_HWINSTALL.add(IBA_DEPLOY);
    DISABLE_ON_HWINSTALL.add(HDD_UPDATE);
    DISABLE_ON_HWINSTALL.add(CD_DEPLOY);
    DISABLE_ON_HWINSTALL.add(FSC_DEPLOY);
    DISABLE_ON_HWINSTALL.add(ID_RESTORE);
  }

  private TACategories(String pKey, int pBitmask) {
    this.mKey = pKey;
    this.mBitmask = pBitmask;
  }

  @Override
  public String toString() {
    return mKey;
  }

  public int getBitmask() {
    return mBitmask;
  }

  /**
   * Returns the TACategory enum for the given string key.
   *
   * @param pKey
   *          The String representation of the category to parse.
   *
   * @return The matching TACategory specified by the given key, or {@code UNKNOWN}
   */
  public static TACategories parse(String pKey) {
    // The loop does not stop at a match, so with duplicate keys the last one wins; null or an
    // unmatched key gives UNKNOWN.
    TACategories tacat = null;
    for (TACategories taCategories : TACategories.values()) {
      // Calls equals on the constant key, so a null pKey gives UNKNOWN instead of throwing.
      if (taCategories.mKey.equals(pKey)) {
        tacat = taCategories;
      }
    }
    return tacat == null ? UNKNOWN : tacat;
  }

  public boolean isRelevantFlashActionForModeChange() {
    return this == BL_FLASH || this == SW_DEPLOY || this == IBA_DEPLOY;
  }
}
