/*
 * MapStruct mapper between GwszETO transfer objects and GwszEntity. The entity direction is
 * written by hand here, and the reverse direction is left abstract.
 */
package com.torvatec.psdz.programmer.mapper;

import com.torvatec.psdz.programmer.data.GwszEntity;
import com.torvatec.psdz.programmer.spec.to.GwszETO;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public abstract class GwszEntityMapper {
    /**
     * Mappers.getMapper loads the class named after this one with an Impl suffix, here
     * GwszEntityMapperImpl.
     */
    public static final GwszEntityMapper INSTANCE = Mappers.getMapper(GwszEntityMapper.class);

    /**
     * A null input gives null. Otherwise the values go to the constructor in the order RAM,
     * EEPROM, offset.
     */
    public GwszEntity map2Entity(GwszETO pGwsz) {
        if (pGwsz != null) {
            // @formatter:off
            return new GwszEntity(
                    pGwsz.getGWSZAbsRAM(),
                    pGwsz.getGWSZAbsEEPROM(),
                    pGwsz.getGWSZOffset());
            // @formatter:on
        }
        return null;
    }

    public abstract GwszETO mapEntity2TO(GwszEntity pGwsz);
}
