/*
 * Produces signed responses to ECU authentication challenges and signs VCM data, with SadBCI doing
 * the signing. The bootloader ID used for signing is given directly, taken from a given SVK, or
 * taken from the CURRENT SVK read from the ECU through VehicleConfigurationJobsBCI. The
 * ECU-identifier overload reads the SVK and calls the SVK overload. The SVK and SGBMID overloads
 * map the diagnostic authentication level through diagnosticID2AuthLevel before signing, and the
 * link's isBN2000 flag decides whether the extended auth value is part of the signature.
 * SEC_TIMING log entries bracket each SadBCI call so their durations can be measured.
 */
package com.torvatec.psdz.programmer.behavior.impl;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVKVersion;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.ByteUtil;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.programmer.behavior.SecurityBA;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.vehicle.configuration.bci.VehicleConfigurationJobsBCI;
import com.torvatec.psdz.vehicle.connection.authentication.ExtendedAuthValue;
import com.torvatec.psdz.vehicle.connection.authentication.Seed;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;

import java.util.List;

import org.apache.log4j.Logger;

public class SecurityBAImpl implements SecurityBA {

    private static final Logger S_LOGGER = LoggerFactory.create();
    private final VehicleConfigurationJobsBCI mVehicleConfigurationJobs;
    private final SadBCI mSadBCI;    

    public SecurityBAImpl(VehicleConfigurationJobsBCI pVehicleConfigurationJobs, SadBCI pSadBCI) {
        mVehicleConfigurationJobs = pVehicleConfigurationJobs;
        mSadBCI = pSadBCI;
    }

    @Override
    public byte[] signChallenge(Link pLogicalLink, ECUIdentifier pECUIdentifier, Seed pSeed, ExtendedAuthValue pExtendedAuthValue,   int pAuthenticationLevel) {
        // Reads the CURRENT SVK from the ECU and hands it to the SVK overload, which requires
        // exactly one bootloader entry in it.
        StandardSVK svk = mVehicleConfigurationJobs.requestSVKfromECU(pECUIdentifier, SVKVersion.CURRENT);
        return signChallenge(pLogicalLink, svk, pSeed, pExtendedAuthValue, pAuthenticationLevel);
    }
    
    
    @Override
    public byte[] signChallenge(Link pLogicalLink, SGBMID pBLID, Seed pSeed, ExtendedAuthValue pExtendedAuthValue,   int pAuthenticationLevel) {
      
        S_LOGGER.trace("sign challenge started with pAuthenticationLevel=" + pAuthenticationLevel);     
        
        // The given ID is used as the bootloader ID directly; no SVK is read or searched in this
        // overload.
        SGBMID bootloaderID = pBLID;
        S_LOGGER.trace("sign challenge found ID=" + bootloaderID.toString());
        

        
        S_LOGGER.log(LogLevel.SEC_TIMING, "diagnosticID2AuthLevel started");
        // Converts the caller's diagnostic authentication level into the level SadBCI signs with;
        // the mapping itself is inside SadBCI.
        int authLev = mSadBCI.diagnosticID2AuthLevel(pAuthenticationLevel);
        S_LOGGER.log(LogLevel.SEC_TIMING, "diagnosticID2AuthLevel finished");
        
        byte[] challenge = null;
        // BN2000 links sign seed, bootloader ID and extended auth value; other links sign only
        // seed and bootloader ID, so pExtendedAuthValue is not read in that branch.
        if (pLogicalLink.isBN2000()) {
            S_LOGGER.log(LogLevel.SEC_TIMING, "signChallengeECU started");
            challenge =
                mSadBCI.signChallengeECU(authLev, pSeed.getBytes(), bootloaderID, pExtendedAuthValue.getExtendedAuthValue());
            S_LOGGER.log(LogLevel.SEC_TIMING, "signChallengeECU finished");
        }
        else {
            S_LOGGER.log(LogLevel.SEC_TIMING, "signChallengeECU started");
            challenge = mSadBCI.signChallengeECU(authLev, pSeed.getBytes(), bootloaderID);
            S_LOGGER.log(LogLevel.SEC_TIMING, "signChallengeECU finished");
        }
        // The signed response is logged as hex at trace level only.
        S_LOGGER.trace("sign challenge finished with response " + ByteUtil.toHexString(challenge));
        return challenge;
    }

    @Override
    public byte[] signChallenge(Link pLink, StandardSVK pSVK, Seed pSeed,
        ExtendedAuthValue pExtendedAuthValue, int pAuthenticationLevel) {

        S_LOGGER.trace("sign challenge started with pAuthenticationLevel=" + pAuthenticationLevel);

        // Collects the SGBMIDs with process class PC_BTLD; the bootloader ID must be unique among
        // them.
        List<SGBMID> ids = pSVK.getSGBMIDsByProcessClass(ProcessClass.PC_BTLD);

        // Both zero and several entries fail: an SVK holding two PC_BTLD entries throws with the
        // count 2, and with the link's diagnostic address and base variant as context.
        if (ids.size() != 1) {
            int diagAddress = pLink.getDiagnosticAddress();
            String basevariant = pLink.getBaseVariant();
            throw new PSdZArgumentException(
                PSdZErrorCodes.EXPECTED_EXACTLY_ONE_BOOTLOADER_ID_IN_SVK_BUT_GOT__,
                new ExecutionContext(ContextCategory.VEHICLE, diagAddress, basevariant),
                ids.size());
        }

        SGBMID bootloaderID = ids.get(0);
        S_LOGGER.trace("sign challenge found ID=" + bootloaderID.toString());

        S_LOGGER.log(LogLevel.SEC_TIMING, "diagnosticID2AuthLevel started");
        int authLev = mSadBCI.diagnosticID2AuthLevel(pAuthenticationLevel);
        S_LOGGER.log(LogLevel.SEC_TIMING, "diagnosticID2AuthLevel finished");

        byte[] challenge = null;
        // Same branching as the SGBMID overload; only the log texts differ.
        if (pLink.isBN2000()) {
            S_LOGGER.log(LogLevel.SEC_TIMING, "signChallengeECU for BN2000 started");
            challenge = mSadBCI.signChallengeECU(authLev, pSeed.getBytes(), bootloaderID,
                pExtendedAuthValue.getExtendedAuthValue());
            S_LOGGER.log(LogLevel.SEC_TIMING, "signChallengeECU for BN2000 finished");
        } else {
            S_LOGGER.log(LogLevel.SEC_TIMING, "signChallengeECU started");
            challenge = mSadBCI.signChallengeECU(authLev, pSeed.getBytes(), bootloaderID);
            S_LOGGER.log(LogLevel.SEC_TIMING, "signChallengeECU finished");
        }

        S_LOGGER.trace("sign challenge finished with response " + ByteUtil.toHexString(challenge));

        return challenge;

    }

    @Override
    public byte[] signVCMData(ECUIdentifier pECUIdentifier, byte[] pData) {
        S_LOGGER.trace("signVCMData started");
        // ######### read current svk ###################################
        StandardSVK svk = mVehicleConfigurationJobs.requestSVKfromECU(pECUIdentifier, SVKVersion.CURRENT);         
        // ############ read blid #######################################
        List<SGBMID> blids = svk.getSGBMIDsByProcessClass(ProcessClass.PC_BTLD);
        // Unlike signChallenge, several bootloader entries are accepted here and the first one is
        // used; an empty list or a null first entry falls through to the exception below.
        if (!blids.isEmpty()) {
            SGBMID blid = blids.get(0);
            if (blid != null) {
                S_LOGGER.log(LogLevel.SEC_TIMING, "signVCMData started");
                byte[] result = mSadBCI.signVCMData(pData, blid);
                S_LOGGER.log(LogLevel.SEC_TIMING, "signVCMData finished");
                S_LOGGER.trace("signVCMData finished");
                return result;
            }
        }
        // Reached only when no usable bootloader ID was found; the error context holds the ECU
        // identifier rather than link data.
        throw new PSdZArgumentException(PSdZErrorCodes.NO_BOOTLOADER_FOUND_IN_SVK,
            new ExecutionContext(ContextCategory.VEHICLE, pECUIdentifier));
    }
}
