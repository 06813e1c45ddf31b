package com.torvatec.psdz.tasks.base.sequence;

import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.EnumSet;
import java.util.Set;

/**
 * The gateway table sequence (gwtbseq.xml): the order of the gateway table deploy lines between
 * gateways.
 */
public class GWTBSeq extends AbstractSeq {

	@Override
	protected Set<TACategories> getCategories() {
		return EnumSet.of(TACategories.GATEWAY_TABLE_DEPLOY);
	}

	@Override
	protected PSdZErrorCodes getReadErrorCode() {
		return PSdZErrorCodes.COULD_NOT_READ_GWTB_SEQ_FILE__;
	}
}
