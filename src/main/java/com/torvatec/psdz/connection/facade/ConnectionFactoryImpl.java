/*
 * Answers D-server questions for the connection layer: it lists the project and
 * vehicle-information pairs in the ODX data as target selectors and the buses defined for one
 * selector, and it forwards vehicle discovery, registration and D-server configuration changes.
 * Each ODX read creates its own MCD system instance through the registry's DServerConfigurator and
 * hands it back in a finally block. Bus lists are cached per selector in a weak map, which the
 * synchronized methods guard. The broadcast timeout is a volatile field read on every discovery
 * request.
 */
package com.torvatec.psdz.connection.facade;

import asam.d.MCDDbProject;
import asam.d.MCDDbProjectConfiguration;
import asam.d.MCDDbProjectDescription;
import asam.d.MCDDbProjectDescriptions;
import asam.d.MCDDbVehicleInformation;
import asam.d.MCDDbVehicleInformations;
import asam.d.MCDException;
import asam.d.MCDProgramViolationException;
import asam.d.MCDProject;
import asam.d.MCDSystem;

import com.torvatec.psdz.api.VehicleId;
import com.torvatec.psdz.api.VehicleSessionId;
import com.torvatec.psdz.api.data.NetworkType;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConnectionFactoryInternal;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.pam.DServerConfigurator;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.vehicle.connection.bci.DServerBCI;
import com.torvatec.psdz.vehicle.connection.bci.VehicleFinderBCI;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.vehiclefinder.VehicleIdImpl;
import com.torvatec.psdz.vehicle.connection.wrapper.MCDLogicalLinkStaticMethods;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

public class ConnectionFactoryImpl implements ConnectionFactoryInternal {

    /**
     * Vehicle information with exactly this short name is left out of the selector list; the match
     * is case-sensitive.
     */
    private static final String DEFAULT = "DEFAULT";
    /**
     * A project whose short name matches this, ignoring case, is skipped when selectors are
     * listed.
     */
    private static final String COMMON = "common";
    private static final Logger sLogger = LoggerFactory.create();
    private final VehicleFinderBCI mVehicleFinder;
    /**
     * Bus lists cached per selector. As a WeakHashMap, an entry goes away once its key is no
     * longer strongly reachable elsewhere, and the buses are then read from ODX again. Lookups
     * rely on TargetSelector equality.
     */
    private final Map<TargetSelector, BusName[]> mBusMaps;
    /**
     * Volatile, so a timeout written by one thread is seen by the next discovery request on
     * another thread without locking; 1500 ms until changed.
     */
    private volatile int mBroadcastTimeoutMs = 1500;

    public ConnectionFactoryImpl(VehicleFinderBCI pVehicleFinder) {
        this.mBusMaps = new WeakHashMap<>();

        mVehicleFinder = pVehicleFinder;
    }

    /**
     * Walks every project description except the common one, loads it, and turns each vehicle
     * information other than DEFAULT into a selector of project and vehicle-info names; for
     * example, project P1 holding DEFAULT and V1 yields only P1/V1. An MCDException at any step
     * becomes a PSdZMCDErrorException with DATA context, and the MCD system is removed in every
     * case.
     */
    @Override
    public TargetSelector[] getTargetSelectors() {

        List<TargetSelector> targetSelectors = new ArrayList<>();

        DServerConfigurator dServerConf = Registry.getInstance().get(DServerConfigurator.class);
        MCDSystem mcdSystem = null;

        try {
            /* prepare access to ODX information */
            mcdSystem = dServerConf.createMCDSystemInstance();

            /* lese verfügbare Projekte */

            MCDDbProjectDescriptions dbpDescriptions = mcdSystem.getDbProjectDescriptions();

            MCDDbProjectConfiguration dbpConfiguration = mcdSystem.getDbProjectConfiguration();

            for (long ip = 0; ip < dbpDescriptions.getCount(); ip++) {

                /*
                 * get project object and its vehicle infos
                 */
                MCDDbProjectDescription dbpDescription = dbpDescriptions.getItemByIndex(ip);

                String projectName = dbpDescription.getShortName();
                if (projectName.equalsIgnoreCase(COMMON)) {
                    sLogger.info("skip default MCD project \"common\"");
                    continue;
                }

                MCDDbProject dbProject = dbpConfiguration.load(projectName);

                /* lese verfügbare Fahrzeugvarianten */
                MCDDbVehicleInformations dbvInfos = dbProject.getDbVehicleInformations();
                MCDDbVehicleInformation dbvInfo = null;

                for (long iv = 0; iv < dbvInfos.getCount(); iv++) {
                    dbvInfo = dbvInfos.getItemByIndex(iv);

                    String vehicleInfoName = dbvInfo.getShortName();
                    if (vehicleInfoName.equals(DEFAULT)) {
                        sLogger.info("skip default vehicle information");
                        continue;
                    }

                    TargetSelector ts = new TargetSelector(projectName, vehicleInfoName);
                    targetSelectors.add(ts);
                }
                dbpConfiguration.close();
            }
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, new ExecutionContext(ContextCategory.DATA));
        } finally {
            // The instance is null when creating it threw, so only an instance that exists is
            // handed back.
            if (mcdSystem != null) {
                dServerConf.removeMCDSystemInstance(mcdSystem);
            }
        }
        TargetSelector[] tsArray = targetSelectors.toArray(new TargetSelector[targetSelectors.size()]);
        sLogger.debug("getTargetSelectors returns array " + Arrays.toString(tsArray));
        return tsArray;
    }

    @Override
    public void changeVehicleFinderBroadcastTimeout(int pTimeoutMs) {
        // Zero or negative values are rejected before the field changes, so the previous timeout
        // stays in force.
        Precondition.check(pTimeoutMs > 0, "Given timeout value must be greater zero");

        mBroadcastTimeoutMs = pTimeoutMs;
    }

    @Override
    public VehicleId[] requestAvailableVehicles() {
        // The timeout is read at call time, so a change affects only requests that start
        // afterwards.
        return mVehicleFinder.requestAvailableVehicles(mBroadcastTimeoutMs);
    }

    @Override
    public synchronized VehicleSessionId registerVehicle(String pVehicleMAC, String pVehicleVIN, String pDiagadr,
            NetworkType pNetworkType, InetAddress pAddress) {
        // At least one of MAC and VIN is required, and both the diagnostic address and the network
        // address must be present.
        Precondition.check(pVehicleMAC != null || pVehicleVIN != null, "either MAC or VIN must be set");
        Precondition.notNull(pDiagadr, "DiagAdr");
        Precondition.notNull(pAddress, "address");

        // The VIN wins when both are given; for example, a null VIN with a MAC given uses the MAC
        // as the vehicle id.
        String vid = (pVehicleVIN == null ? pVehicleMAC : pVehicleVIN);
        VehicleSessionId id = mVehicleFinder.registerVehicle(new VehicleIdImpl(vid, pDiagadr, pAddress));
        return id;
    }

    @Override
    public synchronized void deregisterVehicle(VehicleSessionId pSessionId) {
        mVehicleFinder.deregisterVehicle(pSessionId);
    }

    /**
     * Reads all defined busNames of the given target selector.
     *
     * @param pTargetSelector
     *            to get the bus names for
     * @return bus names which can be used as Target for Access Links
     */
    @Override
    public synchronized BusName[] getAvailableBusses(TargetSelector pTargetSelector) {

        BusName[] busNames = new BusName[0];

        // A null selector skips both the cache and ODX and returns the empty array without caching
        // anything.
        if (pTargetSelector != null && mBusMaps.containsKey(pTargetSelector)) {
            // Returns the cached array instance itself, not a copy.
            busNames = mBusMaps.get(pTargetSelector);
            sLogger.debug("Returning busses for target selector [" + pTargetSelector + "] from cache "
                    + Arrays.asList(busNames));
        } else if (pTargetSelector != null) {

            sLogger.trace("read bus information from project " + pTargetSelector.getProject() + " started");

            DServerConfigurator dServerConfigurator = Registry.getInstance().get(DServerConfigurator.class);
            MCDSystem system = null;
            MCDProject project = null;

            try {

                system = dServerConfigurator.createMCDSystemInstance();
                // When no system could be created, the empty array is kept and cached below.
                if (system == null) {
                    sLogger.warn("MCD system for target selector " + pTargetSelector.getProject()
                            + " could not be created. No BusNames could be read from Project.");

                } else {
                    // The interface is prepared before a project can be selected by the selector's
                    // project name.
                    system.prepareInterface();
                    project = system.selectProjectByName(pTargetSelector.getProject());

                    busNames = MCDLogicalLinkStaticMethods.getBusses(pTargetSelector, project);
                }
            } catch (MCDException ignored) {
                sLogger.warn("exception on reading busses from odx", ignored);
            } finally {
                if (system != null) {
                    try {
                        // Deselects only when a project was selected, then unprepares; a failure
                        // here is only logged, so the instance is still removed afterwards.
                        if (project != null) {
                            system.deselectProject();
                        }

                        system.unprepareInterface();
                    } catch (MCDException ignored) {
                        sLogger.warn("exception on closing down D-Server from odx", ignored);
                    }
                    dServerConfigurator.removeMCDSystemInstance(system);
                }
            }

            // Caching happens the same way after success, after a null system or after a swallowed
            // failure.
            mBusMaps.put(pTargetSelector, busNames);
        }
        return busNames;
    }

    @Override
    public void configureDSystemTrace(ConnectionInternal connection, String section, String parameter, String value) {
        try {
            // Only these four sections may be changed through this call. Any other section raises
            // a PSdZArgumentException naming it, which passes through the MCD catch blocks
            // untouched.
            if (!("LOGGING.TRACELEVELS".equals(section)) && !("LOGGING.MODULES".equals(section))
                    && !("HARDWARE".equals(section)) && !("DATAPATHS".equals(section))) {
                throw new PSdZArgumentException(PSdZErrorCodes.THE_DSERVER_CONFIGURATION_SECTION__IS_NOT_ACTIVATED_FOR_CONFIGURATION_VIA_THE_PSDZ_API,
                        new Object[] { section });
            }
            sLogger.info("Dsystem was configured via api: Section: " + section + " Parameter: " + parameter + " Value: "
                    + value);
            // The D-server is reached through the Programmer registered for the connection's
            // session data.
            DServerBCI dServer = getProgrammer(connection).getDServer();
            dServer.configure(section, parameter, value);
        } catch (MCDProgramViolationException e) {
            // This one error code is logged and swallowed; any other program violation is
            // converted and rethrown like other MCD errors.
            if (e.getError().getCode() == 53328) {
                sLogger.info("WriteAsamKey write error! Value not written to file, but changed in runtime system!");
            } else {
                PSdZRuntimeException psdzException = MCDErrorHandling.createPSdZMCDErrorException(e,
                        (ExecutionContext) null);
                throw psdzException;
            }
        } catch (MCDException e) {
            PSdZMCDErrorException psdzException = MCDErrorHandling.createPSdZMCDErrorException(e,
                    (ExecutionContext) null);

            throw psdzException;
        }
    }

    /**
     * A null connection makes the registry lookup use null session data.
     */
    private static Programmer getProgrammer(ConnectionInternal pConnection) {
        ConnectionSessionData connectionSessionData = null;
        if (pConnection != null) {
            connectionSessionData = pConnection.getConnectionSessionData();
        }
        return Registry.getInstance().get(Programmer.class, connectionSessionData);
    }

    @Override
    public void setVehicleFinderTimeout(int pMilliSeconds) {
        // Sets the same field as changeVehicleFinderBroadcastTimeout, but without its
        // greater-than-zero check.
        this.mBroadcastTimeoutMs = pMilliSeconds;
    }

}
