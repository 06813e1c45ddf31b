/*
 * Immutable pair naming a logical link and the bus it runs on. Equality is by value on both names,
 * so links can be compared inside TPControl's lists.
 */
package com.torvatec.psdz.vehicle.connection.data.testerpresent;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

@Immutable
public final class TPLink {
	private final String mLogicalLinkName;
	private final String mBusName;

	public TPLink(@Nonnull String pLogicalLinkName, @Nonnull String pBusName) {
		mLogicalLinkName = pLogicalLinkName;
		mBusName = pBusName;
	}

	public String getLogicalLinkName() {
		return mLogicalLinkName;
	}

	public String getBusName() {
		return mBusName;
	}

	@Override
	public String toString() {
		return "TPLink [mLogicalLinkName=" + mLogicalLinkName + ", mBusName=" + mBusName + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The bus name is hashed before the link name, in the same order that equals compares
		// them; a null field hashes as 0.
		result = prime * result + (mBusName == null ? 0 : mBusName.hashCode());
		result = prime * result + (mLogicalLinkName == null ? 0 : mLogicalLinkName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TPLink other = (TPLink) obj;
		// Null fields are handled here, so two links with the same null name still compare equal.
		if (mBusName == null) {
			if (other.mBusName != null) {
				return false;
			}
		} else if (!mBusName.equals(other.mBusName)) {
			return false;
		}
		if (mLogicalLinkName == null) {
			if (other.mLogicalLinkName != null) {
				return false;
			}
		} else if (!mLogicalLinkName.equals(other.mLogicalLinkName)) {
			return false;
		}
		return true;
	}

}
