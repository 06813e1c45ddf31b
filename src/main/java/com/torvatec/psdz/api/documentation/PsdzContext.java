package com.torvatec.psdz.api.documentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * This annotation defines the context based on the given Context.
 * 
 */
@Target(ElementType.METHOD)
public  @interface PsdzContext {

	/**
	 * Returns the context based on the given Context.
	 * 
	 * @return an array of {@link PsdzContextConstants}
	 */
	PsdzContextConstants[] value();
}
