/*
 * Converts GWSZ entities to GwszETO through a MapStruct-generated method, and back by hand.
 */
package com.torvatec.psdz.facade.mapper;

import com.torvatec.psdz.api.data.GWSZ;
import com.torvatec.psdz.programmer.spec.to.GwszETO;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public abstract class GwszMapper {

	public static final GwszMapper INSTANCE = Mappers.getMapper(GwszMapper.class);

	public abstract GwszETO mapEntity2TO(GWSZ pGwsz);

	public GWSZ mapTo2Entity(GwszETO pGwszTo) {

		if (pGwszTo != null) {
			// The three values are passed to the constructor in the order absolute RAM, absolute
			// EEPROM, offset.
			return new GWSZ(pGwszTo.getGWSZAbsRAM(), pGwszTo.getGWSZAbsEEPROM(), pGwszTo.getGWSZOffset());
		} else {
			return null;
		}
	}

}
