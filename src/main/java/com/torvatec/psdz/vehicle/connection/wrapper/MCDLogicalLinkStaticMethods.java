/*
 * Reads bus descriptions from an MCD-3 D-server project. getBusses walks the vehicle information's
 * database logical links and opens a runtime link for each bus link. createBusName then fills a
 * BusName from that link's BUS protocol parameter, its bus name and its gateway flag. Reading a
 * parameter goes through getComParamValue, which opens the link, creates a protocol parameter set
 * primitive, converts the value by data type in getValue, then removes the primitive and closes
 * the link. D-server errors are logged and replaced by defaults (-1, unknown name, not direct)
 * instead of thrown, except in getBaseVariant.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import asam.d.MCDDbEcu;
import asam.d.MCDDbEcuBaseVariant;
import asam.d.MCDDbEcuVariant;
import asam.d.MCDDbLogicalLink;
import asam.d.MCDDbLogicalLinks;
import asam.d.MCDDbVehicleInformation;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDProject;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDValue;

import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;

import java.util.Collection;
import java.util.HashSet;

import org.apache.log4j.Logger;

/**
 * Static methods, to be used in {@link Link} wrapper class.
 * 
 */
public final class MCDLogicalLinkStaticMethods {
	
	private static final Logger sLogger = LoggerFactory.create();
	
	
	private MCDLogicalLinkStaticMethods() {
	}
	
	/**
	 * Starts from -1, the unknown bus name and gateway access, and overwrites each as it is read.
	 * If the D-server fails partway, the values read before the failure stay, so a BusName is
	 * still returned.
	 */
	public static BusName createBusName(MCDLogicalLink pLogicalLink) {
		int id = -1;
		String name = BusName.BUSNAME_UNKNOWN.toString();
		boolean directAccess = false;
		try {
			id = getBusId(pLogicalLink);
			name = LinkName.getBusName(pLogicalLink.getDbObject());
			directAccess = isDirectAccess(pLogicalLink.getDbObject());
		} catch (MCDException e) {
			sLogger.warn("problem with D-server", e);
		}
		return new BusName(id, name, directAccess);
	}
	
	// -------------------------------------------------------------------------

	public static String getBaseVariant(MCDDbLogicalLink pOf) throws MCDException {
		// Looks at the ECU at the link's location. A base variant gives its own short name, a
		// variant gives its base variant's short name, and anything else yields the literal
		// UNKNOWN.
		MCDDbEcu dbECU = pOf.getDbLocation().getDbECU();
		if (dbECU instanceof MCDDbEcuBaseVariant) {
			return ((MCDDbEcuBaseVariant) dbECU).getShortName();
		}
		else if (dbECU instanceof MCDDbEcuVariant) {
			return ((MCDDbEcuVariant) dbECU).getDbEcuBaseVariant().getShortName();
		}
		return "UNKNOWN";
	}
	
	// -------------------------------------------------------------------------
	
	private static int getBusId(MCDLogicalLink pLogicalLink) {
		int busId = -1;
		// Only the first byte of the BUS parameter becomes the id, e.g. {5, 0} gives 5. Java bytes
		// are signed, so a first byte of 0x85 gives -123. A null or empty value, including any
		// read failure inside getComParamValue, leaves -1.
		byte[] busInfo = (byte[]) getComParamValue(pLogicalLink, "BUS");
		if (busInfo != null && busInfo.length > 0) {
			busId = (int) (busInfo[0]);
		}
		return busId;
	}

	// -------------------------------------------------------------------------

	private static Object getComParamValue(MCDLogicalLink pLogicalLink, String pComParamName) {
		// A null link yields null without touching the D-server.
		if (pLogicalLink == null) {
			return null;
		}
		Object result = null;
		MCDProtocolParameterSet protocolParameterSet = null;
		try {
			// The finally block closes the link whatever happens, so after this call the link is
			// closed even if it was open before.
			Link.safeOpen(pLogicalLink);
			// 1193: diag com primitive type of a protocol parameter set
			protocolParameterSet = (MCDProtocolParameterSet) pLogicalLink
					.createDiagComPrimitiveByType(1193);
			MCDRequest request = protocolParameterSet.getRequest();
			MCDRequestParameters params = request.getRequestParameters();
			MCDRequestParameter param = params.getItemByName(pComParamName);
			MCDValue value = param.getValue();

			result = getValue(value);
		} catch (MCDException e) {
			sLogger.warn("problem with D-server", e);
		} finally {
			// The temporary primitive is removed before the link is closed. A failure in either
			// step is only logged, so whatever was read is still returned.
			try {
                if (protocolParameterSet != null) {
                    pLogicalLink.removeDiagComPrimitive(protocolParameterSet);
                }
				pLogicalLink.close();
			} catch (MCDException e) {
				sLogger.warn("problem with D-server", e);
			}
		}
		return result;
	}

	// -------------------------------------------------------------------------

	private static Object getValue(MCDValue pValue) throws MCDException {
		Object result = null;
		// Each listed data type code is read with its matching typed getter. Any other code, 8 or
		// 12 for instance, is logged at debug level and yields null, which getBusId treats as a
		// missing value.
		switch (pValue.getDataType()) {
			case 1:
				result = pValue.getAsciistring();
				break;

			case 2:
				result = pValue.getBitfield();
				break;

			case 3:
				result = pValue.getBytefield();
				break;

			case 4:
				result = pValue.getFloat32();
				break;

			case 5:
				result = pValue.getFloat64();
				break;

			case 6:
				result = pValue.getInt16();
				break;

			case 7:
				result = pValue.getInt32();
				break;

			case 9:
				result = pValue.getInt8();
				break;

			case 10:
				result = pValue.getUint16();
				break;

			case 11:
				result = pValue.getUint32();
				break;

			case 13:
				result = pValue.getUint8();
				break;

			case 14:
				result = pValue.getUnicode2string();
				break;

			case 19:
				result = pValue.getBoolean();
				break;

			default:
				sLogger.debug("MCDValue " + pValue + "could not be handled. Unknown type " + pValue.getDataType());
				break;
		}
		return result;
	}

	public static boolean isDirectAccess(MCDDbLogicalLink pLogicalLink) {
		try {
			// The result inverts the gateway flag. On a D-server failure the link counts as not
			// direct, so in getBusses it can never replace a gatewayed entry.
			return !pLogicalLink.isAccessedViaGateway();
		} catch (MCDException e) {
			sLogger.warn("problem with D-server", e);
		}
		return false;
	}

	// -------------------------------------------------------------------------
	
	public static BusName[] getBusses(TargetSelector pTargetSelector, MCDProject pProject) {
		Precondition.notNull(pTargetSelector, "pTargetSelector");
		Precondition.notNull(pProject, "pProject");
		
		Collection<BusName> busNames = new HashSet<>();
		// Set only when this method had to select the vehicle information itself. The finally
		// block then deselects just that one and leaves an already active one alone.
		boolean unselectVehicleInformation = false;
		try {
			MCDDbVehicleInformation vehicleInformation;
			try {
				vehicleInformation = pProject.getActiveDbVehicleInformation();
			} catch (MCDException e) {
				// Fallback when no vehicle information is active: select the one named by the
				// target selector.
				vehicleInformation = pProject.selectDbVehicleInformationByName(pTargetSelector.getVehicleInfo());
				unselectVehicleInformation = true;
			}
			MCDDbLogicalLinks dbLogicalLinks = vehicleInformation.getDbLogicalLinks();
			for (long i = 0; i < dbLogicalLinks.getCount(); i++) {
				MCDLogicalLink logicalLink = null;
				try {
					MCDDbLogicalLink dbLogicalLink = dbLogicalLinks.getItemByIndex(i);
					LinkName linkName = new LinkName(dbLogicalLink);
					if (linkName.isBus()) {
						String busNameAsString = LinkName.getBusName(dbLogicalLink);
						// A runtime link is created only for bus links, to read their protocol
						// parameters, and the finally block always removes it. An MCDException
						// skips just this link.
						logicalLink = pProject.createLogicalLink(dbLogicalLink);
						BusName busName = createBusName(logicalLink);
						
						BusName existingBusName = findBusNameByName(busName, busNames);
						boolean shouldOverride = existingBusName != null && shouldOverride(existingBusName, dbLogicalLink);
						// Entries are de-duplicated by the bus name's string form. A new entry is
						// added if its name is valid and unseen, or if it replaces a same-named
						// entry because it is direct and the existing one is not. For example, a
						// gatewayed X followed by a direct X leaves the direct X, while a direct X
						// followed by a gatewayed X keeps the first.
						if (BusName.isValidName(busNameAsString) && (!isDuplicate(busName, busNames) || shouldOverride)) {
							if (shouldOverride) {
								busNames.remove(existingBusName);
							}
							busNames.add(busName);
						}
					}
				} catch (MCDException e) {
					sLogger.error("Error calling MCD-3 api, will be ignored.", e);
				} finally {
					if (logicalLink != null) {
						pProject.removeLogicalLink(logicalLink);
					}
				}
			}
		} catch (MCDException e) {
			sLogger.error("Error calling MCD-3 api, will be ignored.", e);
		} finally {
			try {
				if (unselectVehicleInformation) {
					pProject.deselectVehicleInformation();
				}
			} catch (MCDException e) {
				sLogger.error("Error calling MCD-3 api, will be ignored.", e);
			}
		}
		// The array follows the HashSet's iteration order, which is not sorted. When no bus was
		// found, the array is empty and only a warning is logged.
		BusName[] result = new BusName[busNames.size()];
		if (busNames.isEmpty()) {
			sLogger.warn("reading bus list failed for project " + pTargetSelector.getProject() + "; using default bus list");
		} else {
			int i = 0;
			for (BusName busName : busNames) {
				result[i] = busName;
				sLogger.log(LogLevel.DEEP_TRACE, "add " + result[i].toString() + " with ID " + result[i].getId() + " to available busses");
				i++;
			}
		}
		return result;
	}
	
	/**
	 * True only when this db link is direct and the bus name already entered for its name is
	 * not.
	 */
	private static boolean shouldOverride(BusName pBusName, MCDDbLogicalLink pDbLogicalLink) {
		Precondition.notNull(pBusName, "pBusName");
		Precondition.notNull(pDbLogicalLink, "pDbLogicalLink");
		return isDirectAccess(pDbLogicalLink) && !pBusName.isDirectAccess();
	}
	
	/**
	 * If a {@link BusName} with the same busNameAsString exists, the new bus name is a duplicate.
	 * 
	 * @param pBusName new {@link BusName} entry
	 * @param pBusNames all existing previously calculated busNames
	 * @return <code>true</code>, iff busNameAsString is a duplicate, <code>false</code> otherwise
	 */
	public static boolean isDuplicate(BusName pBusName, Collection<BusName> pBusNames) {
		Precondition.notNull(pBusName, "pBusName");
		Precondition.notNull(pBusNames, "pBusNames");
		// A match is also logged as a conflict warning, even when getBusses then replaces the
		// existing entry.
		BusName busNameWithTheSameName = findBusNameByName(pBusName, pBusNames);
		if (busNameWithTheSameName != null) {
			sLogger.warn(String.format("Conflict detected while creating Bus(%d, %s). A bus with the same name already exists: Bus(%d, %s).", pBusName.getId(), pBusName.toString(), busNameWithTheSameName.getId(), busNameWithTheSameName.toString()));
		}
		return busNameWithTheSameName != null;
	}

	/**
	 * @param pBusName bus with name to be compared to other BusNames
	 * @param pBusNames entries, over which should be searched
	 * @return <code>busName</code> from <code>busNames</code> that has the same name as <code>pBusName</code>,
	 * <code>null</code>, if there is no such element in <code>busNames</code>
	 */
	public static BusName findBusNameByName(BusName pBusName, Collection<BusName> pBusNames) {
		Precondition.notNull(pBusName, "pBusName");
		Precondition.notNull(pBusNames, "pBusNames");
		// Linear scan over toString values that returns the first match; with n entries, each
		// lookup makes up to n comparisons.
		for (BusName currentBusName : pBusNames) {
			if (currentBusName.toString().equals(pBusName.toString())) {
				return currentBusName;
			}
		}
		return null;
	}
}
