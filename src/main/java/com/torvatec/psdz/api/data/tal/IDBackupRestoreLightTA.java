/*
 * A shared base for light backup and restore transactions that keeps a HashMap from integer data
 * ID to byte array. The constructors and putDataTable copy entries into this map, and getDataTable
 * returns a new HashMap. Only the map is copied, so the byte arrays themselves stay shared with
 * callers.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.internal.DataConversion;
import com.torvatec.psdz.common.base.Precondition;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class IDBackupRestoreLightTA extends TA {
	protected final Map<Integer, byte[]> mMapIdentifierToData = new HashMap();

	public IDBackupRestoreLightTA() {
	}

	public IDBackupRestoreLightTA(IDBackupRestoreLightTA pIDBackupRestoreLightTA) {
		super(pIDBackupRestoreLightTA);
		// Copies the source's map into this instance's own final map rather than sharing it.
		Precondition.notNull(pIDBackupRestoreLightTA.mMapIdentifierToData, "mDataTable");
		this.mMapIdentifierToData.putAll(pIDBackupRestoreLightTA.mMapIdentifierToData);
	}

	public IDBackupRestoreLightTA(Map<Integer, byte[]> pDataTable) {
		Precondition.notNull(pDataTable, "pDataTable");
		this.mMapIdentifierToData.putAll(pDataTable);
	}

	public void putDataTable(Map<Integer, byte[]> pDataTable) {
		this.mMapIdentifierToData.putAll(pDataTable);
	}

	public Map<Integer, byte[]> getDataTable() {
		return new HashMap(this.mMapIdentifierToData);
	}

	/**
	 * Lists the IDs in HashMap iteration order, which is unspecified. Each ID is written as
	 * DataConversion.getFourDigitHex output, separated by commas, and an empty map gives an empty
	 * string.
	 */
	public String idTableToString() {
		StringBuilder sbuf = new StringBuilder();
		Iterator dataIDs = this.mMapIdentifierToData.keySet().iterator();
		while (dataIDs.hasNext()) {
			Integer dataID = (Integer) dataIDs.next();
			if (sbuf.length() > 0) {
				sbuf.append(',');
			}
			sbuf.append(DataConversion.getFourDigitHex(dataID.intValue()));
		}
		return sbuf.toString();
	}

	/**
	 * Adds up the array lengths; for example, entries of 4 and 10 bytes give 14. The total is an
	 * int.
	 */
	public int getTotalDataBytes() {
		int totalDataBytes = 0;
		if (this.mMapIdentifierToData == null) {
			return totalDataBytes;
		}
		for (byte[] data : this.mMapIdentifierToData.values()) {
			totalDataBytes += data.length;
		}
		return totalDataBytes;
	}
}
