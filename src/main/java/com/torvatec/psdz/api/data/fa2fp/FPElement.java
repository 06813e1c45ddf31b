package com.torvatec.psdz.api.data.fa2fp;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import javax.annotation.Nullable;

/**
 * Holds the fp element in the mapping for the fa element. FA Elements map to one or more fp elements.
 */
public class FPElement
{
	/**
	 * The limits 65535 and 255 match the ranges documented for lookup in Fa2FpUtility.
	 */
	public static final int MAX_CRITERIA_VALUE = 65535;
	public static final int MAX_CATEGORY_ID = 255;

	private final int mCriteriaValue;
	private final String mCriteriaName;
	private final String mCriteriaNameEN;
	private final int mCategoryId;
	private final String mCategoryName;
	private final String mCategoryNameEN;

	/**
	 * @param pCriteriaValue
	 *            criteria value
	 * @param pCriteriaName
	 *            criteria name
	 * @param pCriteriaNameEN
	 *            criteria in english
	 * @param pCategoryId
	 *            category for the criteria
	 * @param pCategoryName
	 *            category name
	 * @param pCategoryNameEN
	 *            category name in english
	 */
	public FPElement(int pCriteriaValue, 
			@Nullable String pCriteriaName, 
			@Nullable String pCriteriaNameEN, 
			int pCategoryId,
			@Nullable String pCategoryName, 
			@Nullable String pCategoryNameEN)
	{
		// The category is checked before the criterion, so when both are out of range the category
		// error is the one reported.
		if ((pCategoryId > MAX_CATEGORY_ID) || (pCategoryId < 0))
		{
			throw new PSdZArgumentException(PSdZErrorCodes.CATEGORY_ID__OUT_OF_RANGE, new Object[] { pCategoryId });
		}
		// The allowed range is 0 to 65535 inclusive; 65536 or -1 throws
		// CRITERIA_VALUE__OUT_OF_RANGE.
		if ((pCriteriaValue > MAX_CRITERIA_VALUE) || (pCriteriaValue < 0))
		{
			throw new PSdZArgumentException(PSdZErrorCodes.CRITERIA_VALUE__OUT_OF_RANGE, new Object[] { pCriteriaValue });
		}

		mCriteriaValue = pCriteriaValue;
		mCriteriaName = pCriteriaName;
		mCriteriaNameEN = pCriteriaNameEN;
		mCategoryId = pCategoryId;
		mCategoryName = pCategoryName;
		mCategoryNameEN = pCategoryNameEN;
	}

	/**
	 * @return the value of the criteria
	 */
	public int getCriteriaValue()
	{
		return mCriteriaValue;
	}

	/**
	 * @return the name of the criteria
	 */
	public String getCriteriaName()
	{
		return mCriteriaName;
	}

	/**
	 * @return the english name of the criteria
	 */
	public String getCriteriaNameEN()
	{
		return mCriteriaNameEN;
	}

	/**
	 * @return id of the category of the criterion
	 */
	public int getCategoryId()
	{
		return mCategoryId;
	}

	/**
	 * @return name of the category for the criterion
	 */
	public String getCategoryName()
	{
		return mCategoryName;
	}

	/**
	 * @return english name of the category of the criterion
	 */
	public String getCategoryNameEN()
	{
		return mCategoryNameEN;
	}
}
