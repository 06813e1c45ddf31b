/*
 * Defines a closed set of programming-step statuses as shared constant objects, in the
 * typesafe-enum style. The constructor is private, so apart from deserialization the only
 * instances are the public static fields built here when the class is initialised. Each instance
 * carries one string, and getName() and toString() both return it unchanged. PSdZProgressEvent
 * stores one of these constants alongside a ProgressInfo, so a listener can tell which step a
 * progress event reports. Neither equals nor hashCode is overridden, so comparing two statuses
 * compares object identity.
 */
package com.torvatec.psdz.api.events;

import java.io.Serializable;

import javax.annotation.Nonnull;

/**
 * Serializable lets events that hold a status be serialized along with it. No readResolve is
 * defined, so a status read back from a stream is a new object. Identity checks against these
 * constants therefore hold only for objects that were never serialized, while getName() still
 * matches after a round trip.
 */
public final class PSdZProgrammingStatus implements Serializable {
    /**
     * Each constant's string is normally the same as its field name, so
     * authenticateECUforFlash.getName() yields "authenticateECUforFlash". The few exceptions are
     * noted where they occur.
     */
    public static final PSdZProgrammingStatus authenticateECUforBLUpdate =
            new PSdZProgrammingStatus("authenticateECUforBLUpdate");
    public static final PSdZProgrammingStatus authenticateECUforCoding =
            new PSdZProgrammingStatus("authenticateECUforCoding");
    public static final PSdZProgrammingStatus authenticateECUforFlash =
            new PSdZProgrammingStatus("authenticateECUforFlash");
    public static final PSdZProgrammingStatus authenticateECUforHDDUpdate =
            new PSdZProgrammingStatus("authenticateECUforHDDUpdate");
    public static final PSdZProgrammingStatus authenticateECUforFSCDeploy =
            new PSdZProgrammingStatus("authenticateECUforFSCDeploy");
    public static final PSdZProgrammingStatus authenticateECUforFSCBackup =
            new PSdZProgrammingStatus("authenticateECUforFSCBackup");
    public static final PSdZProgrammingStatus fillNCD =
            new PSdZProgrammingStatus("fillNCD");
    public static final PSdZProgrammingStatus finalizeECUBLUpdate = new PSdZProgrammingStatus(
            "finalizeECUBLUpdate");
    public static final PSdZProgrammingStatus finalizeECUCoding =
            new PSdZProgrammingStatus(
            "finalizeECUCoding");
    public static final PSdZProgrammingStatus finalizeECUFlash =
            new PSdZProgrammingStatus(
            "finalizeECUFlash");
    public static final PSdZProgrammingStatus finalizeECUHDDUpdate =
            new PSdZProgrammingStatus(
            "finalizeECUHDDUpdate");
    public static final PSdZProgrammingStatus finalizeECUFSCBackup =
            new PSdZProgrammingStatus(
            "finalizeECUFSCBackup");
    public static final PSdZProgrammingStatus finalizeECUFSCDeploy =
            new PSdZProgrammingStatus(
            "finalizeECUFSCDeploy");
    public static final PSdZProgrammingStatus finalizeECUIDBackupRestoreDelete =
            new PSdZProgrammingStatus(
            "finalizeECUIDBackupRestoreDelete");

    public static final PSdZProgrammingStatus finalizeTALExecution = new PSdZProgrammingStatus(
            "finalizeTALExecution");
    /**
     * The Vehical spelling is in both the field name and the string of these finalize constants,
     * so a lookup by name must use it as written.
     */
    public static final PSdZProgrammingStatus finalizeVehicalFlash =
            new PSdZProgrammingStatus(
            "finalizeVehicalFlash");
    public static final PSdZProgrammingStatus finalizeVehicalCoding =
            new PSdZProgrammingStatus(
            "finalizeVehicalCoding");
    public static final PSdZProgrammingStatus finalizeVehicalHDDUpdate =
            new PSdZProgrammingStatus(
            "finalizeVehicalHDDUpdate");
    public static final PSdZProgrammingStatus installECUBL =
            new PSdZProgrammingStatus("installECUBL");
    public static final PSdZProgrammingStatus performECUBLUpdate =
            new PSdZProgrammingStatus(
            "performECUBLUpdate");
    public static final PSdZProgrammingStatus performECUFlash =
            new PSdZProgrammingStatus("performECUFlash");
    public static final PSdZProgrammingStatus performECUFSCDeploy =
            new PSdZProgrammingStatus(
            "performECUFSCDeploy");
    public static final PSdZProgrammingStatus prepareECUforBLUpdate = new PSdZProgrammingStatus(
            "prepareECUforBLUpdate");
    public static final PSdZProgrammingStatus performECUCoding =
            new PSdZProgrammingStatus(
            "performECUCoding");
    public static final PSdZProgrammingStatus prepareECUforCoding = new PSdZProgrammingStatus(
            "prepareECUforCoding");
    public static final PSdZProgrammingStatus prepareECUforFlash = new PSdZProgrammingStatus(
            "prepareECUforFlash");
    public static final PSdZProgrammingStatus prepareECUforHDDUpdate =
            new PSdZProgrammingStatus(
            "prepareECUforHDDUpdate");
    public static final PSdZProgrammingStatus prepareECUforFSCBackup =
            new PSdZProgrammingStatus(
            "prepareECUforFSCBackup");
    public static final PSdZProgrammingStatus prepareECUforFSCDeploy =
            new PSdZProgrammingStatus(
            "prepareECUforFSCDeploy");
    /**
     * The field reads RestoredDelete but the string reads RestoreDelete, so code matching on
     * getName() must use "prepareECUforIDBackupRestoreDelete", not the field name.
     */
    public static final PSdZProgrammingStatus prepareECUforIDBackupRestoredDelete =
            new PSdZProgrammingStatus(
            "prepareECUforIDBackupRestoreDelete");
    /**
     * Here and in the next two constants, the field says Vehical while the string says Vehicle:
     * prepareVehicalforFlash.getName() returns "prepareVehicleforFlash". The matching finalize
     * constants keep Vehical in both places.
     */
    public static final PSdZProgrammingStatus prepareVehicalforFlash =
            new PSdZProgrammingStatus(
            "prepareVehicleforFlash");
    public static final PSdZProgrammingStatus prepareVehicalforCoding =
            new PSdZProgrammingStatus(
            "prepareVehicleforCoding");
    public static final PSdZProgrammingStatus prepareVehicalforHDDUpdate =
            new PSdZProgrammingStatus(
            "prepareVehicleforHDDUpdate");
    public static final PSdZProgrammingStatus requestSWTStatus =
            new PSdZProgrammingStatus(
            "requestSWTStatus");
    public static final PSdZProgrammingStatus requestSWTStatusforECU =
            new PSdZProgrammingStatus(
            "requestSWTStatusforECU");
    public static final PSdZProgrammingStatus prepareTALExecution = new PSdZProgrammingStatus(
            "prepareTALExecution");
    public static final PSdZProgrammingStatus executeASAMJob =
            new PSdZProgrammingStatus(
            "executeASAMJob");
    public static final PSdZProgrammingStatus tslUpdate =
            new PSdZProgrammingStatus(
            "tslUpdate");
    public static final PSdZProgrammingStatus checkTSLDecryption =
            new PSdZProgrammingStatus("checkTSLDecryption");
    public static final PSdZProgrammingStatus verifyVehicleSecurity = new PSdZProgrammingStatus(
            "verifyVehicleSecurity");
    public static final PSdZProgrammingStatus generateAndStoreTSL =
            new PSdZProgrammingStatus(
            "generateAndStoreTSL");
    public static final PSdZProgrammingStatus performTSLKeyExchange =
            new PSdZProgrammingStatus(
            "performTSLKeyExchange");
    public static final PSdZProgrammingStatus performTSLFingerprintExchange =
            new PSdZProgrammingStatus(
            "performTSLFingerprintExchange");
    public static final PSdZProgrammingStatus generateConfigFromVehicle =
            new PSdZProgrammingStatus("generateConfigFromVehicle");
    public static final PSdZProgrammingStatus startHDDUpdate =
            new PSdZProgrammingStatus("startHDDUpdate");
    public static final PSdZProgrammingStatus stopHDDUpdate =
            new PSdZProgrammingStatus("stopHDDUpdate");
    public static final PSdZProgrammingStatus checkHDDUpdate =
            new PSdZProgrammingStatus("checkHDDUpdate");
    public static final PSdZProgrammingStatus requestContextInfoFromVehicle =
            new PSdZProgrammingStatus("requestContextInfoFromVehicle");
    public static final PSdZProgrammingStatus prepareVehicleForGatewayTableDeploy =
            new PSdZProgrammingStatus("prepareVehicleForGatewayTableDeploy");
    public static final PSdZProgrammingStatus finalizeVehicleGatewayTableDeploy =
            new PSdZProgrammingStatus("finalizeVehicleGatewayTableDeploy");
    public static final PSdZProgrammingStatus deployGatewayTable =
            new PSdZProgrammingStatus("deployGatewayTable");

    /**
     * Unlike every other constant, its string is lower case with a space and does not mirror its
     * field name: getName() returns "not specified".
     */
    public static final PSdZProgrammingStatus NOT_SPECIFIED = new PSdZProgrammingStatus(
            "not specified");
    /**
     * A fixed stream version keeps serialized statuses readable after compatible edits to this
     * class, such as adding constants. Without it, a recomputed default version would make such
     * streams fail to load.
     */
    private static final long serialVersionUID = -1454498542711479212L;
    private final String mName;

    /**
     * Private, so no code outside this class can create further statuses; a new value is added as
     * a new constant here.
     */
    private PSdZProgrammingStatus(@Nonnull final String pName) {
        mName = pName;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the same string as getName(), so concatenating or logging an event's status prints
     * the step name.
     */
    @Override
    public String toString() {
        return mName;
    }
}
