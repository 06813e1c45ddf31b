/*
 * Resolves per-connection collaborators from the Registry, keyed by the connection's session data,
 * and forwards each ECU request to them. Programmer serves most vehicle reads,
 * VehicleSpecification gives topology data, VehicleConfigurationBCI reads the SVT, CodingJobsBCI
 * reads CPS and NcdGeneratorBCI prepares NCDs. requestCPS and the two-argument requestSVT call
 * lockProgrammingTarget before their work and unlockProgrammingTarget in finally.
 * requestECUConnectedBusses reports a caught PSdZRuntimeException as a warning event instead of
 * throwing it, and checkECUConnectedBussesInSVT uses it to compare each ECU's SVT bus list.
 */
package com.torvatec.psdz.ecu.facade;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUContextInfo;
import com.torvatec.psdz.api.data.ecu.ECUContextItem;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.ecu.spec.ECUInternal;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.ncd.spec.NcdGeneratorBCI;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.programmer.spec.to.GwszETO;
import com.torvatec.psdz.vehicle.base.topology.ECUProperties;
import com.torvatec.psdz.vehicle.configuration.bci.VehicleConfigurationBCI;
import com.torvatec.psdz.vehicle.connection.bci.CodingJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ECUImpl implements ECUInternal {
    /**
     * Used only for the debug messages that checkECUConnectedBussesInSVT writes for each ECU it
     * flags.
     */
    private static final Logger S_LOGGEr = LoggerFactory.create();
    /**
     * Looked up once per instance when it is created, and used to fire the warning raised when a
     * bus lookup fails.
     */
    private final EventManagerInternal mEventManager =
            Registry.getInstance().get(EventManagerInternal.class);

    @Override
    public byte[] requestCPS(ConnectionInternal pConnection, ECUIdentifier pECUIdentifier) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pECUIdentifier, "ECUIdentifier");
        // The programmer and the coding-jobs service are looked up before the try, so a failed
        // lookup leaves nothing locked that finally would need to release.
        Programmer programmer = getProgrammer(pConnection);
        CodingJobsBCI codingJobsBCI = Registry.getInstance().get(CodingJobsBCI.class, getConnectionSessionData(pConnection));
        try {
            programmer.lockProgrammingTarget();
            return codingJobsBCI.requestCPSfromECU(pECUIdentifier);
        } finally {
            // Runs whether the CPS read returns or throws, so a failed read never leaves the
            // programming target locked.
            programmer.unlockProgrammingTarget();
        }
    }

    @Override
    public NCD requestNCD(ConnectionInternal pConnection, ECUIdentifier pECUIdentifier, SGBMID pCAF) {
        Precondition.notNull(pConnection, "pConnection");
        Precondition.notNull(pECUIdentifier, "pECUIdentifier");
        Precondition.notNull(pCAF, "pCAF");
        NcdGeneratorBCI ncdGenerator = Registry.getInstance().get(NcdGeneratorBCI.class);
        Programmer programmer = getProgrammer(pConnection);
        // The generator takes an array, so the single CAF is wrapped and only the first prepared
        // NCD is used. With one input, one result is expected at index 0.
        NCD ncdPrepared = ncdGenerator.generateNcdSpecial(new SGBMID[]{pCAF})[0];
        // The prepared NCD serves as the template for reading the NCD back from the ECU through
        // the connection's programmer.
        return programmer.requestNCDfromECU(pECUIdentifier, ncdPrepared, true);
    }

    @Override
    public NCD requestNCD(ConnectionInternal pConnection, ECUIdentifier pECUIdentifier, NCD pNCDPrepared) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pECUIdentifier, "ECUIdentifier");
        Programmer programmer = getProgrammer(pConnection);
        // Unlike the CAF overload, this one checks neither pNCDPrepared nor the NCD generator. The
        // caller's NCD goes straight to the programmer.
        return programmer.requestNCDfromECU(pECUIdentifier, pNCDPrepared, true);
    }

    @Override
    public void fillECU(ConnectionInternal pConnection, ECU pECU) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pECU, "ECU");
        VehicleSpecification vehicleSpecification =
                Registry.getInstance().get(VehicleSpecification.class, getConnectionSessionData(pConnection));
        vehicleSpecification.fillECU(pECU);
    }

    /**
     * Converts the IllegalStateException from VehicleSpecification into a PSdZStateException that
     * carries the ECU identifier. Callers therefore see only PSdZ exception types.
     */
    private static ECUProperties getNodeProperties(ConnectionSessionData pConnectionSessionData, ECUIdentifier pEcuId) {
        VehicleSpecification project =
                Registry.getInstance().get(VehicleSpecification.class, pConnectionSessionData);
        try {
            return project.getECUProperties(pEcuId);
        } catch (IllegalStateException e) {
            throw new PSdZStateException(PSdZErrorCodes.PROPERTIES_FOR_ECU__NOT_FOUND, e, new Object[]{pEcuId});
        }
    }

    @Override
    public SVT requestSVT(ConnectionInternal pConnection) {
        // An empty installed-ECU list is passed on to requestSVTIstFunctional unchanged.
        return requestSVT(pConnection, new ArrayList<ECUIdentifier>());
    }

    @Override
    public SVT requestSVT(ConnectionInternal pConnection, List<ECUIdentifier> pInstalledECUList) {
        try {
            // The lock is taken before the null checks. A failing precondition still reaches
            // finally, which looks up the programmer again with the same session data to unlock
            // it.
            getProgrammer(pConnection).lockProgrammingTarget();
            Precondition.notNull(pConnection, "Connection");
            Precondition.notNull(pInstalledECUList, "installedECUList");
            return getVehicleConfiguration(getConnectionSessionData(pConnection))
                    .requestSVTIstFunctional(pInstalledECUList);
        } finally {
            getProgrammer(pConnection).unlockProgrammingTarget();
        }
    }

    @Override
    public String requestECUVariantName(ConnectionInternal pConnection, ECUIdentifier pECUIdentifier) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pECUIdentifier, "ECUIdentifier");
        return getProgrammer(pConnection).requestECUVariantName(pECUIdentifier);
    }

    @Override
    public byte[] requestECUSerialNumber(ConnectionInternal pConnection, ECUIdentifier pECUId) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pECUId, "ECUIdentifier");
        return getProgrammer(pConnection).requestECUSerialNumber(pECUId);
    }

    @Override
    public byte[] requestECUSGBDID(ConnectionInternal pConnection, ECUIdentifier pECUId) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pECUId, "ECUIdentifier");
        return getProgrammer(pConnection).requestECUSGBDID(pECUId);
    }

    @Override
    public byte[] requestDevelopmentInfo(ConnectionInternal pConnection, ECUIdentifier pECUID, SGBMID pSGBMID) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pECUID, "ECUIdentifier");
        Precondition.notNull(pSGBMID, "SGBMID");
        return getProgrammer(pConnection).requestDevelopmentInfo(pECUID, pSGBMID);
    }

    @Override
    public GwszETO requestGWSZ(ConnectionInternal pConnection) {
        Precondition.notNull(pConnection, "Connection");
        return getProgrammer(pConnection).systemFunction_requestGWSZ();
    }

    @Override
    public List<BusName> requestECUConnectedBusses(ConnectionInternal pConnection, ECUIdentifier pECUID) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pECUID, "ECUIdentifier");
        List<BusName> connectedBusses = new ArrayList<>();
        // Session data stays null only for a null connection, which the precondition above already
        // rejects.
        ConnectionSessionData connectionSessionData = null;
        if (pConnection != null) {
            connectionSessionData = pConnection.getConnectionSessionData();
        }
        try {
            List<BusName> busses = getNodeProperties(connectionSessionData, pECUID).getConnectedBuses();
            // A missing bus list counts as an internal setup error for this ECU rather than as "no
            // buses".
            if (busses == null) {
                throw new PSdZSystemException(PSdZErrorCodes.INTERNAL_ERROR_BUS_CONNECTIONS_UNKNOWN,
                        new ExecutionContext(ContextCategory.SETUP, pECUID));
            }
            for (BusName busName : busses) {
                // One null or BUSNAME_UNKNOWN entry aborts the loop. Names added before it stay in
                // connectedBusses, so a list [A, BUSNAME_UNKNOWN] gives [A] whenever the failure
                // is caught below.
                if (busName == null || busName == BusName.BUSNAME_UNKNOWN) {
                    throw new PSdZSystemException(PSdZErrorCodes.INTERNAL_ERROR_BUS_NAME_UNKNOWN,
                            new ExecutionContext(ContextCategory.SETUP, pECUID));
                } else {
                    connectedBusses.add(busName);
                }
            }
        } catch (PSdZRuntimeException e2) {
            PSdZWarnEvent warning = new PSdZWarnEvent(this,
                    e2, PSdZEventCodes.GET_ECUCONNECTED_BUSSES_FAILED_FOR_DIAG_ADDRESS__OFFSET_WITH_EXCEPTION__,
                    pECUID.getDiagAddress().getOffsetAsHex(), e2.getMessage());
            warning.setEcuId(pECUID);
            mEventManager.firePSdZEvent(warning);
        }
        return connectedBusses;
    }

    @Override
    public List<ECUIdentifier> checkECUConnectedBussesInSVT(ConnectionInternal pConnection, SVT pSVT) {
        Precondition.notNull(pConnection, "Connection");
        Precondition.notNull(pSVT, "SVT");
        ArrayList<ECUIdentifier> returnedECUs = new ArrayList<>();
        List<ECU> ecusInSVT = pSVT.getECUs();
        for (ECU ecu : ecusInSVT) {
            List<BusName> bussesInSVT = ecu.getBusConnections();
            ECUIdentifier ecuID = new ECUIdentifier(ecu.getPrimaryDiagAddress(), ecu.getBaseVariant());
            // A failed lookup yields an empty list, so any ECU whose SVT lists buses is then
            // flagged through the size check.
            List<BusName> bussesInODXData = requestECUConnectedBusses(pConnection, ecuID);
            // Equal sizes alone are not enough, so containsAll also runs. SVT [A, B] against
            // looked-up [A, B] matches, [A] against [A, B] fails on size, and [A, C] against [A,
            // B] fails containment.
            if (bussesInSVT.size() == bussesInODXData.size()) {
                if (!bussesInSVT.containsAll(bussesInODXData)) {
                    S_LOGGEr.debug(new StringBuilder()
                            .append("checkECUConnectedBussesInSVT: ")
                            .append("discrepancy detected for ECU (diag: ")
                            .append(ecu.getPrimaryDiagAddress())
                            .append(" basevariant: ")
                            .append(ecu.getBaseVariant())
                            .append(')')
                            .toString());
                    returnedECUs.add(ecuID);
                }
            } else {
                S_LOGGEr.debug(new StringBuilder("checkECUConnectedBussesInSVT: ")
                        .append("discrepancy detected for ECU (diag: ")
                        .append(ecu.getPrimaryDiagAddress())
                        .append(" basevariant: ")
                        .append(ecu.getBaseVariant())
                        .append(')').toString());
                returnedECUs.add(ecuID);
            }
        }
        return returnedECUs;
    }

    @Override
    public List<ECUContextInfo> requestContextInfoFromVehicle(ConnectionInternal pConnection, List<ECUIdentifier> pECUs, List<ECUContextItem> pContextItems) {
        // Has no precondition checks of its own, so the ECU list and context items go to the
        // programmer unchecked.
        return getProgrammer(pConnection).requestContextInfoFromVehicle(pECUs, pContextItems);
    }

    /**
     * Each call is a new Registry lookup keyed by session data. Repeated calls for one connection
     * therefore have to resolve to the same programmer for lock and unlock to pair up.
     */
    private static Programmer getProgrammer(ConnectionInternal pConnection) {
        return Registry.getInstance().get(Programmer.class, getConnectionSessionData(pConnection));
    }

    private static VehicleConfigurationBCI getVehicleConfiguration(ConnectionSessionData pConnectionSessionData) {
        return Registry.getInstance().get(VehicleConfigurationBCI.class, pConnectionSessionData);
    }

    /**
     * Returns null for a null connection. The session-scoped Registry lookups then receive null as
     * their key.
     */
    private static ConnectionSessionData getConnectionSessionData(ConnectionInternal pConnection) {
        ConnectionSessionData connectionSessionData = null;
        if (pConnection != null) {
            connectionSessionData = pConnection.getConnectionSessionData();
        }
        return connectionSessionData;
    }
}
