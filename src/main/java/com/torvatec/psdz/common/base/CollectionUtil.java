package com.torvatec.psdz.common.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CollectionUtil {
	private CollectionUtil() {
	}
	
	/**
	 * Creates a list of String objects from an array of Objects by calling <code>String.valueOf</code> on each element of the array. The resulting list
	 * does not contain null values.  
	 * @param[in]  objects Array containing the objects  
	 * @return     List of strings for the specified objects
	 * */
	public static List<String> asStringList(final Object[] objects) {
		final List<String> result = new ArrayList<String>();
		// A null array yields an empty, modifiable list.
		if (objects == null) {
			return result;
		}
		for (final Object element : objects) {
			// String.valueOf turns a null element into "null", so the list matches the array's
			// length.
			result.add(String.valueOf(element));				
		}
		return result;
	}
	
	/**
	 * Build a list of strings containing one string for each token in the given 
	 * comma separated list string.
	 * 
	 * @param[in]  commaSeparatedString a string of comma separated tokens.
	 * @return  list of strings, one for each token, without whitespace around the commas.
	 */
	public static List<String> asStringList(final String commaSeparatedString)
	{
		final List<String> resultList = new ArrayList<String>();
		if(commaSeparatedString != null) {
			// Whitespace is removed only around commas. Trailing empty tokens are dropped, so "a ,
			// b,," gives [a, b].
			resultList.addAll(Arrays.asList(commaSeparatedString.split("\\s*,\\s*")));
		}
		return resultList;
	}	
}
