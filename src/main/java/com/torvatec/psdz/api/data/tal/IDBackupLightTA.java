/*
 * A light ID backup transaction whose data-ID-to-bytes map comes from IDBackupRestoreLightTA; add
 * inserts single entries.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.common.base.Precondition;

import java.util.Map;

public class IDBackupLightTA extends IDBackupRestoreLightTA {
	public static final String XMLELEMENTNAME = "idBackupLightTA";

	public IDBackupLightTA() {
	}

	public IDBackupLightTA(IDBackupLightTA pBackupLightTA) {
		super(pBackupLightTA);
	}

	public IDBackupLightTA(Map<Integer, byte[]> pDataTable) {
		super(pDataTable);
	}

	public void add(Integer pDataID, byte[] pData) {
		Precondition.notNull(pDataID, "pDataID");
		// The ID must be non-null, but a null byte array is stored as given. Reusing an ID
		// replaces its earlier data.
		this.mMapIdentifierToData.put(pDataID, pData);
	}

	public TA getCopyTA() {
		return new IDBackupLightTA(this);
	}
}
