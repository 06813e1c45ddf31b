/*
 * A category for IDBackupTA or IDBackupLightTA entries. checkTA rejects other types and, once the
 * list has a first entry, any object whose class differs from that entry's class. isLight reads
 * the kind from the first entry and returns false on an empty list.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class IDBackup extends TACategory {
	public IDBackup() {
	}

	public IDBackup(IDBackup pIDBackup) {
		super(pIDBackup);
	}

	public boolean isLight() {
		return (!getTAs().isEmpty()) && ((getTAs().get(0) instanceof IDBackupLightTA));
	}

	protected void checkTA(Object pObject) {
		if ((!(pObject instanceof IDBackupTA)) && (!(pObject instanceof IDBackupLightTA))) {
			throw new PSdZArgumentException(PSdZErrorCodes.__IS_NEITHER_AN_IDBACKUP_TA_NOR_AN_IDBACKUP_LIGHT_TA,
					new Object[] { pObject });
		}
		if (!getTAs().isEmpty()) {
			Object firstTA = getTAs().get(0);
			// The comparison uses exact classes, so even a subclass of the first entry's class is
			// rejected.
			if (firstTA.getClass() != pObject.getClass()) {
				throw new PSdZArgumentException(PSdZErrorCodes.TYPE_MISMATCH_ADDING__WHEN_LIST_ALREADY_CONTAINED__,
						new Object[] { pObject, firstTA });
			}
		}
	}
}
