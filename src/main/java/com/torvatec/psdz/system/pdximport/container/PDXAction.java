package com.torvatec.psdz.system.pdximport.container;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;

/**
 * What {@link Container#iterate(PDXAction)} does with each accepted entry.
 */
public interface PDXAction {

	/**
	 * @return false if the entry could not be handled; iteration still goes on
	 */
	boolean handleElement(Container.Entry pEntry) throws PSdZRuntimeException, PSdZArgumentException;
}
