/*
 * Describes one Ethernet node of a vehicle network and decides once, at construction, whether its
 * data is consistent. The constructor first resolves the parent. It then runs a fixed series of
 * checks, and each failed check adds an InconsistencyCause message to a list and clears the
 * consistency flag; neither changes afterwards. FlashModeType turns an integer flash mode into a
 * constant and tells whether it is ZSG, which one of the checks relies on.
 */
package com.torvatec.psdz.vehicle.connection.data.modechange;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZCommonCodes;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.jcip.annotations.Immutable;

@Immutable
public final class EthernetNode {

  /**
   * Each constant carries an integer key that is not its ordinal position: EMBEDDED_ETHERNET is
   * declared first but has key 2. Conversion must therefore go through the key.
   */
  public enum FlashModeType {
    /** Embedded ethernet. */
    EMBEDDED_ETHERNET(2),

    /** HSFZ intern. */
    HSFZ_INTERN(3),

    /** No parallel flash */
    NO_PARALLEL_FLASH(0),

    /** ZSG */
    ZSG(1),

    PARALLEL_FLASH_MODE_TYPE_4_ENABLED(4),
    ;

    private final int mKey;

    private FlashModeType(int pKey) {
      mKey = pKey;
    }

    /**
     * Searches the constants linearly by key and falls back to NO_PARALLEL_FLASH for an unknown
     * key instead of failing. For example, 1 gives ZSG and 7 gives NO_PARALLEL_FLASH, which the
     * node constructor then records as an inconsistency.
     */
    public static FlashModeType valueOfOrNoParallelFlashWhenNotFound(
        @Nonnull int pFlashModeTypeAsInteger) {
      for (FlashModeType current : values()) {
        if (current.getKey() == pFlashModeTypeAsInteger) {
          return current;
        }
      }
      return FlashModeType.NO_PARALLEL_FLASH;
    }

    public int getKey() {
      return mKey;
    }

    public boolean isZsg() {
      return mKey == ZSG.getKey();
    }
  }

  /**
   * Each cause resolves its numeric code to a PSdZCommonCodes entry once, when the enum is
   * initialised. That entry's message is the text a node stores as its cause.
   */
  public enum InconsistencyCause {
    NODE_ID_UNRESOLVABLE(1999),
    BUS_NAME_UNRESOLVABLE(2000),
    TCP_IP_ADDRESS_UNRESOLVABLE(2001),
    FLASH_MODE_TYPE_NOT_PARALLEL(2002),
    IS_ZSG_BUT_NOT_MASTER_GATEWAY(2003),
    IS_EQUAL_TO_PARENT(2004),
    PARENT_INVALID(2008),
    ;

    private final PSdZCommonCodes psdzCode;

    private InconsistencyCause(int code) {
      psdzCode = PSdZCommonCodes.valueOf(code);
    }

    public PSdZCommonCodes getPsdzCode() {
      return psdzCode;
    }
  }

  private final BusName mBusName;

  private final FlashModeType mFlashModeType;
  private final boolean mIsConsistent;
  private final NodeIdData mNodeId;

  private final NodeIdData mParent;

  private final String mTcpIpAddress;
  private final int mTcpIpPort;
  private final boolean mModeChangeParent;

  /**
   * Filled only by the constructor, in check order, so one node may carry several messages. The
   * field initializer runs before the constructor body, so the list exists when the checks add to
   * it.
   */
  private final List<String> mInconsistencyCause = new ArrayList<>();

  public EthernetNode(
      @Nullable NodeIdData pNodeId,
      @Nullable BusName pBusName,
      @Nullable String pTcpIpAddress,
      int pTcpIpPort,
      @Nonnull EthernetNode.FlashModeType pFlashModeTyp,
      boolean pModeChangeParent,
      @Nullable NodeIdData pParent) {
    mNodeId = pNodeId;
    mBusName = pBusName;
    mTcpIpAddress = pTcpIpAddress;
    mTcpIpPort = pTcpIpPort;
    mFlashModeType = pFlashModeTyp;
    mModeChangeParent = pModeChangeParent;

    // Starts true and is cleared by any failed check. All checks still run, so every cause is
    // collected.
    boolean isConsistent = true;
    // A parent with a non-empty base variant is kept. A null parent, or one with neither a base
    // variant nor a valid diag address with a non-zero offset, is dropped without a message. A
    // parent with such a diag address but no base variant is dropped and reported as
    // PARENT_INVALID, passing its diag address to StringUtil.replaceSignWithArguments with the "%"
    // sign.
    if (hasBaseVariant(pParent)) {
      mParent = pParent;
    } else if (!hasBaseVariant(pParent) && !hasDiagAddress(pParent)) {
      mParent = null;
    } else {
      isConsistent = false;
      mInconsistencyCause.add(
          StringUtil.replaceSignWithArguments(
              EthernetNode.InconsistencyCause.PARENT_INVALID.getPsdzCode().getMessage(),
              new Object[] {pParent.getDiagAddress()},
              "%"));
      mParent = null;
    }

    // A null id, bus name and address each add their own message, so a node missing all three
    // reports three causes.
    if (mNodeId == null) {
      mInconsistencyCause.add(
          EthernetNode.InconsistencyCause.NODE_ID_UNRESOLVABLE.getPsdzCode().getMessage());
      isConsistent = false;
    }
    if (mBusName == null) {
      mInconsistencyCause.add(
          EthernetNode.InconsistencyCause.BUS_NAME_UNRESOLVABLE.getPsdzCode().getMessage());
      isConsistent = false;
    }
    if (mTcpIpAddress == null) {
      mInconsistencyCause.add(
          EthernetNode.InconsistencyCause.TCP_IP_ADDRESS_UNRESOLVABLE
              .getPsdzCode()
              .getMessage());
      isConsistent = false;
    }
    // NO_PARALLEL_FLASH counts as inconsistent, including when it comes from the fallback for an
    // unknown key. The flash mode type is passed as the message argument.
    if (mFlashModeType.equals(FlashModeType.NO_PARALLEL_FLASH)) {
      mInconsistencyCause.add(
          StringUtil.replaceSignWithArguments(
              EthernetNode.InconsistencyCause.FLASH_MODE_TYPE_NOT_PARALLEL
                  .getPsdzCode()
                  .getMessage(),
              new Object[] {mFlashModeType},
              "%"));
      isConsistent = false;
    }
    // Must run after mParent is set, because isPossibleMasterGateway reads it. A ZSG node is
    // consistent only without a parent.
    if (isZsg() && !isPossibleMasterGateway()) {
      mInconsistencyCause.add(
          EthernetNode.InconsistencyCause.IS_ZSG_BUT_NOT_MASTER_GATEWAY
              .getPsdzCode()
              .getMessage());
      isConsistent = false;
    }

    // Compares against the resolved mParent, so a parent dropped above can no longer trigger this
    // check.
    if ((mNodeId != null) && mNodeId.equals(mParent)) {
      mInconsistencyCause.add(
          EthernetNode.InconsistencyCause.IS_EQUAL_TO_PARENT.getPsdzCode().getMessage());
      isConsistent = false;
    }

    mIsConsistent = isConsistent;
  }

  /**
   * Every nullable argument is null and the mode is NO_PARALLEL_FLASH, so the node ends with four
   * causes (node id, bus name, address, flash mode) and isConsistent false. The parent, ZSG and
   * self-parent checks do not fire.
   */
  public static EthernetNode createInconsistentEthernetNode() {
    return new EthernetNode(null, null, null, 0, FlashModeType.NO_PARALLEL_FLASH, false, null);
  }

  private static boolean hasBaseVariant(NodeIdData pNode) {
    return (pNode != null) && !pNode.getECUId().getBaseVariant().isEmpty();
  }

  /**
   * True only for a non-null node whose diag address is valid and has a non-zero offset. An offset
   * of 0 counts as no address.
   */
  private static boolean hasDiagAddress(NodeIdData pNode) {
    if (null == pNode) {
      return false;
    }

    return pNode.getDiagAddress().isValid() && pNode.getDiagAddress().getOffsetAsInt() != 0;
  }

  /**
   * Compares only bus name, node id, TCP/IP address and parent, each null-safely. Port, flash mode
   * type, the mode change flag and the consistency result are ignored, so nodes differing only in
   * those are equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    EthernetNode other = (EthernetNode) obj;
    if (mBusName == null) {
      if (other.mBusName != null) {
        return false;
      }
    } else if (!mBusName.equals(other.mBusName)) {
      return false;
    }
    if (mNodeId == null) {
      if (other.mNodeId != null) {
        return false;
      }
    } else if (!mNodeId.equals(other.mNodeId)) {
      return false;
    }
    if (mTcpIpAddress == null) {
      if (other.mTcpIpAddress != null) {
        return false;
      }
    } else if (!mTcpIpAddress.equals(other.mTcpIpAddress)) {
      return false;
    }
    if (mParent == null) {
      if (other.mParent != null) {
        return false;
      }
    } else if (!mParent.equals(other.mParent)) {
      return false;
    }
    return true;
  }

  /**
   * A ZSG AIR unit needs to be the master gateway. As the master gateway has no parent, the parent
   * is a criteria that we can check here based on that node alone.
   */
  private boolean isPossibleMasterGateway() {
    return mParent == null;
  }

  public BusName getBusName() {
    return mBusName;
  }

  /**
   * Reads through the node id, so it throws NullPointerException on a node built without one, such
   * as one from createInconsistentEthernetNode.
   */
  public DiagAddress getDiagAddress() {
    return getNodeId().getECUId().getDiagAddress();
  }

  public FlashModeType getFlashModeType() {
    return mFlashModeType;
  }

  public NodeIdData getNodeId() {
    return mNodeId;
  }

  /** Get parent, may be null if there is no parent. */
  public NodeIdData getParent() {
    return mParent;
  }

  public String getTcpIpAddress() {
    return mTcpIpAddress;
  }

  public int getTcpIpPort() {
    return mTcpIpPort;
  }

  /**
   * Hashes the same four fields as equals, in the same null-safe way, which keeps hashCode
   * consistent with equals.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mBusName == null) ? 0 : mBusName.hashCode());
    result = prime * result + ((mNodeId == null) ? 0 : mNodeId.hashCode());
    result = prime * result + ((mTcpIpAddress == null) ? 0 : mTcpIpAddress.hashCode());
    result = prime * result + ((mParent == null) ? 0 : mParent.hashCode());
    return result;
  }

  public boolean isConsistent() {
    return mIsConsistent;
  }

  /**
   * Returns the stored list itself. It is empty exactly when isConsistent is true, because every
   * failed check both adds a message and clears the flag.
   */
  public List<String> getInconsistencyCause() {
    return mInconsistencyCause;
  }

  public boolean isZsg() {
    return mFlashModeType.isZsg();
  }

  /**
   * Returns the pModeChangeParent flag given at construction. None of the constructor's checks use
   * it.
   */
  public boolean mustSwitchEthernetParent() {
    return mModeChangeParent;
  }

  @Override
  public String toString() {
    // Shows only the node id, although equals also compares bus name, address and parent.
    return "EthernetNode [mNodeId=" + mNodeId + "]";
  }
}
