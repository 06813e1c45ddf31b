/*
 * Implements the entity-to-TO direction of FaToFpMapper by copying SGBMID, Baureihenverbund and
 * creator into a new Fa2FpETO; a null entity maps to null.
 */
package com.torvatec.psdz.facade.mapper;

import com.torvatec.psdz.api.data.fa2fp.FA2FP;
import com.torvatec.psdz.api.data.fa2fp.FAElement;
import com.torvatec.psdz.fa2fp.spec.to.Fa2FpETO;

import java.util.Collection;

public class FaToFpMapperImpl extends FaToFpMapper {

	@Override
	public Fa2FpETO mapEntity2TO(FA2FP pFa2Fp) {
		if (pFa2Fp == null) {
			return null;
		}

		Fa2FpETO fa2FpETO = new Fa2FpETO();

		fa2FpETO.setSGBMID(pFa2Fp.getSGBMID());
		fa2FpETO.setBaureihenverbund(pFa2Fp.getBaureihenverbund());
		fa2FpETO.setCreatedBy(pFa2Fp.getCreatedBy());

		if (pFa2Fp.getFAElements() != null) {
			// FA elements are appended to the collection the new TO already exposes, so they are
			// copied only when a freshly built Fa2FpETO returns a non-null collection.
			if (fa2FpETO.getFAElements() != null) {
				Collection<FAElement> targetCollection = pFa2Fp.getFAElements();
				if (targetCollection != null) {
					fa2FpETO.getFAElements().addAll(targetCollection);
				}
			}
		}

		return fa2FpETO;
	}

}
