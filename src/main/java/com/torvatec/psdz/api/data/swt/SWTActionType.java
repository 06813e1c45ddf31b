package com.torvatec.psdz.api.data.swt;

/**
 * Action on an SWT application. Its type byte is the "action" attribute of a FSC deploy TA in the
 * TAL XML and the key of the action element of a SWTApplication.
 */
public enum SWTActionType {
	/** Stores and activates a FSC. */
	TYPE_ACTIVATE_STORE((byte) 1),
	/** Activates an update. */
	TYPE_ACTIVATE_UPDATE((byte) 2),
	/** Stores a FSC and activates an upgrade. */
	TYPE_ACTIVATE_UPGRADE((byte) 3),
	/** Deactivates the application. */
	TYPE_DEACTIVATE((byte) 4),
	/** Reads back the status. */
	TYPE_RETURN_STATUS((byte) 5),
	/** Writes the VIN. */
	TYPE_WRITE_VIN((byte) 6);

	/**
	 * The value stored as the action attribute in TAL XML. Changing one breaks reading XML already
	 * written.
	 */
	private final byte mType;

	private SWTActionType(byte pType) {
		mType = pType;
	}

	public byte getType() {
		return mType;
	}

	/**
	 * @throws IllegalArgumentException if no action has this type byte
	 */
	public static SWTActionType parse(byte pType) {
		for (SWTActionType current : values()) {
			if (current.mType == pType) {
				return current;
			}
		}
		// Unlike the status enums, an unknown value throws instead of yielding null, so callers
		// need no null check.
		throw new IllegalArgumentException("unknown SWT action type: " + pType);
	}
}
