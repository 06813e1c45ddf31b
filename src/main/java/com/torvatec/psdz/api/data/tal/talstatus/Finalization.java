package com.torvatec.psdz.api.data.tal.talstatus;

import com.torvatec.psdz.api.data.tal.TALElement;

/**
 * TAL element type used for domain Finalization.
 *
 */
public class Finalization extends TALElement {

	/**
	 * TAL identifiers of elements in domain Finalization start with this prefix.
	 */
	private static final String ID_PREFIX = "final_";

	/**
	 * 
	 * @param pId
	 *            The identifier of the element
	 */
	public Finalization(int pId) {
		// The id is "final_" followed by the number, so 3 becomes "final_3".
		super(ID_PREFIX + pId);
	}

	/**
	 * Leaves the identifier to the no-argument TALElement constructor.
	 */
	public Finalization() {
		super();
	}

	@Override
	public String toString() {
		// The element's own string form is wrapped with the class name.
		return "Finalization [toString()=" + super.toString() + "]";
	}
}
