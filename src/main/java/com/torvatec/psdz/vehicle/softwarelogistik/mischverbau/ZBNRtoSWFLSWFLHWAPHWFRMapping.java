/*
 * Maps a ZB number (hardware reference), program reference and data reference to SWFL program and
 * data IDs plus HWAP and HWFR IDs. addEntry files each entry in several indexes at once: per ZB
 * number, globally by reference, first and last per ZB number, and a reverse table. doMap reads
 * those indexes, preferring the latest matching entry and falling back with warnings. doReverseMap
 * searches the reverse table for an entry matching given SGBMIDs and writes its references into an
 * ECUIdentBN2000.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.mvb.HWRef;
import com.torvatec.psdz.api.data.mvb.PrgRef;
import com.torvatec.psdz.api.data.mvb.SNR;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;

public class ZBNRtoSWFLSWFLHWAPHWFRMapping {
  protected static final Logger S_LOGGER = LoggerFactory.create();
  /**
   * Per ZB number, then per program reference, entries kept in insertion order; doMap takes the
   * last one.
   */
  private final Map<HWRef, Map<PrgRef, List<MapEntry>>> mMapPrgRef = new HashMap<>();
  /**
   * Same shape keyed by data reference; a ZB number appears here only after an entry with a
   * non-null data reference was added for it.
   */
  private final Map<HWRef, Map<DatenRef, List<MapEntry>>> mMapDatRef = new HashMap<>();
  /**
   * Program-reference index across all ZB numbers, used by doMap when the ZB number has no
   * entries.
   */
  private final Map<PrgRef, List<MapEntry>> mPrgRefMap = new HashMap<>();
  /**
   * Data-reference counterpart, used the same way for the DAF.
   */
  private final Map<DatenRef, List<MapEntry>> mDatRefMap = new HashMap<>();
  /**
   * Most recently added entry per ZB number; it supplies the fallback IDs in doMap.
   */
  private final Map<HWRef, MapEntry> mMapLast = new HashMap<>();
  /**
   * First added entry per ZB number; it is the only source of HWAP and HWFR in doMap.
   */
  private final Map<HWRef, MapEntry> mMapFirst = new HashMap<>();
  // per entry: [program reference, data reference, ZB number]
  private final Map<MapEntry, List<Object>> mFullReverse = new HashMap<>();

  /**
   * Result of doMap; the DAF, HWAP and HWFR fields stay null when nothing supplied them.
   */
  public static class MapResult {
    private SGBMID mSWFLPAF;
    private SGBMID mSWFLDAF;
    private SGBMID mHWAP;
    private SGBMID mHWFR;

    @Override
    public int hashCode() {
      // Combines all four hashes, with null fields counting as 0; equal results have equal fields
      // and so equal hashes.
      return (Objects.hashCode(this.mHWAP) ^ Objects.hashCode(this.mHWFR))
          ^ (Objects.hashCode(this.mSWFLDAF) + Objects.hashCode(this.mSWFLPAF));
    }

    @Override
    public boolean equals(Object o) {
      if (o == null) {
        return false;
      }
      if (!(o instanceof MapResult)) {
        return false;
      }
      MapResult b = (MapResult) o;
      if (this.mSWFLPAF == null) {
        if (b.mSWFLPAF != null) {
          return false;
        }
      } else if (!this.mSWFLPAF.equals(b.mSWFLPAF)) {
        return false;
      }
      if (this.mSWFLDAF == null) {
        if (b.mSWFLDAF != null) {
          return false;
        }
      } else if (!this.mSWFLDAF.equals(b.mSWFLDAF)) {
        return false;
      }
      if (this.mHWAP == null) {
        if (b.mHWAP != null) {
          return false;
        }
      } else if (!this.mHWAP.equals(b.mHWAP)) {
        return false;
      }
      if (this.mHWFR == null) {
        if (b.mHWFR != null) {
          return false;
        }
      } else if (!this.mHWFR.equals(b.mHWFR)) {
        return false;
      }
      return true;
    }

    public SGBMID getSWFLPAF() {
      return this.mSWFLPAF;
    }

    public SGBMID getSWFLDAF() {
      return this.mSWFLDAF;
    }

    public SGBMID getHWAPs() {
      return this.mHWAP;
    }

    public SGBMID getHWFRs() {
      return this.mHWFR;
    }
  }

  /**
   * Only entries whose PAF is among pSWFLs qualify. The DAF is checked only when more than one
   * SWFL is given, so [P] matches an entry with PAF P whatever its DAF. A non-empty HWAP or HWFR
   * list must be fully contained in the entry's list. Keys come from a HashMap, so among several
   * matches the one taken does not follow insertion order. With no match, pECUID is left
   * unchanged.
   */
  public void doReverseMap(List<SGBMID> pSWFLs, List<SGBMID> pHWAPs, List<SGBMID> pHWFRs, ECUIdentBN2000 pECUID) {
    if (pSWFLs == null || pSWFLs.isEmpty()) {
      throw new PSdZSystemException(PSdZErrorCodes.NO_VALID_SWFL, new Object[0]);
    }
    Iterator<MapEntry> it = this.mFullReverse.keySet().iterator();
    MapEntry foundEntry = null;
    while (it.hasNext()) {
      MapEntry mr = it.next();
      boolean found = pSWFLs.contains(mr.mPAF);
      if (found) {
        if (pSWFLs.size() > 1) {
          found = pSWFLs.contains(mr.mDAF);
        }
        if (found && pHWAPs != null && !pHWAPs.isEmpty()) {
          found = mr.mHWAPs.containsAll(pHWAPs);
        }
        if (found && pHWFRs != null && !pHWFRs.isEmpty()) {
          found = mr.mHWFRs.containsAll(pHWFRs);
        }
        if (found) {
          foundEntry = mr;
          break;
        }
      }
    }
    if (foundEntry != null) {
      pECUID.setPAFSGBMID(foundEntry.mPAF);
      pECUID.setDAFSGBMID(foundEntry.mDAF);
      // The list holds the program reference, the data reference (which may be null) and the ZB
      // number; the ZB number is rebuilt as an SNR from its ZZZPPPX string.
      List<Object> al = this.mFullReverse.get(foundEntry);
      pECUID.setProgrammRef((PrgRef) al.get(0));
      pECUID.setDatenRef((DatenRef) al.get(1));
      pECUID.setZBNr(new SNR(((HWRef) al.get(2)).getZZZPPPX()));
    }
  }

  /**
   * The ZB number and program reference are required; the data reference may be null.
   */
  public MapResult doMap(HWRef pZBNR, PrgRef pPrgRef, DatenRef pDatRef) {
    Precondition.notNull(pZBNR, "pZBNR");
    Precondition.notNull(pPrgRef, "pPrgRef");
    MapResult mr = new MapResult();
    Map<PrgRef, List<MapEntry>> submap = this.mMapPrgRef.get(pZBNR);
    // For an unknown ZB number, falls back to entries from any ZB number with this program
    // reference and takes the latest; if there are none, it throws.
    if (submap == null) {
      List<MapEntry> list = this.mPrgRefMap.get(pPrgRef);
      if (list == null || list.isEmpty()) {
        throw new PSdZArgumentException(PSdZErrorCodes.NO_MAPPING_POSSIBLE_WITH_THIS_DATA_ZBNR__PROG_REF__,
            new Object[] {pZBNR, pPrgRef.getAsString()});
      }
      MapEntry me = list.get(list.size() - 1);
      mr.mSWFLPAF = me.mPAF;
    } else {
      List<MapEntry> list = submap.get(pPrgRef);
      if (list == null || list.isEmpty()) {
        // Never null here, because a submap exists only after addEntry ran for this ZB number,
        // which also set mMapLast. The fallback keeps the ID of the latest entry's PAF but resets
        // its version to 0.0.0 under PC_SWFL.
        MapEntry me = this.mMapLast.get(pZBNR);
        mr.mSWFLPAF = new SGBMID(ProcessClass.PC_SWFL, me.mPAF.getIDAsLong(), 0, 0, 0);
        S_LOGGER.warn("no matching mapping found for program reference " + pPrgRef.getAsString() + " (ZB number: "
            + pZBNR.getZZZPPPX() + "); fallback mapping to " + mr.mSWFLPAF);
      } else {
        MapEntry me = list.get(list.size() - 1);
        mr.mSWFLPAF = me.mPAF;
      }
    }
    Map<DatenRef, List<MapEntry>> submap2 = this.mMapDatRef.get(pZBNR);
    // With no data-reference entries for this ZB number, the global data-reference index is tried;
    // otherwise the DAF stays null without an error.
    if (submap2 == null) {
      if (pDatRef != null) {
        List<MapEntry> list = this.mDatRefMap.get(pDatRef);
        if (list != null && !list.isEmpty()) {
          MapEntry me = list.get(list.size() - 1);
          mr.mSWFLDAF = me.mDAF;
        }
      }
    } else {
      List<MapEntry> list = pDatRef == null ? null : submap2.get(pDatRef);
      if (list == null || list.isEmpty()) {
        // Same fallback as for the PAF; it is skipped when the latest entry has no DAF.
        MapEntry me = this.mMapLast.get(pZBNR);
        if (me.mDAF != null) {
          mr.mSWFLDAF = new SGBMID(ProcessClass.PC_SWFL, me.mDAF.getIDAsLong(), 0, 0, 0);
          S_LOGGER.warn("no matching mapping found for data reference " + (pDatRef == null ? "" : pDatRef.getAsString())
              + " (ZB number: " + pZBNR.getZZZPPPX() + "); fallback mapping to " + mr.mSWFLDAF);
        }
      } else {
        MapEntry me = list.get(list.size() - 1);
        mr.mSWFLDAF = me.mDAF;
      }
    }
    // HWAP and HWFR come from the first entry ever added for this ZB number, using the first
    // element of each list, whichever program or data reference matched.
    MapEntry me = this.mMapFirst.get(pZBNR);
    if (me != null) {
      if (me.mHWAPs != null && !me.mHWAPs.isEmpty()) {
        mr.mHWAP = me.mHWAPs.get(0);
      }
      if (me.mHWFRs != null && !me.mHWFRs.isEmpty()) {
        mr.mHWFR = me.mHWFRs.get(0);
      }
    }
    return mr;
  }

  /**
   * Registers one entry under its program reference always, and under its data reference only when
   * that is non-null, both per ZB number and globally. It then overwrites the last entry, sets the
   * first entry only once, and records the reverse data. The HWAP and HWFR lists are stored by
   * reference, not copied.
   */
  public void addEntry(HWRef pZBNR, PrgRef pPrgR, DatenRef pDatenRef, SGBMID pPAF, SGBMID pDAF, List<SGBMID> pHWAPs,
      List<SGBMID> pHWFRs) {
    Map<PrgRef, List<MapEntry>> submap = this.mMapPrgRef.get(pZBNR);
    if (submap == null) {
      Map<PrgRef, List<MapEntry>> map = new HashMap<>();
      submap = map;
      this.mMapPrgRef.put(pZBNR, map);
    }
    List<MapEntry> list = submap.get(pPrgR);
    if (list == null) {
      List<MapEntry> arrayList = new ArrayList<>();
      list = arrayList;
      submap.put(pPrgR, arrayList);
    }
    MapEntry me = new MapEntry();
    me.mPAF = pPAF;
    me.mDAF = pDAF;
    me.mHWAPs = pHWAPs;
    me.mHWFRs = pHWFRs;
    list.add(me);
    if (pDatenRef != null) {
      Map<DatenRef, List<MapEntry>> submap2 = this.mMapDatRef.get(pZBNR);
      if (submap2 == null) {
        Map<DatenRef, List<MapEntry>> map2 = new HashMap<>();
        submap2 = map2;
        this.mMapDatRef.put(pZBNR, map2);
      }
      list = submap2.get(pDatenRef);
      if (list == null) {
        List<MapEntry> arrayList2 = new ArrayList<>();
        list = arrayList2;
        submap2.put(pDatenRef, arrayList2);
      }
      list.add(me);
    }
    list = this.mPrgRefMap.get(pPrgR);
    if (list == null) {
      List<MapEntry> arrayList3 = new ArrayList<>();
      list = arrayList3;
      this.mPrgRefMap.put(pPrgR, arrayList3);
    }
    list.add(me);
    if (pDatenRef != null) {
      list = this.mDatRefMap.get(pDatenRef);
      if (list == null) {
        List<MapEntry> arrayList4 = new ArrayList<>();
        list = arrayList4;
        this.mDatRefMap.put(pDatenRef, arrayList4);
      }
      list.add(me);
    }
    this.mMapLast.put(pZBNR, me);
    if (this.mMapFirst.get(pZBNR) == null) {
      this.mMapFirst.put(pZBNR, me);
    }
    List<Object> al = new ArrayList<>();
    al.add(pPrgR);
    al.add(pDatenRef);
    al.add(pZBNR);
    // MapEntry compares by content, so an entry equal to an earlier one replaces that key's
    // reverse data with this call's references.
    this.mFullReverse.put(me, al);
  }

  /**
   * Mutable value type used as a HashMap key in mFullReverse; its hash covers the HWAP and HWFR
   * lists, so changing such a list after addEntry changes the key's hash.
   */
  private static class MapEntry {
    private SGBMID mPAF;
    private SGBMID mDAF;
    private List<SGBMID> mHWAPs;
    private List<SGBMID> mHWFRs;

    public MapEntry() {
      this.mHWAPs = new ArrayList<>();
      this.mHWFRs = new ArrayList<>();
    }

    @Override
    public int hashCode() {
      int prime = 31;
      int result = 1;
      result = (prime * result) + (this.mDAF == null ? 0 : this.mDAF.hashCode());
      result = (prime * result) + (this.mHWAPs == null ? 0 : this.mHWAPs.hashCode());
      result = (prime * result) + (this.mHWFRs == null ? 0 : this.mHWFRs.hashCode());
      result = (prime * result) + (this.mPAF == null ? 0 : this.mPAF.hashCode());
      return result;
    }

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
      MapEntry other = (MapEntry) obj;
      if (this.mDAF == null) {
        if (other.mDAF != null) {
          return false;
        }
      } else if (!this.mDAF.equals(other.mDAF)) {
        return false;
      }
      if (this.mHWAPs == null) {
        if (other.mHWAPs != null) {
          return false;
        }
      } else if (!this.mHWAPs.equals(other.mHWAPs)) {
        return false;
      }
      if (this.mHWFRs == null) {
        if (other.mHWFRs != null) {
          return false;
        }
      } else if (!this.mHWFRs.equals(other.mHWFRs)) {
        return false;
      }
      if (this.mPAF == null) {
        if (other.mPAF != null) {
          return false;
        }
      } else if (!this.mPAF.equals(other.mPAF)) {
        return false;
      }
      return true;
    }
  }
}
