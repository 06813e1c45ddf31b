/*
 * Holds three public string constants that serve as keys for init-parameter entries.
 */
package com.torvatec.psdz.common.base;

//initParam- Einträge
public class FilterInitParamNames {
	
	public static final String PSDZDATA = "psdzdata";

	public static final String MAX_THROUGHPUT = "maxThroughput";

	public static final String ALLOWED_METHODS = "allowedMethods";

}
