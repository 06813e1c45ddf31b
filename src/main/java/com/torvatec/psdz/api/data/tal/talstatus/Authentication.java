package com.torvatec.psdz.api.data.tal.talstatus;

import com.torvatec.psdz.api.data.tal.TALElement;

/**
 * TAL element type used for domain Authentication.
 *
 */
public class Authentication extends TALElement {

	/**
	 * TAL identifiers of elements in domain Authentication start with this prefix.
	 */
	private static final String ID_PREFIX = "auth_";

	/**
	 * 
	 * @param pId
	 *            The identifier of the element
	 */
	public Authentication(int pId) {
		// The id is the domain prefix followed by the decimal number, so 7 becomes "auth_7".
		super(ID_PREFIX + pId);
	}

	/**
	 * Leaves the identifier to whatever the no-argument TALElement constructor sets.
	 */
	public Authentication() {
		super();
	}

	/**
	 * Creates an Authentication element from the given {@link TALElement}.
	 * 
	 * @param el
	 *            the source element
	 */
	public Authentication(TALElement el) {
		// Copies the data of the given element into a new Authentication instance.
		super(el);
	}

}
