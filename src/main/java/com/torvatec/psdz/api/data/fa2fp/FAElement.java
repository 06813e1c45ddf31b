/*
 * Represents one FA entry as a kind letter plus a value and an optional description. The
 * constructor rejects any kind outside the fixed set of nine letter constants. Equality and
 * hashing look only at kind and value, so elements match in hash collections whatever their
 * description.
 */
package com.torvatec.psdz.api.data.fa2fp;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An fa element in the mapping table
 */
public class FAElement
{
	/**
	 * kind of t element
	 */
	public static final String KIND_T = "T";

	/**
	 * kind of a element
	 */
	public static final String KIND_A = "A";

	/**
	 * kind of z element
	 */
	public static final String KIND_Z = "Z";

	/**
	 * kind of l element
	 */
	public static final String KIND_L = "L";

	/**
	 * kind of p element
	 */
	public static final String KIND_P = "P";

	/**
	 * kind of e element
	 */
	public static final String KIND_E = "E";

	/**
	 * kind of h element
	 */
	public static final String KIND_H = "H";
	
	/**
	 * kind of k element
	 */
	public static final String KIND_K = "K";
	
	/**
	 * kind of w element
	 */
	public static final String KIND_W = "W";

	/**
	 * Lookup set used by the constructor, filled once in the static block with each KIND_
	 * constant; membership uses String.equals, so it is case-sensitive.
	 */
	private final static Set<String> sKinds = new HashSet<String>();

	static
	{
		sKinds.add(KIND_T);
		sKinds.add(KIND_A);
		sKinds.add(KIND_Z);
		sKinds.add(KIND_L);
		sKinds.add(KIND_P);
		sKinds.add(KIND_E);
		sKinds.add(KIND_H);
		sKinds.add(KIND_K);
		sKinds.add(KIND_W);
	}

	private final String mKind;
	private final String mValue;
	private final String mDescription;

	public FAElement(@Nonnull final String pKind, @Nonnull final String pValue)
	{
		this(pKind, pValue, null);
	}

	public FAElement(@Nonnull final String pKind, @Nonnull final String pValue, @Nullable final String pDescr)
	{
		Precondition.notNull(pKind, "pKind");
		Precondition.notNull(pValue, "pValue");
		// An unknown kind throws PSdZArgumentException carrying that kind; for example "t" fails
		// while "T" passes.
		if (!sKinds.contains(pKind))
		{
			throw new PSdZArgumentException(PSdZErrorCodes.INVALID_KIND__, new Object[] { pKind });
		}
		mKind = pKind;
		mValue = pValue;
		mDescription = pDescr;
	}

	public String getKind()
	{
		return mKind;
	}

	public String getValue()
	{
		return mValue;
	}

	public String getDescription()
	{
		return mDescription;
	}

	/**
	 * Description takes no part, so FAElement("A", "X", "first") equals FAElement("A", "X", null).
	 */
	@Override
	public boolean equals(@Nullable final Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof FAElement))
		{
			return false;
		}

		final FAElement faElement = (FAElement) o;

		if (!mKind.equals(faElement.mKind))
		{
			return false;
		}
		if (!mValue.equals(faElement.mValue))
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		// Combines the same two fields that equals compares, kind then value with multiplier 29,
		// so equal elements get equal hashes.
		int result = mKind.hashCode();
		result = 29 * result + mValue.hashCode();
		return result;
	}
}
