/*
 * A transaction for one ID delete that carries only a byte-array identifier. The identifier is
 * copied on every set, get and copy, so no caller holds the stored array, and null is kept and
 * returned as null.
 */
package com.torvatec.psdz.api.data.tal;

public class IDDeleteTA extends TA {
	private byte[] mMemoryObjectIdentifier;

	public IDDeleteTA() {
	}

	public IDDeleteTA(IDDeleteTA pTa) {
		super(pTa);
		// A null source identifier leaves this field null.
		if (pTa.mMemoryObjectIdentifier != null) {
			int memObjIdLength = pTa.mMemoryObjectIdentifier.length;
			this.mMemoryObjectIdentifier = new byte[memObjIdLength];
			System.arraycopy(pTa.mMemoryObjectIdentifier, 0, this.mMemoryObjectIdentifier, 0, memObjIdLength);
		}
	}

	public byte[] getMemoryObjectIdentifier() {
		if (this.mMemoryObjectIdentifier == null) {
			return null;
		}
		return this.mMemoryObjectIdentifier.clone();
	}

	public void setMemoryObjectIdentifier(byte[] pMemoryObjectIdentifier) {
		if (pMemoryObjectIdentifier == null) {
			this.mMemoryObjectIdentifier = null;
		} else {
			this.mMemoryObjectIdentifier = pMemoryObjectIdentifier.clone();
		}
	}

	public TA getCopyTA() {
		return new IDDeleteTA(this);
	}
}
