/*
 * Holds an SVK, made of a version byte, a progDepChecked byte and an ordered list of SGBMIDs, and
 * converts it to and from a binary stream. getStreamSize and getAsStream write a four-byte header,
 * an optional zeroed four-byte fingerprint and eight bytes per SGBMID, leaving out TLRT and TPRG
 * ids. parseStream reads that layout back, detects a four- or thirteen-byte fingerprint, and keeps
 * only one BTLD id when several are present, choosing it through handleMultipleBTLDs and cmp with
 * the registry's BlupBCI. filter and getSGBMIDsByProcessClass select ids by process class.
 */
package com.torvatec.psdz.api.data;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.base.BaseList;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.log4j.Logger;

public class StandardSVK
{
  private static final Logger sLogger = LoggerFactory.create();

  private static final int SVK_HEADER_SIZE = 4;
  private static final int SVK_SHORT_FINGERPRINT = 4;
  private static final int SVK_LONG_FINGERPRINT = 13;
  /**
   * Top bit of the fourth fingerprint byte, which parseStream reads as the long-fingerprint flag.
   */
  private static final int FINGERPRINT_LENGTH_MASK = 128;

  private final SGBMIDList mSGBMIDs;
  private byte mSVKVersion = 1;
  /**
   * hasValidProgDeps treats only the value 1 as valid; the byte is copied unchanged to and from
   * the stream.
   */
  private byte mProgDepChecked = 1;

  private final BlupBCI mBlupBCI;

  public StandardSVK()
  {
    this.mSGBMIDs = new SGBMIDList();
    // BlupBCI is taken from the registry at construction and is used only when a parsed SVK holds
    // more than one BTLD.
    this.mBlupBCI = Registry.getInstance().get(BlupBCI.class);
  }

  public StandardSVK(SGBMID... sgbmids)
  {
    this();
    List<SGBMID> ids = Arrays.asList(sgbmids);
    this.mSGBMIDs.addAll(ids);
  }

  public byte getProgDepChecked()
  {
    return this.mProgDepChecked;
  }

  public void setProgDepChecked(byte pProgDepChecked)
  {
    this.mProgDepChecked = pProgDepChecked;
  }

  public byte getSVKVersion()
  {
    return this.mSVKVersion;
  }

  public void setSVKVersion(byte pSVKVersion)
  {
    this.mSVKVersion = pSVKVersion;
  }

  public boolean hasValidProgDeps()
  {
    return this.mProgDepChecked == 1;
  }

  /**
   * Copies the version and progDepChecked bytes and adds each SGBMID of pStandardSVK, so the two
   * SVKs share the id objects but not the list.
   */
  public StandardSVK(@Nonnull StandardSVK pStandardSVK)
  {
    this();
    Precondition.notNull(pStandardSVK, "pStandardSVK");
    setSVKVersion(pStandardSVK.getSVKVersion());
    setProgDepChecked(pStandardSVK.getProgDepChecked());
    List<SGBMID> sgbmids = pStandardSVK.getSGBMIDs();
    int n = sgbmids.size();
    for (int i = 0; i < n; i++) {
      SGBMID sgbmid = sgbmids.get(i);
      add(sgbmid);
    }
  }

  /**
   * instanceof is false for null, so null elements are rejected too.
   */
  private static boolean isValidID(@Nullable Object pElement)
  {
    return (pElement instanceof SGBMID);
  }

  /**
   * The size is 4 header bytes, plus 4 fingerprint bytes unless ignored, plus 8 bytes per SGBMID
   * that is not TLRT or TPRG; three ids with one TPRG give 4 + 4 + 16 = 24 bytes. This must skip
   * the same ids as getAsStream, which sizes its array from it.
   */
  public int getStreamSize(boolean pIgnoreFingerprint)
  {
    int totalSize = 4;
    if (!pIgnoreFingerprint) {
      totalSize += 4;
    }
    for (int j = 0; j < this.mSGBMIDs.size(); j++) {
      SGBMID sgbmid = this.mSGBMIDs.get(j);
      if ((sgbmid.getProcessClass() == ProcessClass.PC_TLRT) || (sgbmid.getProcessClass() == ProcessClass.PC_TPRG))
      {
        continue;
      }
      totalSize += 8;
    }
    return totalSize;
  }

  public byte[] getAsStream()
  {
    return getAsStream(false);
  }

  public byte[] getAsStream(boolean pIgnoreFingerprint)
  {
    byte[] back = new byte[getStreamSize(pIgnoreFingerprint)];

    int offset = 0;
    int numberSGBMIDs = this.mSGBMIDs.size();

    back[(offset++)] = this.mSVKVersion;
    back[(offset++)] = this.mProgDepChecked;

    // Counts only the ids that will be written, so the count field matches the body.
    int numberOfSGBMIDsInStream = numberSGBMIDs;

    for (int j = 0; j < numberSGBMIDs; j++) {
      SGBMID sgbmid = this.mSGBMIDs.get(j);
      if ((sgbmid.getProcessClass() == ProcessClass.PC_TLRT) || (sgbmid.getProcessClass() == ProcessClass.PC_TPRG))
      {
        numberOfSGBMIDsInStream--;
      }

    }

    // The count is stored big-endian in two bytes, so 300 becomes 0x01, 0x2C.
    back[(offset++)] = (byte)((0xFF00 & numberOfSGBMIDsInStream) >> 8);
    back[(offset++)] = (byte)(0xFF & numberOfSGBMIDsInStream);

    if (!pIgnoreFingerprint)
    {
      // The fingerprint is written as zeros, since no fingerprint content is held here.
      Arrays.fill(back, offset, offset + 4, (byte)0);
      offset += 4;
    }
    for (int j = 0; j < numberSGBMIDs; j++) {
      SGBMID sgbmid = this.mSGBMIDs.get(j);
      if ((sgbmid.getProcessClass() == ProcessClass.PC_TLRT) || (sgbmid.getProcessClass() == ProcessClass.PC_TPRG))
      {
        continue;
      }
      byte[] sgbmidBytes = sgbmid.getAsBytes();
      System.arraycopy(sgbmidBytes, 0, back, offset, 8);
      offset += 8;
    }
    return back;
  }

  public void parseStream(@Nonnull byte[] pSVK, int pOffset, int pLength)
  {
    parseStream(pSVK, pOffset, pLength, false);
  }

  /**
   * Reads the version, progDepChecked and a big-endian two-byte id count starting at pOffset. It
   * then skips the fingerprint unless pIgnoreFingerprint is set, and reads eight bytes per id.
   * pLength is checked only against the minimum header size; the id count decides how much is
   * read. Replaces the current list.
   */
  public void parseStream(@Nonnull byte[] pSVK, int pOffset, int pLength, boolean pIgnoreFingerprint)
  {
    Precondition.notNull(pSVK, "pSVK");

    int offset = pOffset;
    if (pSVK.length < offset + pLength) {
      throw new PSdZArgumentException(PSdZErrorCodes.SVK_TOO_SMALL_FOR_OFFSET_AND_LENGTH);
    }
    int minFingerprintLength = pIgnoreFingerprint ? 0 : 4;
    if (pLength < 4 + minFingerprintLength) {
      throw new PSdZArgumentException(PSdZErrorCodes.SVK_TOO_SMALL);
    }

    setSVKVersion(pSVK[(offset++)]);
    setProgDepChecked(pSVK[(offset++)]);

    int numberSGBMIDs = (pSVK[(offset++)] + 256) % 256;
    numberSGBMIDs <<= 8;
    numberSGBMIDs += (pSVK[(offset++)] + 256) % 256;

    if (!pIgnoreFingerprint)
    {
      int sgbmidsSize = numberSGBMIDs * 8;

      // With a fingerprint, this checks that the ids fit in the array. Without one, a short array
      // shows up as ECU_RESPONSE_TOO_LESS_DATA__ from the copy below.
      if (pSVK.length < offset + 4 + sgbmidsSize) {
        throw new PSdZArgumentException(PSdZErrorCodes.SVK_TOO_SMALL_FOR__SGBMIDS,
          new Object[] { Integer.valueOf(sgbmidsSize) });
      }

      int fingerPrintSize;
      // A clear top bit in the fourth fingerprint byte means a 4-byte fingerprint, and a set bit
      // means 13 bytes.
      if ((pSVK[(offset + 3)] & FINGERPRINT_LENGTH_MASK) == 0) {
        fingerPrintSize = 4;
      } else {
        fingerPrintSize = 13;
      }

      // An array of exactly 4 header bytes, 13 fingerprint bytes and the id bytes is read with a
      // 13-byte fingerprint even when the flag bit is clear, for example two ids in a 33-byte
      // array.
      if ((fingerPrintSize == 4) && (pSVK.length == 17 + sgbmidsSize)) {
        fingerPrintSize = 13;
      }
      offset += fingerPrintSize;
    }
    this.mSGBMIDs.clear();
    List<SGBMID> btlds = new ArrayList<>();
    // positions[k] records the list index at which the k-th BTLD was found, so a kept BTLD returns
    // to its place.
    int[] positions = new int[numberSGBMIDs];

    for (int i = 0; i < numberSGBMIDs; i++) {
      byte[] parseAsSgbmid = new byte[8];
      try {
        System.arraycopy(pSVK, offset, parseAsSgbmid, 0, 8);
      } catch (Exception e) {
        throw new PSdZRuntimeException(PSdZErrorCodes.ECU_RESPONSE_TOO_LESS_DATA__);
      }
      SGBMID sgbmid = SGBMID.valueOf(parseAsSgbmid);
      if (sgbmid.getProcessClass() == ProcessClass.PC_BTLD) {
        btlds.add(sgbmid);
        positions[(btlds.size() - 1)] = i;
      } else {
        this.mSGBMIDs.add(sgbmid);
      }
      offset += 8;
    }

    // A single BTLD goes back at its original index; the ids read before it are already in the
    // list, so that index is within range.
    if (btlds.size() == 1)
    {
      this.mSGBMIDs.add(positions[0], btlds.get(0));
    } else {
      if (btlds.size() > 1)
      {
        handleMultipleBTLDs(btlds, positions);
      }
    }
  }

  /**
   * Keeps one BTLD: ids that BlupBCI knows as BLUPs are skipped, and of the rest the one with the
   * smallest bytes under cmp becomes the master. It is inserted at its original index, or appended
   * when that index is past the end, which can happen because the other BTLDs before it were
   * dropped. All candidates and the choice are logged as a warning.
   */
  private void handleMultipleBTLDs(@Nonnull List<SGBMID> pBTLDs, @Nonnull int[] pPostitions)
  {
    StringBuilder ids = new StringBuilder("found the following BTLDs in SVK: ");
    SGBMID masterID = null;
    int masterIDPos = 0;
    for (int i = 0; i < pBTLDs.size(); i++) {
      SGBMID sgbmid = pBTLDs.get(i);
      if (this.mBlupBCI.isKnownBlup(sgbmid.getIDAsLong())) {
        ids.append(sgbmid).append(" (a BLUP) ");
      } else {
        ids.append(sgbmid).append(' ');
        if ((masterID == null) || (cmp(masterID, sgbmid) > 0)) {
          masterID = sgbmid;
          masterIDPos = i;
        }
      }
    }

    ids.append("chose ").append(masterID).append(" as master BTLD");

    if (pPostitions[masterIDPos] >= getSGBMIDs().size())
      this.mSGBMIDs.add(masterID);
    else {
      this.mSGBMIDs.add(pPostitions[masterIDPos], masterID);
    }
    sLogger.warn(ids);
  }

  /**
   * Compares the bytes as unsigned values, starting from the first, so 0x80 ranks above 0x7F even
   * though it is negative as a Java byte. The loop runs over the first id's length, so both ids
   * are expected to give arrays of equal length.
   */
  public int cmp(@Nonnull SGBMID pId1, @Nonnull SGBMID pId2)
  {
    byte[] first = pId1.getAsBytes();
    byte[] second = pId2.getAsBytes();

    for (int i = 0; i < first.length; i++) {
      int b1 = 0xFF & first[i];
      int b2 = 0xFF & second[i];
      if (b1 < b2) {
        return -1;
      }if (b1 > b2) {
        return 1;
      }
    }

    return 0;
  }

  /**
   * Returns the internal list itself, so changes made through it alter this SVK.
   */
  public List<SGBMID> getSGBMIDs()
  {
    return this.mSGBMIDs;
  }

  /**
   * Matches by identity of the enum value; a null argument returns the ids whose process class is
   * null.
   */
  public List<SGBMID> getSGBMIDsByProcessClass(@Nullable ProcessClass pProcessClass)
  {
    List<SGBMID> back = new ArrayList<>();
    for (SGBMID sgbmid : this.mSGBMIDs) {
      if (sgbmid.getProcessClass() != pProcessClass)
        continue;
      back.add(sgbmid);
    }
    return back;
  }

  public void setSGBMIDs(@Nonnull List<SGBMID> pSGBMIDs)
  {
    Precondition.notNull(pSGBMIDs, "pSGBMIDs");
    this.mSGBMIDs.clear();
    this.mSGBMIDs.addAll(pSGBMIDs);
  }

  public void add(@Nonnull SGBMID pSGBMID)
  {
    this.mSGBMIDs.add(pSGBMID);
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("SVK=[");
    String attributes = "version:" + this.mSVKVersion + ", progDepChecked:" + this.mProgDepChecked + ", SGBMIDs: ";

    sb.append(attributes);
    List<SGBMID> sgbmids = new ArrayList<>(getSGBMIDs());
    // Sorts a copy, so the order of the ids in this SVK stays as it is.
    Collections.sort(sgbmids);
    for (SGBMID sgbmid : sgbmids) {
      sb.append(sgbmid.toString()).append(',');
    }
    // Removes the trailing comma; an empty list has none to remove.
    if (!this.mSGBMIDs.isEmpty())
      sb.deleteCharAt(sb.length() - 1);
    sb.append(']');
    return sb.toString();
  }

  /**
   * A positive filter keeps only the ids whose process class is in the filter's set, and a
   * negative filter removes those ids. Removal goes through the iterator, so the list is changed
   * in place while it is walked.
   */
  public void filter(@Nonnull ProcessClass.PCFilter pFilter) {
    Iterator<SGBMID> iterator = this.mSGBMIDs.iterator();
    while (iterator.hasNext()) {
      SGBMID sgbmid = iterator.next();

      if (pFilter.isPositive()) {
        if (!pFilter.getProcessClasses().contains(sgbmid.getProcessClass())) {
          iterator.remove();
          sLogger.debug("removed " + sgbmid + " due to positive filter " + pFilter.getName());
        }
      } else if (pFilter.getProcessClasses().contains(sgbmid.getProcessClass())) {
        iterator.remove();
        sLogger.debug("removed " + sgbmid + " due to negative filter " + pFilter.getName());
      }
    }
  }

  /**
   * List for SVK ids whose element check throws PSdZArgumentException for anything that is not an
   * SGBMID.
   */
  private static class SGBMIDList extends BaseList<SGBMID>
  {
    @Override
    protected void checkElement(SGBMID element)
    {
      if (!StandardSVK.isValidID(element)) {
        throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_VALID_SGBM_ID, new Object[] { element });
      }
    }
  }
}
