/*
 * A task category that admits only SWDeployTA instances through its type check and also carries
 * AIF contents. Beyond that check, it can tell whether its TA list holds delete or deploy TAs and
 * compare its SGBMIDs against a reference deployment.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * The SWDEPLOY task contains all task adapters of type {@link SWDeployTA}
 */
public class SWDeploy extends TACategory {
  private AIFContents mAIFContents;

  /**
   * Creates a new, empty {@code SWDeploy} task. All member fields are initialized with their
   * appropriate default values.
   */
  public SWDeploy() {
    // intentionally blank
  }

  /**
   * Copy constructor
   */
  public SWDeploy(SWDeploy pSWDeploy) {
    super(pSWDeploy);
    // The AIF contents object is shared with the source, not copied.
    this.mAIFContents = pSWDeploy.mAIFContents;
  }

  public AIFContents getAIFContents() {
    return mAIFContents;
  }

  public void setAIFContents(AIFContents pAIFContents) {
    this.mAIFContents = pAIFContents;
  }

  @Override
  protected void checkTA(Object pObject) {
    if (!(pObject instanceof SWDeployTA)) {
      throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_SWDEPLOY_TA, new Object[] { pObject });
    }
  }

  /**
   * Both checks scan the TA list in order and stop at the first match; an empty list gives false.
   */
  public boolean hasSWDeleteTA() {
    for (TA ta : getTAs()) {
      if (ta instanceof SWDeleteTA) {
        return true;
      }
    }
    return false;
  }

  public boolean hasSwDeployTAs() {
    for (TA ta : getTAs()) {
      if (ta instanceof SWDeployTA) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the SGBMIDs of the reference's TAs that are not found in this task, then the SGBMIDs
   * of this task's SWDeleteTAs that are not found in the reference. For example, reference {A, B}
   * against this {A, C as SWDeleteTA} gives [B, C]. A missing SGBMID that appears twice in the
   * reference is listed twice.
   */
  public List<SGBMID> getMissing(SWDeploy pReferenceSWDeploy) {
    List<SGBMID> missingIds = new ArrayList<>();
    for (TA referenceTa : pReferenceSWDeploy.getTAs()) {
      boolean referenceSgbmIdMissing = true;
      for (TA taToCompare : getTAs()) {
        if (referenceTa.getSGBMID().equals(taToCompare.getSGBMID())) {
          referenceSgbmIdMissing = false;
          break;
        }
      }
      if (referenceSgbmIdMissing) {
        missingIds.add(referenceTa.getSGBMID());
      }
    }
    for (TA taToCompare : getTAs()) {
      boolean referenceSgbmIdTooMuch = true;
      if (!(taToCompare instanceof SWDeleteTA)) {
        continue;
      }
      for (TA referenceTA : pReferenceSWDeploy.getTAs()) {
        if (referenceTA.getSGBMID().equals(taToCompare.getSGBMID())) {
          referenceSgbmIdTooMuch = false;
          break;
        }
      }
      if (referenceSgbmIdTooMuch) {
        missingIds.add(taToCompare.getSGBMID());
      }
    }
    return missingIds;
  }

}
