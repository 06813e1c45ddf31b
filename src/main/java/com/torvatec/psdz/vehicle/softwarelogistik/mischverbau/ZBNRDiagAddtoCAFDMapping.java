/*
 * Maps a ZB number plus diagnostic address to a CAFD SGBMID. The ID comes from a stored hex string
 * and the versions come from the coding and change indexes. reverseMap splits such an SGBMID back
 * into the two indexes.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.mvb.SNR;

import java.util.HashMap;
import java.util.Map;

public class ZBNRDiagAddtoCAFDMapping {
  // key: "<ZB number>&<diag address offset>", value: CAFD id as hex string
  private final Map<String, String> mMapping = new HashMap<>();

  public SGBMID map(SNR pZBNR, DiagAddress pDA, int pCodierIndex, int pAenderungsIndex) {
    String key = new StringBuilder().append(pZBNR.getSNR()).append('&').append(pDA.getOffsetAsString()).toString();
    if (!this.mMapping.containsKey(key)) {
      return null;
    }
    // The stored value is parsed as hexadecimal, so a non-hex string throws NumberFormatException
    // here.
    long id = Long.parseLong(this.mMapping.get(key), 16);
    int mainVersion = pCodierIndex;
    // The change index packs sub and patch version as 256*sub+patch: 515 gives sub 2 and patch 3,
    // and reverseMap rebuilds 515.
    int subVersion = pAenderungsIndex / 256;
    int patchVersion = pAenderungsIndex % 256;
    return new SGBMID(ProcessClass.PC_CAFD, id, mainVersion, subVersion, patchVersion);
  }

  public static void reverseMap(SGBMID pCAFD, ECUIdentBN2000 pECUID) {
    pECUID.setCodierIndex(pCAFD.getMainVersionAsInt());
    pECUID.setAenderungsIndex((256 * pCAFD.getSubVersionAsInt()) + pCAFD.getPatchVersionAsInt());
  }

  public void addEntry(SNR pZBNR, DiagAddress pDA, String pSGBMID) {
    this.mMapping.put(new StringBuilder().append(pZBNR.getSNR()).append('&').append(pDA.getOffsetAsString()).toString(),
        pSGBMID);
  }
}
