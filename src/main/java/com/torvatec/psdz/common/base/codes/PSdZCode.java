package com.torvatec.psdz.common.base.codes;

/**
 * base interface for all {@link PSdZCode} enums. This interface contains two
 * methods to retrieve message details
 * <p/>
 */
public interface PSdZCode {

	/**
	 * returns the id of the event.
	 *
	 * @return
	 */
	int getId();

	/**
	 * returns the message.
	 *
	 * @return
	 */
	String getMessage();

}
