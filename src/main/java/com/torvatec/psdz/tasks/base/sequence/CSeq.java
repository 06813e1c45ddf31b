package com.torvatec.psdz.tasks.base.sequence;

import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.EnumSet;
import java.util.Set;

/**
 * The coding sequence (cseq.xml): the order of the coding (CD deploy) lines between ECUs.
 */
public class CSeq extends AbstractSeq {

	@Override
	protected Set<TACategories> getCategories() {
		// Only CD_DEPLOY lines are ordered. A new set is built on each call.
		return EnumSet.of(TACategories.CD_DEPLOY);
	}

	@Override
	protected PSdZErrorCodes getReadErrorCode() {
		return PSdZErrorCodes.COULD_NOT_READ_CSEQ_FILE__;
	}
}
