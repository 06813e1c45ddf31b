/*
 * Gives subclasses a shared table of numbered interface error texts and turns an error code into a
 * message tagged with the code's offset from 110. The table is filled once in a static initializer
 * and is only read afterwards, by all instances and subclasses. getErrorDescription looks up the
 * code, falls back to the inherited generic text when the code has no entry, then prefixes "IFH_"
 * and the offset. Subclasses still supply the DLL and resource name, and the other interface
 * methods come from AbstractDefaultInterfaceConfigurator.
 */
package com.torvatec.psdz.api.iconf;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractStdInterfaceConfigurator extends AbstractDefaultInterfaceConfigurator
{

	/**
	 * 
	 * This field stores the error codes.
	 * 
	 */
	private static final Map<Integer, String> sErrorCodes = new HashMap<>();

	/**
	 * Runs once when the class loads, before any instance exists, so a lookup never sees a partly
	 * filled map. Entries cover codes 110 to 183, except 143, which has no entry.
	 */
	static
	{
		sErrorCodes.put(110, "INTERNAL ERROR");
		sErrorCodes.put(111, "UART ERROR");
		sErrorCodes.put(112, "NO RESPONSE FROM INTERFACE");
		sErrorCodes.put(113, "DATATRANSMISSION TO INTERFACE DISTURBED");
		sErrorCodes.put(114, "ERROR IN INTERFACE COMMAND");
		sErrorCodes.put(115, "INTERNAL INTERFACE ERROR");
		sErrorCodes.put(116, "COMMAND NOT ACCEPTED");
		sErrorCodes.put(117, "WRONG UBATT");
		sErrorCodes.put(118, "CONTROLUNIT CONNECTION ERROR");
		sErrorCodes.put(119, "NO RESPONSE FROM CONTROLUNIT");
		sErrorCodes.put(120, "DATATRANSMISSION TO CONTROLUNIT DISTURBED");
		sErrorCodes.put(121, "UNKNOWN INTERFACE");
		sErrorCodes.put(122, "BUFFER OVERFLOW");
		sErrorCodes.put(123, "COMMAND NOT IMPLEMENTED");
		sErrorCodes.put(124, "CONCEPT NOT IMPLEMENTED");
		sErrorCodes.put(125, "UBATT ON/OFF ERROR");
		sErrorCodes.put(126, "IGNITION ON/OFF ERROR");
		sErrorCodes.put(127, "INTERFACE DEADLOCK ERROR");
		sErrorCodes.put(128, "INITIALIZATION ERROR");
		sErrorCodes.put(129, "DEVICE ACCESS ERROR");
		sErrorCodes.put(130, "DRIVER ERROR");
		sErrorCodes.put(131, "ILLEGAL PORT");
		sErrorCodes.put(132, "DRIVER STATUS ERROR");
		sErrorCodes.put(133, "INTERFACE STATUS ERROR");
		sErrorCodes.put(134, "CANCEL FAILED");
		sErrorCodes.put(135, "INTERFACE APPLICATION ERROR");
		sErrorCodes.put(136, "SIMULATION ERROR");
		sErrorCodes.put(137, "IFH NOT FOUND");
		sErrorCodes.put(138, "ILLEGAL IFH VERSION");
		sErrorCodes.put(139, "ACCESS DENIED");
		sErrorCodes.put(140, "TASK COMMUNICATION ERROR");
		sErrorCodes.put(141, "DATA OVERFLOW");
		sErrorCodes.put(142, "IGNITION IS OFF");
		sErrorCodes.put(144, "CONFIGURATION FILE NOT FOUND");
		sErrorCodes.put(145, "CONFIGURATION ERROR");
		sErrorCodes.put(146, "LOAD ERROR");
		sErrorCodes.put(147, "LOW UBATT");
		sErrorCodes.put(148, "INTERFACE COMMAND NOT IMPLEMENTED");
		sErrorCodes.put(149, "EDIC USER INTERFACE NOT FOUND");
		sErrorCodes.put(150, "ILLEGAL EDIC USER INTERFACE VERSION");
		sErrorCodes.put(151, "ILLEGAL PARAMETERS");
		sErrorCodes.put(152, "CARD INSTALLATION ERROR");
		sErrorCodes.put(153, "COMMUNICATION TRACE ERROR");
		sErrorCodes.put(154, "FLASH ERROR");
		sErrorCodes.put(155, "RUNBOARD ERROR");
		sErrorCodes.put(156, "EDIC API ACCESS ERROR");
		sErrorCodes.put(157, "PLUGIN ERROR");
		sErrorCodes.put(158, "PLUGIN FUNCTION ERROR");
		sErrorCodes.put(159, "CSS DEVICE DETECTION ERROR");
		sErrorCodes.put(160, "ENTRY IN DYNAMIC CONFIGURATION NOT FOUND");
		sErrorCodes.put(161, "INTERNAL DYNAMIC PROTOCOL ERROR");
		sErrorCodes.put(162, "CONCEPT NOT AVALIABLE");
		sErrorCodes.put(163, "ILLEGAL CONCEPT ID");
		sErrorCodes.put(164, "ILLEGAL FUNCTION PARAMETER");
		sErrorCodes.put(165, "CANNOT LOAD PROTOCOL TABLES");
		sErrorCodes.put(166, "ILLEGAL CHANNEL");
		sErrorCodes.put(167, "ERROR READ DIGITAL INPUTS");
		sErrorCodes.put(168, "ERROR SET DIGITAL OUTPUTS");
		sErrorCodes.put(169, "ERROR READ ANALOG INPUTS");
		sErrorCodes.put(170, "RESUME AFTER SUSPEND STATE");
		sErrorCodes.put(171, "INVALID ECU PARAMETERS FORMAT");
		sErrorCodes.put(172, "BAD ECU PARAMETERS BUFFER");
		sErrorCodes.put(173, "INVALID BUS CONFIGURATION");
		sErrorCodes.put(174, "INVALID CONNECTION SETTINGS");
		sErrorCodes.put(175, "FIRMWARE UPDATE ERROR");
		sErrorCodes.put(176, "CHANNEL ERROR");
		sErrorCodes.put(177, "ECU RESPONSE PENDING");
		sErrorCodes.put(178, "TESTER ADDRESS ERROR");
		sErrorCodes.put(179, "GATEWAY ERROR");
		sErrorCodes.put(180, "SYSTEM ERROR");
		sErrorCodes.put(181, "TELEGRAM FORMAT ERROR");
		sErrorCodes.put(182, "ECU ACCESS COLLISION");
		sErrorCodes.put(183, "PROXY ERROR");
	}

	/**
	 * This method gets the error description.
	 * 
	 * @see com.torvatec.psdz.api.iconf.AbstractDefaultInterfaceConfigurator#getErrorDescription(int)
	 */
	@Override
	public String getErrorDescription(int pErrorCode)
	{
		// The int key is autoboxed for the HashMap lookup, and a code with no entry yields null.
		String errorDescription = sErrorCodes.get(pErrorCode);
		if (errorDescription == null)
		{
			// Unlisted codes, such as 143, get the inherited generic text instead of null, so the
			// returned message always has a description.
			errorDescription = super.getErrorDescription(pErrorCode);
		}
		// The number shown is the code minus 110, applied whether or not the code had an entry.
		// For example, 112 gives "IFH_2: NO RESPONSE FROM INTERFACE", and 143 gives "IFH_33: no
		// description available".
		return "IFH_" + (pErrorCode - 110) + ": " + errorDescription;
	}

}
