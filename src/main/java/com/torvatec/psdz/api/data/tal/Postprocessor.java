package com.torvatec.psdz.api.data.tal;

/**
 * A Postprocessor can be attached to a Task.<br>
 * The main differences to a Preprocessor are the prefix of its ID string and of course the
 * execution order (Postprocessors are executed after the Task).
 */
public class Postprocessor extends TaskExtension {
  private static final String ID_PREFIX = "ps_";

  public Postprocessor(String pName, int pID) {
    // A numeric ID becomes "ps_" plus the number, e.g. 7 gives "ps_7".
    super(pName, ID_PREFIX + pID);
  }

  public Postprocessor(String pName, String pIDReference) {
    super(pName, pIDReference);
  }
}
