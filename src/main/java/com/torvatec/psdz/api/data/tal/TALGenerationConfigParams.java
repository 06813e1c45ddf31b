/*
 * Mutable single-flag parameter object for TAL generation; dependency checking is on until
 * setCheckProgrammingDependencies(false) is called.
 */
package com.torvatec.psdz.api.data.tal;

public class TALGenerationConfigParams {

  private boolean mCheckProgrammingDependencies = true;

  public void setCheckProgrammingDependencies(boolean pCheckProgrammingDependencies) {
    this.mCheckProgrammingDependencies = pCheckProgrammingDependencies;
  }

  public boolean isCheckProgrammingDependencies() {
    return mCheckProgrammingDependencies;
  }

  @Override
  public String toString() {
    return "TALGenerationConfigParams{" +
        "mCheckProgrammingDependencies=" + mCheckProgrammingDependencies +
        '}';
  }
}
