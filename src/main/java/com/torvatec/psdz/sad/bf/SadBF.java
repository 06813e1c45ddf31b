/*
 * Provides security operations by delegating to four security services (AuS, XML, Fzg and KIS)
 * that are looked up once from the Registry when the object is built. Most methods pass their
 * arguments straight to one service. The transport key list (TSL) path does more:
 * createTSLOnCSMResult or createTSLOnDefaultValues builds a list of FsCSM entries, logs their
 * addresses, and hands the list to updateTransportKeyList, which converts the MSMVersion to the
 * security library's enum before calling the Fzg service. Private adapters map the API-side enums
 * and version objects onto their security-library counterparts.
 */
package com.torvatec.psdz.sad.bf;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCDEntry;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.msm.FsCSMTslData;
import com.torvatec.psdz.api.data.msm.MSMResultF11;
import com.torvatec.psdz.api.data.msm.MSMVersion;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.data.FsCSMVersionDT;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.ecu.ECUs;
import com.torvatec.psdz.sad.ba.InitSecurityLibraryBA;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.sad.data.AuthenticationLevelEnum;
import com.torvatec.psdz.sad.util.PsdzNcdSecurityParams;
import com.torvatec.psdz.sad.util.PsdzNcdSecurityValues;
import com.torvatec.psdz.security.api.AuSSecurity;
import com.torvatec.psdz.security.api.FzgSecurity;
import com.torvatec.psdz.security.api.KISSecurity;
import com.torvatec.psdz.security.api.XMLSecurity;
import com.torvatec.psdz.security.api.data.FsCSM;
import com.torvatec.psdz.security.api.data.FsCSMVersion;
import com.torvatec.psdz.security.api.data.IntegrityCheckFunction;
import com.torvatec.psdz.security.api.data.NcdSecurityValues;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.concurrent.Immutable;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * The Class SadBF.
 */
@Immutable
public class SadBF implements SadBCI {

	/**
	 * Used for the SEC_TIMING markers around the TSL update and for the info and warning messages
	 * below.
	 */
	private static final Logger S_LOGGER =  LoggerFactory.create();

	/** The mAuS security. */
	private final AuSSecurity mAuSSecurity;

	/** The mXML security. */
	private final XMLSecurity mXmlSecurity;

	/** The mFzg security. */
	private final FzgSecurity mFzgSecurity;

	/** The mKIS security. */
	private final KISSecurity mKisSecurity;
	
	/**
	 * Instantiates a new sad bf.
	 */
	public SadBF() {
		// Each service is read from the Registry singleton once, so all later calls use the
		// instance registered at construction time; the clear methods log a warning instead of
		// calling a service that came back null.
		this.mAuSSecurity = Registry.getInstance().get(AuSSecurity.class);
		this.mFzgSecurity = Registry.getInstance().get(FzgSecurity.class);
		this.mXmlSecurity = Registry.getInstance().get(XMLSecurity.class);
		this.mKisSecurity = Registry.getInstance().get(KISSecurity.class);
	}

	@Override
	public boolean vC(byte[] pC) throws PSdZSecurityException {
		return mFzgSecurity.verifyCertificate(pC);
	}

	/**
	 * The two SEC_TIMING log lines bracket the security library call, so the gap between their
	 * timestamps is the duration of the TSL update.
	 */
	public byte[] updateTransportKeyList(MSMVersion pMSMVersion, byte[] pMSMCertificate, List<FsCSM> pCSMs) {
		byte[] result;
		S_LOGGER.log(LogLevel.SEC_TIMING, "updateTransportKeyList started");
		// adaptMSMVersion maps only UNKNOWN and ELEVEN and yields null for any other constant;
		// that null is passed on to the Fzg service as is.
		com.torvatec.psdz.security.api.data.MSMVersion adaptedMSMVersion = adaptMSMVersion(pMSMVersion);
		result = mFzgSecurity.updateTransportKeyList(adaptedMSMVersion, pMSMCertificate, pCSMs);
		S_LOGGER.log(LogLevel.SEC_TIMING, "updateTransportKeyList finished");
		return result;
	}

	@Override
	public byte[] signVCMData(byte[] pData, SGBMID pBootloaderID)
			throws PSdZSecurityException, PSdZStateException, PSdZArgumentException {
		return mFzgSecurity.signVCMData(pData, pBootloaderID);
	}

	@Override
	public byte[] signChallengeMSM(byte[] pSeed) throws PSdZSecurityException, PSdZStateException, PSdZArgumentException {
		return mFzgSecurity.signChallengeMSM(pSeed);
	}

	@Override
	public byte[] getTesterID() throws PSdZStateException {
		return mAuSSecurity.getTesterID();
	}

	/**
	 * Converts the security library's result into the PSdZ types: only the signature block
	 * address, the TLID block address and the signature itself are carried over.
	 */
	@Override
	public PsdzNcdSecurityValues signCodingData(NCDEntry[] pdata, PsdzNcdSecurityParams pNcdSecParams, SGBMID pBootloaderID, boolean byteOrderLittleEndian)
			throws PSdZSecurityException, PSdZStateException, PSdZArgumentException {
		// The caller's parameter wrapper is unwrapped here; the returned values come back in a
		// fresh PsdzNcdSecurityParams, not in the one passed in.
		NcdSecurityValues ncdSecurityValues =  mAuSSecurity.signCodingData(pdata, pNcdSecParams.getNcdSecurityParams(), pBootloaderID, byteOrderLittleEndian);
		PsdzNcdSecurityParams psdzSecurityParams =  new PsdzNcdSecurityParams();
		psdzSecurityParams.setSignatureBlockAddr(ncdSecurityValues.getSignatureBlockAddr());
		psdzSecurityParams.setTlidBlockAddr(ncdSecurityValues.getTLIDblockAddr());
		PsdzNcdSecurityValues result =  new PsdzNcdSecurityValues(psdzSecurityParams);
		// Cloning gives the caller its own signature array, so changes to it cannot reach the
		// array held by the security library's result object.
		result.setNCDsignature(ncdSecurityValues.getNCDsignature().clone());
		return result;
	}

	@Override
	public int diagnosticID2AuthLevel(int pDiagnosticId) {
		return this.mAuSSecurity.diagnosticID2AuthLevel(pDiagnosticId);
	}
	
	@Override
	public byte[] signChallengeECU(int pAuthenticationLevel, byte[] pSeed, SGBMID pBootloaderID, byte[] pExtendedAuthValue)
			throws PSdZSecurityException, PSdZStateException, PSdZArgumentException {
		return mAuSSecurity.signChallengeECU(pAuthenticationLevel, pSeed, pBootloaderID, pExtendedAuthValue);
	}

	/**
	 * Same as the overload above, without the extended authentication value.
	 */
	@Override
	public byte[] signChallengeECU(int pAuthenticationLevel, byte[] pSeed, SGBMID pBootloaderID)
			throws PSdZSecurityException, PSdZStateException, PSdZArgumentException {
		return mAuSSecurity.signChallengeECU(pAuthenticationLevel, pSeed, pBootloaderID);
	}

	@Override
	public boolean checkFSCCertificate(byte[] dataFSC, byte[] dataCert) throws PSdZSecurityException, PSdZArgumentException {
		return mAuSSecurity.checkFSCCertificate(dataFSC, dataCert);
	}
	
	@Override
	public void initSecurityLibrary(File pPsdzRootDirectory, String pSecurityDirectoryName) {
		InitSecurityLibraryBA.initSecurityLibrary(pPsdzRootDirectory, pSecurityDirectoryName);
	}
   
	/**
	 * Builds one FsCSM per requested diagnostic address from the MSM F11 result, then stores them
	 * through updateTransportKeyList; an address whose ECU is invalid or has no bootloader throws
	 * before any TSL is created.
	 */
	@Override
	public byte[] createTSLOnCSMResult(MSMVersion pMSMVersion, byte[] pMSMCertificate, 
			Set<DiagAddress> pFsCSMAddrs, MSMResultF11 pCSMResultF11, Collection<ECU> pFsCSMsFromSVT) {
		List<FsCSM> fsCSMsForTSLUpdate = addF11ResultToFsCSMs(pFsCSMAddrs, pCSMResultF11, pFsCSMsFromSVT);
		
		logCSMsForTSL(fsCSMsForTSLUpdate);		

		return this.updateTransportKeyList(pMSMVersion,  pMSMCertificate, fsCSMsForTSLUpdate);
	}
	
	/**
	 * Used when no F11 result is available: every ECU from the SVT gets the same fixed TSL
	 * settings from addDefaultValuesToFsCSMs.
	 */
	@Override
	public byte[] createTSLOnDefaultValues(MSMVersion pMSMVersion, byte[] pMSMCertificate, Collection<ECU> pFsCSMsFromSVT){
		List<FsCSM> fsCSMsForTSLUpdate = addDefaultValuesToFsCSMs(pFsCSMsFromSVT);
		
		logCSMsForTSL(fsCSMsForTSLUpdate);
		
		return this.updateTransportKeyList(pMSMVersion,  pMSMCertificate, fsCSMsForTSLUpdate);
	}

	/**
	 * Keys each entry by the ECU's primary diagnostic address and gives all entries version 1,
	 * integrity check F70, F30 support on, and F25/F50 support off; an empty collection gives an
	 * empty list, which logCSMsForTSL reports as an empty TSL.
	 */
	private static List<FsCSM> addDefaultValuesToFsCSMs(Collection<ECU> pECUsToExtractFrom){
		List<FsCSM> fsCSMResultList = new ArrayList<>();
		
		for(ECU tempECU : pECUsToExtractFrom){
			DiagAddress tempDiagAddress = tempECU.getPrimaryDiagAddress();
			SGBMID tempBtld = tempECU.getBtld();
			FsCSMVersion tempVersion = new FsCSMVersion(1);
			IntegrityCheckFunction tempIntCheckFunc = IntegrityCheckFunction.F70;
			boolean f30 = true;
			boolean f50Andf25 = false;
			
			FsCSM tempFsCSM = new FsCSM(tempDiagAddress, tempBtld, tempVersion, tempIntCheckFunc, f30, f50Andf25);
			
			fsCSMResultList.add(tempFsCSM);			
		}	

		return fsCSMResultList;
	}
	
	/**
	 * The ECU for each address is looked up among pECUs, and the TSL data for the same address is
	 * read from the F11 result; the first address that fails the check aborts the whole list with
	 * an exception.
	 */
	private static List<FsCSM> addF11ResultToFsCSMs(Collection<DiagAddress> pCSMsToExtractFrom, MSMResultF11 pMSMResultForCSMs, Collection<ECU> pECUs){
		List<FsCSM> fsCSMResultList = new ArrayList<>();
		
		for(DiagAddress tempCSM : pCSMsToExtractFrom){
			ECU tempECU = ECUs.getECUByDiagAddress(tempCSM, pECUs);
			if (tempECU.isValid() && tempECU.getBtld() != null){
				SGBMID tempBtld = tempECU.getBtld();
				FsCSMTslData tempFsCSMTslData = pMSMResultForCSMs.getTslData(tempCSM);
				
				com.torvatec.psdz.api.data.msm.IntegrityCheckFunction tempIntegCheckFuncMSM = tempFsCSMTslData.getIntegrityCheckFunction();
				IntegrityCheckFunction tempIntegCheckFuncSec = adaptIntegrityCheckFunction(tempIntegCheckFuncMSM);
				
				FsCSMVersionDT tempFsCSMVersionMSM = tempFsCSMTslData.getVersionCore();
				FsCSMVersion tempFsCSMVersionSec = adaptFsCSMVersion(tempFsCSMVersionMSM);
				
				boolean f30Support = tempFsCSMTslData.isF30();
				// The single F50 flag from the TSL data fills the combined F25/F50 parameter of
				// FsCSM.
				boolean f25Andf50Support = tempFsCSMTslData.isF50();
				
				FsCSM tempFsCSM = new FsCSM(tempCSM, tempBtld, tempFsCSMVersionSec, tempIntegCheckFuncSec, f30Support, f25Andf50Support);
				
				fsCSMResultList.add(tempFsCSM);
			} else {
				// The execution context records the offending address offset as an int, so the
				// error points at the specific CSM.
				throw new PSdZStateException(PSdZErrorCodes.NOT_EXACTLY_ONE_BOOTLOADER_IN_ECU_FOUND__,
						new ExecutionContext(ContextCategory.TSL, tempCSM.getOffsetAsInt()));
			}
		}		

		return fsCSMResultList;
	}
	
	/**
	 * Writes one info line listing the CSM offsets in hex, comma separated; for example, entries
	 * with offsets A and B produce "...: A, B".
	 */
	private static void logCSMsForTSL(List<FsCSM> fsCSMsToLog){		
		// List.equals compares contents, so any empty list matches Collections.emptyList() and
		// takes the "empty TSL" branch, as does null.
		if(fsCSMsToLog != null && !fsCSMsToLog.equals(Collections.emptyList())){
			StringBuilder buffer = new StringBuilder();
			buffer.append("Determined the following FsCSMs from SVT-Soll for F310 (DiagAddresses in hex format): ");
			// The flag stays false for the first entry, so no separator is written before it and
			// exactly one is written between neighbours.
			boolean appendToken = false;
			for (FsCSM csm: fsCSMsToLog) {
				if (appendToken){
					buffer.append(", ");
				}
				DiagAddress csmAddr = csm.getDiagAddress();
				buffer.append(csmAddr.getOffsetAsHex());
				appendToken = true;
			}
			S_LOGGER.info(buffer.toString());
		} else {
			S_LOGGER.info("no fsCSMs found, empty TSL will be stored");
		}
	}
	
	/**
	 * Adaption of IntegrityCheckFunction-enum (com.torvatec.psdz.api.data.msm) to
	 * IntegrityCheckFunction-enum (com.torvatec.psdz.security.api.data).
	 * 
	 * @param pIntegrityCheckFunction
	 *            The IntegrityCheckFunction to adapt
	 * @return The adapted IntegrityCheckFunction
	 */
	private static IntegrityCheckFunction adaptIntegrityCheckFunction(
			com.torvatec.psdz.api.data.msm.IntegrityCheckFunction pIntegrityCheckFunction) {
		
		// Maps each constant to the one of the same name; a null argument throws
		// NullPointerException from the switch, and any unlisted constant returns null.
		switch (pIntegrityCheckFunction) {
		case None:
			return IntegrityCheckFunction.None;
		case F70:
			return IntegrityCheckFunction.F70;
		case F71:
			return IntegrityCheckFunction.F71;
		default:
			// should never be reached
			return null;
		}
	}
	
	/**
	 * Adaption of FsCSMVersionDT-class (com.torvatec.psdz.common.base.data) to FsCSMVersion-class
	 * (com.torvatec.psdz.security.api.data).
	 * 
	 * @param pFsCSMVersion
	 *            The FsCSMVersion to adapt
	 * @return The adapted FsCSMVersion
	 */
	private static FsCSMVersion adaptFsCSMVersion(FsCSMVersionDT pFsCSMVersion) {
		
		// Only the integer version number is copied into the security library type.
		return new FsCSMVersion(pFsCSMVersion.getFsCSMVersion());
	}

	/**
	 * Adaption of MSMVersion-enum (com.torvatec.psdz.api.data.msm) to
	 * MSMVersion-enum (com.torvatec.psdz.security.api.data).
	 * 
	 * @param pMSMVersion
	 *            The MSMVersion to adapt
	 * @return The adapted MSMVersion
	 */	
	private static com.torvatec.psdz.security.api.data.MSMVersion adaptMSMVersion(MSMVersion pMSMVersion) {
		switch (pMSMVersion) {
			case UNKNOWN:
				return com.torvatec.psdz.security.api.data.MSMVersion.UNKNOWN;
			case ELEVEN:
				return com.torvatec.psdz.security.api.data.MSMVersion.ELEVEN;
			default:
				// should never be reached
				return null;
		}
	}

	/**
	 * The three authentication level getters return fixed enum constants and do not consult any
	 * security service.
	 */
	@Override
	public AuthenticationLevelEnum getAuthenticationLevelSafety() {
		return AuthenticationLevelEnum.AUTH_LEVEL_SAFTEY;
	}

	@Override
	public AuthenticationLevelEnum getAuthenticationLevelProg() {
		return AuthenticationLevelEnum.AUTH_LEVEL_PROG;
	}

	@Override
	public AuthenticationLevelEnum getAuthenticationLevelCoding() {
		return AuthenticationLevelEnum.AUTH_LEVEL_CODING;
	}

	@Override
	public byte[] getCertificate4fscClassic(byte[] pFsc) {
		return this.mAuSSecurity.getCertificate4fscClassic(pFsc);
	}

	@Override
	public Document decryptVerifyXML(File pCafFile) {
		return this.mXmlSecurity.decryptVerifyXML(pCafFile);
	}
	
	@Override
	public Document decryptVerifyXML(Document pCafFile) {
		return this.mXmlSecurity.decryptVerifyXML(pCafFile);
	}

	/**
	 * The four clear methods follow the same pattern: clear the service if one was registered,
	 * otherwise log a warning and return normally.
	 */
	@Override
	public void clearAusSec() {
		if(mAuSSecurity != null) {
			this.mAuSSecurity.clear();
		} else {
			S_LOGGER.warn("no valid AuSSecurity class registered");
		}
	}

	@Override
	public void clearFzgSec() {
		if(mFzgSecurity != null) {
			this.mFzgSecurity.clear();
		}else {
			S_LOGGER.warn("no valid FzgSecurity class registered");
		}
		
	}

	@Override
	public void clearXmlSec() {
		if(mXmlSecurity != null) {
			this.mXmlSecurity.clear();
		} else {
			S_LOGGER.warn("no valid CAFSecurity class registered");
		}
		
	}
	@Override
	public void clearKisSec() {
		if(mKisSecurity != null) {
			this.mKisSecurity.clear();
		} else {
			S_LOGGER.warn("no valid KISSecurity class registered");
		}		
	}

	@Override
	public boolean verifyVCMData(byte[] pData, byte[] pSignature, SGBMID pBootloaderId) {
		return mFzgSecurity.verifyVCMData(pData, pSignature, pBootloaderId);
	}

	/**
	 * Both files are passed unchanged to the KIS service's init, and its boolean result is
	 * returned as is.
	 */
	@Override
	public boolean initKisSecurity(File tempSec, File tempSec2) {
		return mKisSecurity.init(tempSec, tempSec2);
	}

	@Override
	public boolean verifyKIS(File kisZipFile, File kisWB) {
		return mKisSecurity.verifyKIS(kisZipFile, kisWB);
	}

}
