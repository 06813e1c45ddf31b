/*
 * Enumerates shared PSdZ codes, each pairing a numeric id with a message template, and implements
 * both the error and event marker interfaces so any constant can be used as either kind. Its
 * int-based valueOf resolves an id by scanning all constants. PSdZCodes calls it last, after the
 * error and event lookups both return their unknown sentinels.
 */
package com.torvatec.psdz.common.base.codes;

/**
 * <p/>
 * <p/>
 * enum for common events and errors
 */
public enum PSdZCommonCodes implements PSdZErrorCode, PSdZEventCode {

	/**
	 * Markers such as %0 and %1 are stored unfilled in the message text; the enum itself never
	 * substitutes them.
	 */
	FAILED_PROGRAMMING_PRECONDITION_FOR_ECU__ERROR__(1877, "Failed ProgrammingPrecondition %0 error %1"),

	SWE_COULD_NOT_BE_DELETED(1948, "SWE could not be deleted"),
	MSM_TEMPLATE_DOES_NOT_SUPPORT_FUNCTION(1952, "Template version %0 does not support this MSM function: %1"),

	ODX_ERROR_BUS_CHANNEL_SIZE_ZERO(1987, "%0 not accessible cause no bus channels defined for bus %1 in ODX data."),
	ODX_ERROR_BUS_UNRESOLVABLE(1988, "%0 not accessible cause diagnostic bus could not be determined from ODX data."),
	ODX_ERROR_GATEWAY_UNRESOLVABLE(1989,
			"%0 not accessible cause no distinct gateway could be determined from ODX data and installedEcuList. Please check if installedEcuList in TAL is complete and correct project is used."),

	ODX_ERROR_PROPERTIES_UNRESOLVABLE(1990,
			"%0 not accessible cause ECU properties could not be determined from ODX data (e.g. ECU doesn\u2019t exist in current project)."),

	ODX_MISSING(1991, "%0 not accessible cause ECU is missing in topology."),
	FAILED_MODE_SWITCH(1992, "%0 not accessible cause could not be switched to parallel programming mode"),
	UNKNOWN_ERROR(1993, "%0 not accessible cause unknown problem"),

	NODE_ID_UNRESOLVABLE(1999, "Node id not set"),
	BUS_NAME_UNRESOLVABLE(2000, "Bus name not set"),
	TCP_IP_ADDRESS_UNRESOLVABLE(2001, "TCP IP Address not set"),
	FLASH_MODE_TYPE_NOT_PARALLEL(2002, "Flash mode type expected 'embedded ethernet' or 'HSFZ intern' but was: %0"),
	IS_ZSG_BUT_NOT_MASTER_GATEWAY(2003, "Is ZSG but not master gateway"),
	IS_EQUAL_TO_PARENT(2004, "Node is equal to parent"),
	PARENT_INVALID(2008, "Parent (%0) missing"),
	MORE_OR_LESS_THEN_ONE_ZSG_PRESENT(2005, "More or less then one ZSG present"),
	ONE_OR_MORE_NODES_INCONSISTENT(2006, "One or more nodes inconsistent"),
	MORE_THEN_ONE_ZSG_FLASH_MODE(2007, "More or less then one node in ZSG flash mode"),

	PARENT_NODE_MISSES(2018, "Parent node [%0] is missing for node [%1]"),

	/**
	 * Sentinel with id -1 and a null message; getMessage returns null for it, and callers detect a
	 * failed lookup by comparing against this constant.
	 */
	UNKNOWN_PSDZ_CODE(-1, null);

	/** id */
	private final int mId;

	/** message */
	private final String mMessage;

	/**
	 * constructor
	 *
	 * @param pId
	 * @param pMessage
	 */
	private PSdZCommonCodes(final int pId, final String pMessage) {
		mId = pId;
		mMessage = pMessage;
	}

	@Override
	public int getId() {
		return mId;
	}

	@Override
	public String getMessage() {
		return mMessage;
	}

	/**
	 * Linear scan in declaration order, so the first constant with a matching id wins, and ids
	 * need not be declared in ascending order. For example, valueOf(2005) returns
	 * MORE_OR_LESS_THEN_ONE_ZSG_PRESENT, while valueOf(42) returns UNKNOWN_PSDZ_CODE. This int
	 * overload sits beside the enum's built-in valueOf(String).
	 */
	public static PSdZCommonCodes valueOf(final int pId) {
		for (final PSdZCommonCodes value : values()) {
			if (value.getId() == pId) {
				return value;
			}
		}
		return PSdZCommonCodes.UNKNOWN_PSDZ_CODE;
	}

}
