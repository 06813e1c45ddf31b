package com.torvatec.psdz.api.events;

import java.io.Serializable;

import javax.annotation.Nonnull;

/**
 * This class represents the different types of events that may occur during a PDX import.
 */
public class PSdZPDXImportProgressEventType implements Serializable
{

  /**
   * PDX Import Progress protocol: start
   */
  public static final PSdZPDXImportProgressEventType IMPORT_STARTED = new PSdZPDXImportProgressEventType(
      "Copying PDX files into psdzdata directory started");

  /**
   * PDX Import Progress protocol: one file done
   */
  public static final PSdZPDXImportProgressEventType ZIP_ENTRY_PROCESSED = new PSdZPDXImportProgressEventType(
      "pdx import: zip entry (file) processed");

  /**
   * PDX Import Progress: ODX import started
   */
  public static final PSdZPDXImportProgressEventType ODX_IMPORT_STARTED = new PSdZPDXImportProgressEventType(
      "odx import started");

  /**
   * PDX Import Progress: ODX import finished
   */
  public static final PSdZPDXImportProgressEventType ODX_IMPORT_FINISHED = new PSdZPDXImportProgressEventType(
      "odx import finished");

  /**
   * PDX Import Progress protocol: end
   */
  public static final PSdZPDXImportProgressEventType IMPORT_FINISHED = new PSdZPDXImportProgressEventType(
      "Copying PDX files into psdzdata directory finished");

  /**
   * PDX Container consistency check started
   */
  public static final PSdZPDXImportProgressEventType CONSISTENCYCHECK_STARTED = new PSdZPDXImportProgressEventType(
      "Consistency check of PDX-Container %s started");

  /**
   * PDX Container consistency check finished
   */
  public static final PSdZPDXImportProgressEventType CONSISTENCYCHECK_FINISHED = new PSdZPDXImportProgressEventType(
      "Consistency check of PDX-Container %s finished");

  private static final long serialVersionUID = 2993298223312771644L;

  /**
   * Final: the types are shared constants, so adjustForContainer leaves it as it is.
   */
  private final String mMessage;

  private PSdZPDXImportProgressEventType(@Nonnull String pMessage)
  {
    mMessage = pMessage;
  }

  public String getMessage()
  {
    return mMessage;
  }

  /**
   * Returns the message with the container's name in its placeholder; the shared type itself keeps
   * its message, so each container's events get their own name.
   */
  public String adjustForContainer(String containerName)
  {
    return String.format(mMessage, containerName);
  }

}
