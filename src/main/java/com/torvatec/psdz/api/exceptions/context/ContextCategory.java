package com.torvatec.psdz.api.exceptions.context;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Defines the main context of exceptions.
 */
public class ContextCategory
{

	/**
	 * <b>TAL</b> context category.
	 */
	public static final ContextCategory TAL = new TALContext();
	/**
	 * <b>VCM</b> context category.
	 */
	public static final ContextCategory VCM = new ContextCategory("VCM");
	/**
	 * <b>VEHICLE</b> context category.
	 */
	public static final ContextCategory VEHICLE = new ContextCategory("VEHICLE");
	/**
	 * <b>DATA</b> context category.
	 */
	public static final ContextCategory DATA = new DATAContext();
	/**
	 * <b>SETUP</b> context category.
	 */
	public static final ContextCategory SETUP = new ContextCategory("SETUP");
	/**
	 * <b>TSL</b> context category.
	 */
	public static final ContextCategory TSL = new ContextCategory("TSL");
	/**
	 * <b>MACRO</b> context category.
	 */
	public static final ContextCategory MACRO = new ContextCategory("MACRO");
	/**
	 * <b>KIS</b> context category.
	 */
	public static final ContextCategory KIS = new ContextCategory("KIS");
	/**
	 * <b>SECURITY</b> context category.
	 */
	public static final ContextCategory SECURITY = new ContextCategory("SECURITY");
	/**
	 * <b>UNDEFINED</b> context category.
	 */
	public static final ContextCategory UNDEFINED = new ContextCategory("UNDEFINED");
	/**
	 * <b>ZSG</b> context category.
	 */
	public static final ContextCategory ZSG = new ContextCategory("ZSG");
	
	/**
	 * context categories that can be looked up by name
	 */
	private static final ContextCategory[] CATEGORIES = { TAL, VCM, VEHICLE, DATA, SETUP, TSL, MACRO, KIS, SECURITY, UNDEFINED, ZSG };
	
	/**
	 * 
	 * This field stores the empty key list
	 * 
	 */
	private static final String[] NO_KEYS = new String[0];
	
	/**
	 * This field stores the name
	 * 
	 */
	private String mName;
	
	/**
	 * Initializes a new instance of the {@link ContextCategory} class.
	 * 
	 * @param pName the value for the {@link #mName}
	 */
	protected ContextCategory(@Nonnull String pName)
	{
		// No null check is made here; a null name would make getByName throw when it reaches this
		// entry.
		mName = pName;
	}
	
	/**
	 * This method returns the category with the given name
	 * 
	 * @param pName the parameter value for pName
	 * 
	 * @return the matching category, or null if none matches.
	 */
	public static ContextCategory getByName(@Nullable String pName)
	{
		// Linear scan over CATEGORIES.
		for (int i = 0; i < CATEGORIES.length; i++)
		{
			// Called on the stored name, so a null pName simply never matches and the method
			// returns null.
			if (CATEGORIES[i].getName().equals(pName))
			{
				return CATEGORIES[i];
			}
		}
		return null;
	}
	
	/**
	 * @return the {@link #mName}
	 */
	public String getName()
	{
		return mName;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return mName;
	}
	
	/**
	 * This method returns the keys
	 * 
	 * @return the desired return class.
	 */
	protected String[] getKeys()
	{
		// Subclasses such as TALContext and DATAContext publish KEYS but do not override this, so
		// every category shown returns the shared empty array.
		return NO_KEYS;
	}
	
}
