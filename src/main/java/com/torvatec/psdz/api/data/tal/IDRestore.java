/*
 * A category for IDRestoreTA or IDRestoreLightTA entries; isLight reports whether the first entry
 * is a light one and returns false when the list is empty. Unlike IDBackup's check, checkTA here
 * tests only the type of each new object and does not compare it with entries already held.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class IDRestore extends TACategory {
	public IDRestore() {
	}

	public IDRestore(IDRestore pIDRestore) {
		super(pIDRestore);
	}

	public boolean isLight() {
		return (!getTAs().isEmpty()) && ((getTAs().get(0) instanceof IDRestoreLightTA));
	}

	protected void checkTA(Object pObject) {
		if ((!(pObject instanceof IDRestoreTA)) && (!(pObject instanceof IDRestoreLightTA))) {
			throw new PSdZArgumentException(PSdZErrorCodes.__IS_NEITHER_AN_IDRESTORE_TA_NOR_AN_IDRESTORE_LIGHT_TA,
					new Object[] { pObject });
		}
	}
}
