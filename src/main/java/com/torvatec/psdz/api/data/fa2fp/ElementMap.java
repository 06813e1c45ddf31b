package com.torvatec.psdz.api.data.fa2fp;

import java.util.ArrayList;
import java.util.List;

/**
 * holds the mapping of a single fa element to fp elements
 */
public class ElementMap
{

	/** from value in the mapping */
	public int mFrom;

	/** to value in the mapping */
	public int mTo;

	/**
	 * list of fp elements this fa element map to
	 */
	public List<FPElement> mFPElements;

	/**
	 * the fa element this mapping reference to
	 */
	public FAElement mFAElement;

	/**
	 * Both bounds start at -1, so a map that was never filled in can be told apart from one whose
	 * bounds were read in.
	 */
	public ElementMap()
	{
		this.mFrom = -1;
		this.mTo = -1;
		mFPElements = new ArrayList<FPElement>();
		mFAElement = null;
	}
}
