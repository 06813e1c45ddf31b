package com.torvatec.psdz.api.exceptions.context;

/**
 * Represents the TAL context.
 */
public class TALContext extends ContextCategory
{
	
	/**
	 * <b>TA_CATEGORY</b>.
	 */
	public static final String TA_CATEGORY = "TA_CATEGORY";
	
	/**
	 * <b>PROGRAMMING_STATUS</b>.
	 */
	public static final String PROGRAMMING_STATUS = "PROGRAMMING_STATUS";
	
	/**
	 * <b>SGBMID</b>.
	 */
	public static final String SGBMID = "SGBMID";
	
	/**
	 * <b>TALLINE_ID</b>.
	 */
	public static final String TALLINE_ID = "TALLINE_ID";
	
	/**
	 * all defined keys 
	 */
	public static final String[] KEYS = { TA_CATEGORY, PROGRAMMING_STATUS, SGBMID, TALLINE_ID };

	/**
	 * Initializes a new instance of the {@link TALContext} class.
	 */
	TALContext()
	{
		// Package-private, so the only instance is ContextCategory.TAL. Its KEYS list the names
		// used by ExecutionContext as context info keys.
		super("TAL");
	}
	
}
