/*
 * Implements GwszMapper's entity-to-TO direction by copying the absolute RAM, absolute EEPROM and
 * offset values into a new GwszETO; a null entity yields null.
 */
package com.torvatec.psdz.facade.mapper;

import com.torvatec.psdz.api.data.GWSZ;
import com.torvatec.psdz.programmer.spec.to.GwszETO;

public class GwszMapperImpl extends GwszMapper {

	@Override
	public GwszETO mapEntity2TO(GWSZ pGwsz) {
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
