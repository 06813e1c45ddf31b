/*
 * Identifies an ECU by a diagnostic address and a base variant name, both required to be non-null
 * by the constructor. equals and hashCode combine both fields, so the class works as a map key.
 * toString renders "ECUId:<variant>_0x<hex offset>", or "_unkn" when no offset text is available.
 * valueOf parses the shorter form "<variant>_<hex>" without the "ECUId:" or "0x" parts.
 */
package com.torvatec.psdz.api.data.ecu;

import com.torvatec.psdz.common.base.Precondition;

import java.io.Serializable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.jcip.annotations.Immutable;

@Immutable
public class ECUIdentifier implements Serializable {

	private static final long serialVersionUID = 4036604732736195778L;
	private final DiagAddress mDiagAddress;
	private final String mBaseVariant;


	public ECUIdentifier(@Nonnull DiagAddress pDiagAddress, @Nonnull String pBaseVariant) {
		Precondition.notNull(pDiagAddress, "DiagAddress");
		Precondition.notNull(pBaseVariant, "BaseVariant");
		mDiagAddress = pDiagAddress;
		mBaseVariant = pBaseVariant;
	}


	public DiagAddress getDiagAddress() {
		return mDiagAddress;
	}


	public String getBaseVariant() {
		return mBaseVariant;
	}


	@Override
	public boolean equals(@Nullable Object o) {

		if (this == o) {
			return true;
		}

		if (!(o instanceof ECUIdentifier)) {
			return false;
		}

		ECUIdentifier ecuIdentifier = (ECUIdentifier)o;
		// The base variant comparison is case-sensitive, so two identifiers with the same address
		// but different letter case are not equal.
		return (mBaseVariant.equals(ecuIdentifier.mBaseVariant) &&
			    mDiagAddress.equals(ecuIdentifier.mDiagAddress));
	}


	@Override
	public int hashCode() {

		int result = mDiagAddress.hashCode();
		// Combines both fields with the multiplier 29, so identifiers that are equal under equals
		// always get equal hashes.
		result = 29 * result + mBaseVariant.hashCode();
		return result;
	}


	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("ECUId:");
		sb.append(mBaseVariant);
		String offset = mDiagAddress.getOffsetAsHex();

		if (offset != null) {
			sb.append("_0x");
			sb.append(offset);
		}
		else {
			sb.append("_unkn");
		}

		return sb.toString();
	}


	/**
	 * Splits at the last underscore, so the variant may itself contain underscores. For example,
	 * "SME_12" gives the variant "SME" and the offset 0x12 = 18. An underscore in first or last
	 * position, or none at all, raises IllegalArgumentException. A suffix that is not hexadecimal,
	 * such as "0x12", makes parseInt throw NumberFormatException.
	 */
	public static ECUIdentifier valueOf(@Nonnull String pValue) {

		int lastUnderscoreIndex = pValue.lastIndexOf('_');

		if (lastUnderscoreIndex <= 0 || lastUnderscoreIndex >= pValue.length() - 1) {
			throw new IllegalArgumentException(pValue + " is not a valid ecu identifier");
		}

		int ecuOffset = Integer.parseInt(pValue.substring(lastUnderscoreIndex + 1), 16);
		DiagAddress diagAddress = new DiagAddress(ecuOffset);
		String baseVariant = pValue.substring(0, lastUnderscoreIndex);
		return new ECUIdentifier(diagAddress, baseVariant);
	}
}
