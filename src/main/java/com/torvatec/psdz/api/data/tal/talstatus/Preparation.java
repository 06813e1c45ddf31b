package com.torvatec.psdz.api.data.tal.talstatus;

import com.torvatec.psdz.api.data.tal.TALElement;

/**
 * TAL element type used for domain Preparation.
 *
 */
public class Preparation extends TALElement {

	/**
	 * TAL identifiers of elements in domain Preparation start with this prefix.
	 */
	private static final String ID_PREFIX = "prep_";

	/**
	 * 
	 * @param pId
	 *            The identifier of the element
	 */
	public Preparation(int pId) {
		// The id is "prep_" followed by the number, so 12 becomes "prep_12".
		super(ID_PREFIX + pId);
	}

	/**
	 * Leaves the identifier to the no-argument TALElement constructor.
	 */
	public Preparation() {
		super();
	}

	/**
	 * Creates a Preparation element from the given {@link TALElement}.
	 * 
	 * @param el
	 *            the source element
	 */
	public Preparation(TALElement el) {
		// Copies the data of the given element into a new Preparation instance.
		super(el);
	}

	@Override
	public String toString() {
		// The element's own string form is wrapped with the class name.
		return "Preparation [toString()=" + super.toString() + "]";
	}
}
