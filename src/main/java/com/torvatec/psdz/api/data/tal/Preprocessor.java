package com.torvatec.psdz.api.data.tal;

/**
 * A Preprocessor can be attached to a Task.<br>
 * The main differences to a Postprocessor are the prefix of its ID string and of course the
 * execution order (Preprocessors are executed before the Task).
 */
public class Preprocessor extends TaskExtension {
  private static final String ID_PREFIX = "pr";

  public Preprocessor(String pName, int pID) {
    // A numeric ID becomes "pr_" plus the number, e.g. 7 gives "pr_7", which keeps it distinct
    // from a Postprocessor with the same number.
    super(pName, ID_PREFIX + "_" + pID);
  }

  public Preprocessor(String pName, String pIDReference) {
    super(pName, pIDReference);
  }
}
