/*
 * Implements the entity-to-transfer-object direction by copying the RAM, EEPROM and offset values
 * one by one into a new GwszETO, and maps a null entity to null.
 */
package com.torvatec.psdz.programmer.mapper;

import com.torvatec.psdz.programmer.data.GwszEntity;
import com.torvatec.psdz.programmer.spec.to.GwszETO;

public class GwszEntityMapperImpl extends GwszEntityMapper {

    @Override
    public GwszETO mapEntity2TO(GwszEntity pGwsz) {
        if (pGwsz == null) {
            return null;
        }
        GwszETO gwszETO = new GwszETO();
        gwszETO.setGWSZAbsRAM(pGwsz.getGWSZAbsRAM());
        gwszETO.setGWSZAbsEEPROM(pGwsz.getGWSZAbsEEPROM());
        gwszETO.setGWSZOffset(pGwsz.getGWSZOffset());
        return gwszETO;
    }

}
