package com.torvatec.psdz.api.data.tal;

import java.util.Map;

/**
 * <p>
 * The ID_RESTORE_LIGHT task adapter holds a COMPLETE array of byte items, whose data will result
 * in the restoration of the ID data on ECU level.
 */
public class IDRestoreLightTA extends IDBackupRestoreLightTA {
  /**
   * Element name under which this task adapter is written and read as XML.
   */
  public static final String XMLELEMENTNAME = "idRestoreLightTA";

  /**
   * Creates an empty {@code IDRestoreLightTA} and fills all member fields with
   * default values.
   */
  public IDRestoreLightTA() {
    super();
  }

  /**
   * Copy constructor Creates a {@code IDRestoreLightTA}, which is a copy of the given {@code
   * IDRestoreLightTA}.
   *
   * @param pIDRestoreLightTA
   *          The {@code IDRestoreLightTA} to be copied.
   */
  public IDRestoreLightTA(IDRestoreLightTA pIDRestoreLightTA) {
    super(pIDRestoreLightTA);
  }

  /**
   * Creates a {@code IDRestoreLightTA} with the given data table.
   *
   * @param pDataTable
   *          The sparse data table with {@code byte[]} values which contain the data to be
   *          processed by the backup/restore method. The keys are relative addresses in
   *          {@link Integer} format.
   */
  public IDRestoreLightTA(Map<Integer, byte[]> pDataTable) {
    super(pDataTable);
  }

  @Override
  public TA getCopyTA() {
    // Returns a new instance built by the copy constructor, so the copy keeps this class and does
    // not become the backup variant.
    return new IDRestoreLightTA(this);
  }

}
