/*
 * Maps FA2FP entities to Fa2FpETO through a MapStruct-generated method, and maps back with a
 * hand-written call to the FA2FP constructor.
 */
package com.torvatec.psdz.facade.mapper;

import com.torvatec.psdz.api.data.fa2fp.FA2FP;
import com.torvatec.psdz.fa2fp.spec.to.Fa2FpETO;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public abstract class FaToFpMapper {

	public static final FaToFpMapper INSTANCE = Mappers.getMapper(FaToFpMapper.class);

	public abstract Fa2FpETO mapEntity2TO(FA2FP pFa2Fp);

	public FA2FP mapToEntity(Fa2FpETO pFa2FpEto) {
		if (pFa2FpEto != null) {
			// The reverse direction passes date, SGBMID, Baureihenverbund, FA elements and
			// mappings to the constructor.
			return new FA2FP(pFa2FpEto.getDate(), pFa2FpEto.getSGBMID(), pFa2FpEto.getBaureihenverbund(), pFa2FpEto.getFAElements(), pFa2FpEto.getMappings());
		} else {
			return null;
		}
	}
}
