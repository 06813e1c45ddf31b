/*
 * Fixed pair of TAL generation flags, set only through the constructors; the no-argument form
 * checks programming dependencies and does not prevent inconsistent software flashing.
 */
package com.torvatec.psdz.api.data.tal;

public class TALGenerationConfig {

  private boolean mCheckProgrammingDeps = true;
  private boolean mPreventInconsistentSwFlash = false;

  public TALGenerationConfig() {
  }

  public TALGenerationConfig(boolean pCheckProgrammingDeps, boolean pPreventInconsistentSwFlash) {
    this.mCheckProgrammingDeps = pCheckProgrammingDeps;
    this.mPreventInconsistentSwFlash = pPreventInconsistentSwFlash;
  }

  public boolean isCheckProgrammingDeps() {
    return mCheckProgrammingDeps;
  }

  public boolean isPreventInconsistentSwFlash() {
    return mPreventInconsistentSwFlash;
  }

  @Override
  public String toString() {
    return "TALGenerationConfig{" +
        "mCheckProgrammingDeps=" + mCheckProgrammingDeps +
        ", mPreventInconsistentSwFlash=" + mPreventInconsistentSwFlash +
        '}';
  }

}
