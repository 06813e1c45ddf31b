package com.torvatec.psdz.api.documentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * This annotation marks all API functions which may be only called via the given Caller.
 * 
 */
@Target(ElementType.METHOD)
public @interface PsdzCaller {

	/**
	 * Only given caller is allowed to use marked method.
	 *
	 * @return an array of the callers allowed to use the marked method.
	 */
	PsdzCallerConstants[] value();
}
