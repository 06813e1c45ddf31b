/*
 * Progress event for importing a PDX container, reporting itself as a PDXIMPORT event. It records
 * which import step it reports, per-file and total compressed and uncompressed sizes, file counts
 * and the container file. The message is built from the step's message with the container's name
 * filled in, passed to PSdZEvent as the single formatting argument. Every field apart from the
 * event ID can be replaced through a setter after construction.
 */
package com.torvatec.psdz.api.events;

import com.torvatec.psdz.api.EventManager;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.registry.Registry;

import java.io.File;

import javax.annotation.Nonnull;

public final class PSdZPDXImportProgressEvent extends PSdZEvent
{
  private static final long serialVersionUID = -3406735279552440089L;

  private PSdZPDXImportProgressEventType mPDXImportEventType;

  private long mCompressedFilesize;

  private long mUncompressedFilesize;

  private long mTotalCompressedSize;

  private long mTotalUncompressedSize;

  private int mContainedFiles;

  private int mTotalUncompressedFiles;

  private File mContainerFile;

  private final String mEventID;

  /**
   * pContainerFile must not be null, since its name is read before anything is stored. For
   * example, CONSISTENCYCHECK_STARTED with a container named a.pdx gives "Consistency check of
   * PDX-Container a.pdx started". IMPORT_STARTED has no placeholder, so its message is passed on
   * unchanged.
   */
  public PSdZPDXImportProgressEvent(@Nonnull Object pSource, @Nonnull PSdZCode pPSdZCode,
                                    @Nonnull PSdZPDXImportProgressEventType pPDXImportEventType,
                                    long pCompressedFilesize, long pUncompressedFilesize, long pTotalCompressedSize,
                                    long pTotalUncompressedSize, int pContainedFiles, int pTotalUncompressedFiles,
                                    File pContainerFile)
  {
    // The type's message, with the container file's name in it, becomes the only formatting
    // argument of the given code.
    super(pSource, pPSdZCode, pPDXImportEventType.adjustForContainer(pContainerFile.getName()));
    mPDXImportEventType = pPDXImportEventType;
    mCompressedFilesize = pCompressedFilesize;
    mUncompressedFilesize = pUncompressedFilesize;
    mTotalCompressedSize = pTotalCompressedSize;
    mTotalUncompressedSize = pTotalUncompressedSize;
    mContainedFiles = pContainedFiles;
    mTotalUncompressedFiles = pTotalUncompressedFiles;
    mContainerFile = pContainerFile;
    // The event ID is taken once from the registered EventManager and has no setter, unlike the
    // other fields.
    EventManager eventManager = Registry.getInstance().get(EventManager.class);
    mEventID = eventManager.getCurrentEventID();
  }

  @Override
  public PSdZEventType getType()
  {
    return PSdZEventType.PDXIMPORT;
  }

  @Override
  public String getEventID()
  {
    return mEventID;
  }

  public PSdZPDXImportProgressEventType getmPDXImportEventType()
  {
    return mPDXImportEventType;
  }

  /**
   * Replacing the type here does not change the message. The formatting argument was fixed in the
   * constructor, so getMessage still reflects the original step and container.
   */
  public void setmPDXImportEventType(PSdZPDXImportProgressEventType pPDXImportEventType)
  {
    mPDXImportEventType = pPDXImportEventType;
  }

  public long getmCompressedFilesize()
  {
    return mCompressedFilesize;
  }

  public void setmCompressedFilesize(long pCompressedFilesize)
  {
    mCompressedFilesize = pCompressedFilesize;
  }

  public long getmUncompressedFilesize()
  {
    return mUncompressedFilesize;
  }

  public void setmUncompressedFilesize(long pUncompressedFilesize)
  {
    mUncompressedFilesize = pUncompressedFilesize;
  }

  public long getmTotalCompressedSize()
  {
    return mTotalCompressedSize;
  }

  public void setmTotalCompressedSize(long pTotalCompressedSize)
  {
    mTotalCompressedSize = pTotalCompressedSize;
  }

  public long getmTotalUncompressedSize()
  {
    return mTotalUncompressedSize;
  }

  public void setmTotalUncompressedSize(long pTotalUncompressedSize)
  {
    mTotalUncompressedSize = pTotalUncompressedSize;
  }

  public int getmContainedFiles()
  {
    return mContainedFiles;
  }

  public void setmContainedFiles(int pContainedFiles)
  {
    mContainedFiles = pContainedFiles;
  }

  public int getmTotalUncompressedFiles()
  {
    return mTotalUncompressedFiles;
  }

  public void setmTotalUncompressedFiles(int pTotalUncompressedFiles)
  {
    mTotalUncompressedFiles = pTotalUncompressedFiles;
  }

  public File getmContainerFile()
  {
    return mContainerFile;
  }

  /**
   * The message keeps the name of the container given to the constructor; only this getter's
   * result changes.
   */
  public void setmContainerFile(File pContainerFile)
  {
    mContainerFile = pContainerFile;
  }

}
