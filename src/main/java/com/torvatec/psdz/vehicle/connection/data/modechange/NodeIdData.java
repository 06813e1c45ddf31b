/*
 * Identifies a network node by its ECUIdentifier plus a name extension. The only public
 * constructor sets the extension to the empty string. Equality and hashing use both fields. The
 * extension counts as present only when it is not null, empty or whitespace, and that decides how
 * display and logging names are built.
 */
package com.torvatec.psdz.vehicle.connection.data.modechange;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.StringUtil;

import javax.annotation.Nonnull;

public class NodeIdData {

	private static final String SEPARATOR = "_";
	private final ECUIdentifier mEcuId;
	private final String mNodeNameExtension;

	public NodeIdData(@Nonnull ECUIdentifier pEcuId) {
		this(pEcuId, "");
	}

	private NodeIdData(@Nonnull ECUIdentifier pEcuId, @Nonnull String pNodeNameExtension) {
		// Only the ECU id is checked here; the extension is never null because the public
		// constructor passes an empty string.
		Precondition.notNull(pEcuId, "pEcuId");

		mEcuId = pEcuId;
		mNodeNameExtension = pNodeNameExtension;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NodeIdData other = (NodeIdData) obj;
		if (!mEcuId.equals(other.mEcuId))
			return false;
		if (!mNodeNameExtension.equals(other.mNodeNameExtension))
			return false;
		return true;
	}

	/**
	 * For example, base variant X with extension E gives X_E, and with a blank extension it gives
	 * just X.
	 */
	public String getConcatenatedBaseNameAndNameExtension() {
		if (hasNodeNameExtension()) {
			return mEcuId.getBaseVariant() + SEPARATOR + mNodeNameExtension;
		} else {
			return mEcuId.getBaseVariant();
		}
	}

	public ECUIdentifier getECUId() {
		return mEcuId;
	}

	public DiagAddress getDiagAddress() {
		return mEcuId.getDiagAddress();
	}

	public String getNodeNameExtension() {
		return mNodeNameExtension;
	}

	/**
	 * Returns the extension with a trailing underscore, such as E_, or the empty string, and never
	 * null. The XML serializer appends the diagnostic offset directly after this text.
	 */
	public String getNodeNameExtensionForLogging() {
		if (hasNodeNameExtension()) {
			return getNodeNameExtension() + "_";
		} else {
			return "";
		}

	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Neither field can be null here, so no null guards are needed.
		result = prime * result + mEcuId.hashCode();
		result = prime * result + mNodeNameExtension.hashCode();
		return result;
	}

	private boolean hasNodeNameExtension() {
		return !StringUtil.isNullEmptyOrOnlyWhitespace(mNodeNameExtension);
	}

	@Override
	public String toString() {
		return "Id [mEcuId=" + mEcuId + ", mNodeNameExtension=" + mNodeNameExtension + "]";
	}
}
