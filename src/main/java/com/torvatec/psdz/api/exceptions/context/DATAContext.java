package com.torvatec.psdz.api.exceptions.context;

/**
 * Represents the DATA context.
 */
public class DATAContext extends ContextCategory
{
	
	/**
	 * <b>SGBMID</b>.
	 */
	public static final String SGBMID = "SGBMID";
	
	/**
	 * all defined keys 
	 */
	public static final String[] KEYS = { SGBMID };
	
	/**
	 * Initializes a new instance of the {@link DATAContext} class.
	 */
	DATAContext()
	{
		// This constructor is package-private, so the only instance is ContextCategory.DATA.
		super("DATA");
	}
}
