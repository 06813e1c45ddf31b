/*
 * Decides per index entry whether a container passes it to the action.
 */
package com.torvatec.psdz.system.pdximport.container;

public interface ContainerFilter {
	boolean accept(Index.Entry pEntry);
}
