/*
 * Builds an MECU for one diagnostic address from a map of ident job outputs keyed by name. Plain
 * fields are cast straight from the map, so each key has to hold the expected type. A DatenRef is
 * added only when the data version has the expected form, and failures in the change index and
 * ZBNR steps are swallowed so those fields stay unset.
 */
package com.torvatec.psdz.vehicle.configuration.jobs;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUStatusInfo;
import com.torvatec.psdz.api.data.mvb.HWRef;
import com.torvatec.psdz.api.data.mvb.PrgRef;
import com.torvatec.psdz.api.data.mvb.SNR;
import com.torvatec.psdz.jobs.api.DataConversionHelper;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.DatenRef;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.ECUIdentBN2000;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MECU;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.ProgrammingState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MECUParameterParser {

    public static MECU getMECUFromIdentDataMap(Map<String, Object> pOutputParameters, DiagAddress pDiagAddress) {
        SNR hwNr = new SNR((String) pOutputParameters.get("HN"));
        HWRef hwRef = new HWRef((String) pOutputParameters.get("HR"));
        // COD_IDX has to be a Long, and only its low byte is kept: 0x1A2 becomes 0xA2.
        byte codingIdx = ((Long) pOutputParameters.get("COD_IDX")).byteValue();
        byte[] changeIdx = (byte[]) pOutputParameters.get("CHANGE_IDX");
        String prgRefString = (String) pOutputParameters.get("PRGREF");
        PrgRef prgRef = new PrgRef(prgRefString);
        DatenRef dataRef = null;

        // DatenRef
        String dataRefVersion = (String) pOutputParameters.get("DATAREF_DATAVERSION");

        // The data version has to be exactly five characters. Example: "A1234" gives the creator
        // 'A' and the version "1234". Any other length leaves dataRef null.
        if (dataRefVersion != null && dataRefVersion.length() == 5) {
            dataRef = new DatenRef();
            dataRef.setDatenVersion(dataRefVersion.substring(1, 5));
            dataRef.setErstellerDatenVersion(dataRefVersion.charAt(0));

            // The author char stays 0 when the value is absent or empty.
            char dataRef_PrgVersionAuthor = 0;
            String prgVersionAuthor = (String) pOutputParameters.get("DATAREF_PROGVERSIONAUTHOR");
            if (prgVersionAuthor != null && prgVersionAuthor.length() > 0) {
                dataRef_PrgVersionAuthor = prgVersionAuthor.charAt(0);
            }

            HWRef dataRef_PrgRef_HWRef = new HWRef((String) pOutputParameters.get("DATAREF_PRGREF_HWREF_HWSUPPLIER"),
                (String) pOutputParameters.get("DATAREF_PRGREF_HWREF_HWVERSION"));

            PrgRef dataRef_PrgRef =
                new PrgRef(dataRef_PrgVersionAuthor, dataRef_PrgRef_HWRef,
                    (String) pOutputParameters.get("DATAREF_PRGREF_PRGVERSION"),
                    ((String) pOutputParameters.get("DATAREF_PRGREF_PROJECTVARIANT")).charAt(0));

            dataRef.setPrgRef(dataRef_PrgRef);
        }

        ECUIdentBN2000 ecuIdent = new ECUIdentBN2000();
        ecuIdent.setCodierIndex(codingIdx);
        // If byteFieldToInt throws NumberFormatException, the change index is not set and the
        // build goes on.
        try {
            int index = DataConversionHelper.byteFieldToInt(changeIdx);
            ecuIdent.setAenderungsIndex(index);
        } catch (NumberFormatException e) {
            // ignore
        }
        ecuIdent.setDatenRef(dataRef);
        ecuIdent.setHWNr(hwNr);
        ecuIdent.setHWRef(hwRef);
        ecuIdent.setProgrammRef(prgRef);

        // Any exception while building or setting ZBNR is ignored, so the MECU is made without it.
        try {
            SNR zbNr = new SNR((String) pOutputParameters.get("ZBNR"));
            ecuIdent.setZBNr(zbNr);
        } catch (Exception e) {
            // ignore
        }

        MECU mecu = new MECU();
        mecu.setIDBN2000(ecuIdent);

        // The MECU always gets a list holding just the given address.
        List<DiagAddress> diagAddresses = new ArrayList<>();
        diagAddresses.add(pDiagAddress);
        mecu.setDiagAddresses(diagAddresses);

        // The state is set only when the key is present, and its value has to be a Long.
        if (pOutputParameters.containsKey("PROG_STATE")) {
            ProgrammingState ps = new ProgrammingState();
            ps.setStatus((Long) pOutputParameters.get("PROG_STATE"));
            mecu.setProgrammingState(ps);
        }

        // ***ICR*** (Identification is verified)
        boolean identityCheckOk = ((Integer) pOutputParameters.get("ICR")) != 0;
        // ICR has to be an Integer, and any non-zero value counts as a passed identity check. Only
        // the third flag depends on the input; the first two are fixed true and the rest fixed
        // false.
        ECUStatusInfo ecuStatusInfo =
            new ECUStatusInfo(true, true, identityCheckOk, false, false, false, false, false);
        mecu.setStatusInfo(ecuStatusInfo);

        return mecu;
    }

}
