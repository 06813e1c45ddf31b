/*
 * Converts a TAL line between its JAXB status-file form (TTalLine) and the API object (TALLine),
 * in both directions, through two static methods. Reading builds the line's ECU identity and
 * numeric ID first, then copies status, times, prerequisites and routine info. It then fills each
 * action category and checks that at most one has actions, then attaches host actions, pre- and
 * postprocessors, throwables, events and cause references. Writing mirrors this and emits only
 * non-empty categories. Helper converters (TACategoryConverter, TALElementConverter,
 * EventConverter, ExceptionConverter, SgbmidConverter, TalXmlUtil) do the per-element work, and
 * the only state shared between calls is the RADIX constant.
 */
package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.BLFlash;
import com.torvatec.psdz.api.data.tal.CDDeploy;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.FSCBackup;
import com.torvatec.psdz.api.data.tal.FSCDeploy;
import com.torvatec.psdz.api.data.tal.GatewayTableDeploy;
import com.torvatec.psdz.api.data.tal.HDDUpdate;
import com.torvatec.psdz.api.data.tal.HWDeinstall;
import com.torvatec.psdz.api.data.tal.HWInstall;
import com.torvatec.psdz.api.data.tal.IBADeploy;
import com.torvatec.psdz.api.data.tal.IDBackup;
import com.torvatec.psdz.api.data.tal.IDDelete;
import com.torvatec.psdz.api.data.tal.IDRestore;
import com.torvatec.psdz.api.data.tal.Postprocessor;
import com.torvatec.psdz.api.data.tal.Preprocessor;
import com.torvatec.psdz.api.data.tal.Prerequisite;
import com.torvatec.psdz.api.data.tal.PreviousRun;
import com.torvatec.psdz.api.data.tal.SWDeploy;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.data.tal.talstatus.Authentication;
import com.torvatec.psdz.api.data.tal.talstatus.Finalization;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.api.data.tal.talstatus.Preparation;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.NumberFormats;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.talstatus.xml.jaxb.TExecutionStatus;
import com.torvatec.psdz.talstatus.xml.jaxb.TFlashEraseRoutineInfo;
import com.torvatec.psdz.talstatus.xml.jaxb.TMCDDiagServiceEvent;
import com.torvatec.psdz.talstatus.xml.jaxb.TSGBMIdentifier;
import com.torvatec.psdz.talstatus.xml.jaxb.TTalElement;
import com.torvatec.psdz.talstatus.xml.jaxb.TTalLine;
import com.torvatec.psdz.talstatus.xml.jaxb.TThrowable;
import com.torvatec.psdz.talstatus.xml.jaxb.TWarnEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Package-private, stateless holder of static conversion methods; callers in this package use it
 * directly without an instance.
 */
class TalLineConverter {
	
	/**
	 * Base for parsing the diagnostic address text, so the address is read as hexadecimal: "1A"
	 * becomes 26.
	 */
	private static final int RADIX = 16;

	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private TalLineConverter() {
		super();
	}

	/**
     * Convert a JAXB TAL line to a Java TAL line
     * 
     * @param pTalLineInXmlFormat TAL line in JAXB format
     * @param pActions All signalized TAs from caller
     * @return TAL line in internal format
     */
	public static TALLine convertJaxbToApiObject(TTalLine pTalLineInXmlFormat, List<TechnicalTALExecutionAction> pActions) {
		
		// Integer.parseInt throws NumberFormatException if the address is null, empty or not
		// hexadecimal, so a malformed address aborts the whole line before anything else is read.
		int ecuDiagAddress = Integer.parseInt(pTalLineInXmlFormat.getDiagAddress(), RADIX);
		ECUIdentifier ecuIdentifier = new ECUIdentifier(new DiagAddress(ecuDiagAddress), pTalLineInXmlFormat.getBaseVariant());
		
		// Split jaxb TALLine ID to get the identification number only
		String[] splittedStrs = pTalLineInXmlFormat.getId().split("_");
		
		TALLine talLine;
		// With two parts, as in "tl_5", the number after the underscore is taken (5); with one
		// part, as in "5", the whole ID is parsed. An ID with three or more parts falls to the
		// else branch, which parses its first part.
		if (splittedStrs.length == 2) {
			talLine = new TALLine(Integer.parseInt(splittedStrs[1]), ecuIdentifier);
		}
		else {
			talLine = new TALLine(Integer.parseInt(splittedStrs[0]), ecuIdentifier);
		}
		
		// Status
		if (pTalLineInXmlFormat.getStatus() != null) {
	    	// The JAXB enum's text value is handed to ExecutionStatus.parse; when the XML has no
	    	// status the line keeps whatever status TALLine starts with.
	    	ExecutionStatus executionStatus = ExecutionStatus.parse(pTalLineInXmlFormat.getStatus().value());
	        talLine.setStatus(executionStatus);
		}
        
        // Start time and end time
        talLine.setStartTime(pTalLineInXmlFormat.getStartTime());
        talLine.setEndTime(pTalLineInXmlFormat.getEndTime());
        
        // Prerequisites
        if (pTalLineInXmlFormat.getPrerequisite() != null) {
	        // Plain, flash and coding prerequisites are all merged into the one prerequisite
	        // collection of the API line, in that order, so the distinction between the three XML
	        // lists is lost on reading.
	        for (com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.Prerequisite prereqJaxb : pTalLineInXmlFormat.getPrerequisite()) {
	        	Prerequisite prereq = new Prerequisite(TalXmlUtil.getIdAsNumber(prereqJaxb.getTalLineID()));
	        	talLine.addPrerequisite(prereq);
	        }

        }
        
        // FlashPreReqs
         if (pTalLineInXmlFormat.getFlashPreReqs() != null) {
    	        for (com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.FlashPreReqs flashPreReqs : pTalLineInXmlFormat.getFlashPreReqs()) {
    	        	Prerequisite prereq = new Prerequisite(TalXmlUtil.getIdAsNumber(flashPreReqs.getTalLineID()));
    	        	talLine.addPrerequisite(prereq);
    	        }
        }
        
        // CodingPreReqs
        if (pTalLineInXmlFormat.getCodingPreReqs() != null) {
	        for (com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.CodingPreReqs codingPreReqs : pTalLineInXmlFormat.getCodingPreReqs()) {
	        	Prerequisite prereq = new Prerequisite(TalXmlUtil.getIdAsNumber(codingPreReqs.getTalLineID()));
	        	talLine.addPrerequisite(prereq);
	        }
        }
        
        //PostBLUpdateFlashRoutines
        if (pTalLineInXmlFormat.getPostBLUpdateFlashRoutineInfo() != null) {
	        // Flash and erase routine IDs are read as a pair and stored together; both are
	        // converted even if only one is present in the XML.
	        TFlashEraseRoutineInfo  routineInfoJAXB = pTalLineInXmlFormat.getPostBLUpdateFlashRoutineInfo();
	        TSGBMIdentifier sgbmIdentifierFlashRoutineJAXB = routineInfoJAXB.getFlashRoutine();
	        SGBMID sgbmFlashID = SgbmidConverter.convertXmlToDomain(sgbmIdentifierFlashRoutineJAXB);
	        TSGBMIdentifier sgbmIdentifierEraseJAXB = routineInfoJAXB.getEraseRoutine();
	        SGBMID sgbmEraseID = SgbmidConverter.convertXmlToDomain(sgbmIdentifierEraseJAXB);
	        talLine.setPostBLUpdFlashRoutine(sgbmFlashID, sgbmEraseID);
        }
        
        //PreBLUpdateFlashRoutines
        if (pTalLineInXmlFormat.getPreBLUpdateFlashRoutineInfo() != null) {
        	// Same pairing as the post-update block, but stored as the pre-update routines.
        	TFlashEraseRoutineInfo routineInfoJAXB = pTalLineInXmlFormat.getPreBLUpdateFlashRoutineInfo();
        	TSGBMIdentifier sgbmIdentifierFlashRoutineJAXB = routineInfoJAXB.getFlashRoutine();
        	SGBMID sgbmFlashID = SgbmidConverter.convertXmlToDomain(sgbmIdentifierFlashRoutineJAXB);
        	TSGBMIdentifier sgbmIdentifierEraseJAXB = routineInfoJAXB.getEraseRoutine();
        	SGBMID sgbmEraseID = SgbmidConverter.convertXmlToDomain(sgbmIdentifierEraseJAXB);
        	talLine.setPreBLUpdFlashRoutine(sgbmFlashID, sgbmEraseID);
        }
                
        // TAs
        int categoriesWithTAs = 0;
        
        // HWDeinstall
        com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.HwDeinstall hwDeinstallJAXB = pTalLineInXmlFormat.getHwDeinstall();
        // Each category converter fills the matching, already existing category object of the line
        // and returns a flag; the counter only grows when that flag is true, so an element that is
        // present but reported false does not count toward the limit checked below.
        if (hwDeinstallJAXB != null) {
        	if (TACategoryConverter.convert(hwDeinstallJAXB, talLine.getHWDeinstall())) {
        		categoriesWithTAs++;
        	}
        }
        
        // FSCBackup
        com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.FscBackup fscBackupJAXB = pTalLineInXmlFormat.getFscBackup();
        if (fscBackupJAXB != null) {
        	if (TACategoryConverter.convert(fscBackupJAXB, talLine.getFSCBackup())) {
        		categoriesWithTAs++;
        	}
        }
        
        // HWInstall
        com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.HwInstall hwInstallJAXB = pTalLineInXmlFormat.getHwInstall();
        if (hwInstallJAXB != null) {
        	if (TACategoryConverter.convert(hwInstallJAXB, talLine.getHWInstall())) {
        		categoriesWithTAs++;
        	}
        }
        
        // IDDelete
        com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.IdDelete idDeleteJAXB = pTalLineInXmlFormat.getIdDelete();
        if (idDeleteJAXB != null) {
        	if (TACategoryConverter.convert(idDeleteJAXB, talLine.getIDDelete())) {
        		categoriesWithTAs++;
        	}
        }
        
        // HDDUpdate
        com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.HDDUpdate hddUpdateJAXB = pTalLineInXmlFormat.getHDDUpdate();
        if (hddUpdateJAXB != null) {
        	if (TACategoryConverter.convert(hddUpdateJAXB, talLine.getHDDUpdate())) {
        		categoriesWithTAs++;
        	}
        }
        
        // IDBackup
        com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.IdBackup idBackupJAXB = pTalLineInXmlFormat.getIdBackup();
        if (idBackupJAXB != null) {
        	// The ID backup and restore categories also receive the ECU identifier built above,
        	// unlike the other categories.
        	if (TACategoryConverter.convert(idBackupJAXB, talLine.getIDBackup(), ecuIdentifier)) {
        		categoriesWithTAs++;
        	}
        }
        
        // IDRestore
        com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.IdRestore idRestoreJAXB = pTalLineInXmlFormat.getIdRestore();
        if (idRestoreJAXB != null) {
        	if (TACategoryConverter.convert(idRestoreJAXB, talLine.getIDRestore(), ecuIdentifier)) {
        		categoriesWithTAs++;
        	}
        }
        
        // IBADeploy
        com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.IBADeploy ibaDeployJAXB = pTalLineInXmlFormat.getIBADeploy();
        if (ibaDeployJAXB != null) {
        	if (TACategoryConverter.convert(ibaDeployJAXB, talLine.getIBADeploy())) {
        		categoriesWithTAs++;
        	}
        }
        
        // BLFlash
        com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.BlFlash blFlashJAXB = pTalLineInXmlFormat.getBlFlash();
        if (blFlashJAXB != null) {
        	if (TACategoryConverter.convert(blFlashJAXB, talLine.getBLFlash())) {
        		categoriesWithTAs++;
        	}
        }

        // SWDeploy
        com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.SwDeploy swDeployJAXB = pTalLineInXmlFormat.getSwDeploy();
        if (swDeployJAXB != null) {
        	if (TACategoryConverter.convert(swDeployJAXB, talLine.getSWDeploy())) {
        		categoriesWithTAs++;
        	}
        }
        
    	// CDDeploy
        com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.CdDeploy cdDeployJAXB = pTalLineInXmlFormat.getCdDeploy();
        if (cdDeployJAXB != null) {
        	if (TACategoryConverter.convert(cdDeployJAXB, talLine.getCDDeploy())) {
        		categoriesWithTAs++;
        	}
        }
        
        // FSCDeploy
        com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.FscDeploy fscDeployJAXB = pTalLineInXmlFormat.getFscDeploy();
        if (fscDeployJAXB != null) {
        	if (TACategoryConverter.convert(fscDeployJAXB, talLine.getFSCDeploy())) {
        		categoriesWithTAs++;
        	}
        }
                
        // GatewayTableDeploy
        com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.GatewayTableDeploy getDeployJaxb = pTalLineInXmlFormat.getGatewayTableDeploy();
        if (getDeployJaxb != null) {
        	if (TACategoryConverter.convert(getDeployJaxb, talLine.getGatewayTableDeploy())) {
        		categoriesWithTAs++;
        	}
        }
        
        // Checked only after all categories have been filled. Example: if SWDeploy and CDDeploy
        // both report actions, the counter is 2 and conversion fails with
        // ONLY_ONE_USED_CATEGORY_PER_TALLINE_ALLOWED; one or zero active categories pass.
        if (categoriesWithTAs > 1) {
        	// More than one technical category with technical actions.
        	throw new PSdZStateException(PSdZErrorCodes.ONLY_ONE_USED_CATEGORY_PER_TALLINE_ALLOWED);
        }
        
	    // Previous run
	    List<com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.PreviousRun> listOfPreviousRunsJAXB = pTalLineInXmlFormat.getPreviousRun();
	    // Each previous run gets a fresh API object filled by TACategoryConverter and is appended
	    // to the line's own list, keeping the XML order.
	    for (com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.PreviousRun p : listOfPreviousRunsJAXB) {
	    	PreviousRun prevRun = new PreviousRun();
	    	TACategoryConverter.convert(p, prevRun);
	    	talLine.getPreviousRuns().add(prevRun);
	    }

		//Host Action - Preparation -> Authentication -> Finalization		
		// Preparation
		TTalElement tPreparation  = pTalLineInXmlFormat.getPreparation();
		// Preparation, authentication and finalization are each converted into a new API object
		// only when the XML contains them; an absent one leaves the line's value untouched.
		if (tPreparation != null) {
			Preparation preparation = new Preparation();
			TALElementConverter.convertJaxbToApiObject(tPreparation, preparation);
			talLine.setPreparation(preparation);
		}
		
		// Authentication
		TTalElement tAuthentication =  pTalLineInXmlFormat.getAuthentication();
		if (tAuthentication != null) {
			Authentication authentication = new Authentication();
			TALElementConverter.convertJaxbToApiObject(tAuthentication, authentication);
			talLine.setAuthentication(authentication);
		}
		
		// Finalization
		TTalElement tFinalization = pTalLineInXmlFormat.getFinalization();
		if (tFinalization != null) {
			Finalization finalization = new Finalization();
			TALElementConverter.convertJaxbToApiObject(tFinalization, finalization);
			talLine.setFinalization(finalization);
		}
		
		// Preprocessor
		List<TTalElement> tPreprocessors = pTalLineInXmlFormat.getPreprocessor();
		if ((tPreprocessors != null) && (!tPreprocessors.isEmpty())) {
			Iterator<TTalElement> iterator = tPreprocessors.iterator();
			while (iterator.hasNext()) {
				TTalElement tPreprocessor = iterator.next();
				// The preprocessor is created with the XML name and the ID converted by
				// TalXmlUtil, then completed by TALElementConverter, whose return value is cast
				// back and added in list order.
				Preprocessor preprocessor = new Preprocessor(tPreprocessor.getName(), TalXmlUtil.getIdAsNumber(tPreprocessor.getId()));
				talLine.addPreprocessor((Preprocessor) TALElementConverter.convertJaxbToApiObject(tPreprocessor, preprocessor));
			}
		}
		
		// Postprocessor
		List<TTalElement> tPostprocessors = pTalLineInXmlFormat.getPostprocessor();
		if ((tPostprocessors != null) && !tPostprocessors.isEmpty()) {
			Iterator<TTalElement> iterator = tPostprocessors.iterator();
			while (iterator.hasNext()) {
				TTalElement tPostprocessor = iterator.next();
				// Built the same way as preprocessors, with the result added to the postprocessor
				// list.
				Postprocessor postprocessor = new Postprocessor(tPostprocessor.getName(), TalXmlUtil.getIdAsNumber(tPostprocessor.getId()));
				talLine.addPostprocessor((Postprocessor) TALElementConverter.convertJaxbToApiObject(tPostprocessor, postprocessor));
			}
		}
		 
		// Map JAXB exceptions to PSdZ exceptions, add them to the PSdZ tal line object
		List<PSdZTALThrowable> exceptionList = ExceptionConverter.convertJaxbToApis(pTalLineInXmlFormat.getThrowable(), talLine);
		talLine.addPSdZTALThrowablesPlain(exceptionList);
		
        // Map JAXB events to PSdZ events, add them to the PSdZ tal line object
		List<com.torvatec.psdz.talstatus.xml.jaxb.TEvent> eventsJAXB = new ArrayList<com.torvatec.psdz.talstatus.xml.jaxb.TEvent>(pTalLineInXmlFormat.getWarnEvent());
		eventsJAXB.addAll(pTalLineInXmlFormat.getMCDDiagServiceEvent());
		talLine.addPSdZTALEventsPlain(EventConverter.convertJaxbToApis(eventsJAXB, talLine));
		
		// Cause reference IDs
		String cause = pTalLineInXmlFormat.getCause();
		// The cause attribute is a comma-separated list of element ID references; an absent or
		// empty string skips all cause handling.
		if ((cause != null) && !cause.isEmpty()) {
			// Tokens are trimmed, and duplicates collapse in the set: "a, b,a" yields {"a", "b"}.
			Set<String> failedChildren = Collections.synchronizedSet(new HashSet<String>());
			StringTokenizer causeTokenizer = new StringTokenizer(cause, ",");
			while (causeTokenizer.hasMoreTokens()) {
				failedChildren.add(causeTokenizer.nextToken().trim());
			}
				
			// Only the three host actions and the caller's technical actions are matched against
			// the cause set; preprocessors and postprocessors are not. Each match copies that
			// element's failure causes onto the line.
			addFailureCausesAndReferenceIDs(talLine, failedChildren, talLine.getPreparation());
			addFailureCausesAndReferenceIDs(talLine, failedChildren, talLine.getAuthentication());
			addFailureCausesAndReferenceIDs(talLine, failedChildren, talLine.getFinalization());
			for (TechnicalTALExecutionAction action : pActions) {
				addFailureCausesAndReferenceIDs(talLine, failedChildren, action);
			}

			// The full token set is added afterwards, so tokens that matched no element are kept
			// as cause references too.
			talLine.addCauseReferenceIDs(failedChildren);
		}
		
		// DiagBus
		talLine.setDiagBus(pTalLineInXmlFormat.getDiagBus());
		// The diag bus is copied last, unchanged from the XML.
		return talLine;
	}

	/**
	 * Skips null elements such as a missing preparation. For a match it records the element's ID
	 * reference and merges its failure causes into the line; a non-matching element changes
	 * nothing.
	 */
	private static void addFailureCausesAndReferenceIDs(TALLine pTalLine, Set<String> pFailedChildren, TALElement pTalElement) {
		if ((pTalElement != null) && pFailedChildren.contains(pTalElement.getIDReference())) {
			pTalLine.addCauseReferenceID(pTalElement.getIDReference());
			pTalLine.addFailureCauses(pTalElement.getFailureCauses());
		}
	}
	
    /**
     * Convert a Java TAL line to a JAXB TAL line
     * 
     * @param pTalLine Java TAL line 
     * @return The specified Java TAL line as JAXB TAL line
     */
	public static TTalLine convertApiToJaxbObject(TALLine pTalLine) {
		// The reverse direction: a fresh JAXB line is built from the API line, so nothing from an
		// earlier XML object is reused.
		TTalLine tTalLine = new TTalLine();
		
		// The ID reference string is written as-is, not rebuilt from the numeric line ID.
		tTalLine.setId(pTalLine.getIDReference());
		
		ECUIdentifier ecuIdentifier = pTalLine.getECUIdentifier();		
		
		tTalLine.setStartTime(pTalLine.getStartTime());
		tTalLine.setEndTime(pTalLine.getEndTime());
		
		// Prerequisites
		for (Prerequisite prereq : pTalLine.getPrerequisites()) {
			com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.Prerequisite prereqJAXB = new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.Prerequisite();
			prereqJAXB.setTalLineID("tl" + "_" + prereq.getTALLineID());
			tTalLine.getPrerequisite().add(prereqJAXB);
		}
		
		tTalLine.setBaseVariant(ecuIdentifier.getBaseVariant());
		// The address offset is formatted as two-digit hex, the form that the radix-16 parse on
		// reading expects.
		String diagAddressHexString = NumberFormats.formatAsTwoDigitHex(ecuIdentifier.getDiagAddress().getOffsetAsInt());
		tTalLine.setDiagAddress(diagAddressHexString);
		
		if (pTalLine.getStatus() != null) {
			// The status name is mapped back through TExecutionStatus.fromValue; a null status
			// leaves the XML status unset.
			TExecutionStatus statusJAXB = TExecutionStatus.fromValue(pTalLine.getStatus().getName());
			tTalLine.setStatus(statusJAXB);
		}
		
	    //PostBLUpdateFlashRoutines
		SGBMID postBLUpdFlashRoutine = pTalLine.getPostBLUpdFlashRoutine();
	    SGBMID postBLUpdEraseRoutine = pTalLine.getPostBLUpdEraseRoutine();
		// The routine info is written when either routine is set, so one routine may be written
		// alongside a null partner.
		if (postBLUpdFlashRoutine != null || postBLUpdEraseRoutine != null) {
			TFlashEraseRoutineInfo flashEraseRoutineInfoJAXB = new TFlashEraseRoutineInfo();
			flashEraseRoutineInfoJAXB.setFlashRoutine(SgbmidConverter.convertDomainToXml(postBLUpdFlashRoutine));
			flashEraseRoutineInfoJAXB.setEraseRoutine(SgbmidConverter.convertDomainToXml(postBLUpdEraseRoutine));
			tTalLine.setPostBLUpdateFlashRoutineInfo(flashEraseRoutineInfoJAXB);
		}
		
        //PreBLUpdateFlashRoutines		
		SGBMID preBLUpdFlashRoutine = pTalLine.getPreBLUpdFlashRoutine();
		SGBMID preBLUpdEraseRoutine = pTalLine.getPreBLUpdEraseRoutine();
		// Same rule as the post-update block, for the pre-update routine pair.
		if (preBLUpdFlashRoutine != null || preBLUpdEraseRoutine != null) {
		    TFlashEraseRoutineInfo preFlashEraseRoutineInfoJAXB = new TFlashEraseRoutineInfo();
		    preFlashEraseRoutineInfoJAXB.setFlashRoutine(SgbmidConverter.convertDomainToXml(preBLUpdFlashRoutine));
		    preFlashEraseRoutineInfoJAXB.setEraseRoutine(SgbmidConverter.convertDomainToXml(preBLUpdEraseRoutine));
		    tTalLine.setPreBLUpdateFlashRoutineInfo(preFlashEraseRoutineInfoJAXB);
		}
		
		// Events
		Set<PSdZTALEvent> eventList = pTalLine.getPSdZTALEvents();
		// The same event set is passed to two converters, which split it into warning events and
		// diagnostic service events for the two XML lists.
		Set<TWarnEvent> warnEventsJaxb = EventConverter.convertWarnEventsToXml(eventList);
		tTalLine.getWarnEvent().addAll(warnEventsJaxb);
		List<TMCDDiagServiceEvent> diagEventsJaxb = EventConverter.convertDiagEventsToXml(eventList);
		tTalLine.getMCDDiagServiceEvent().addAll(diagEventsJaxb);
		
		// Exceptions
		Set<PSdZTALThrowable> throwableList = pTalLine.getPSdZTALThrowables();
		// Throwables are converted only when the set is non-null and non-empty.
		if ((throwableList != null) && !throwableList.isEmpty()) {
			List<TThrowable> exceptionJAXBList = ExceptionConverter.convertApiToJaxbObjects(throwableList);
			tTalLine.getThrowable().addAll(exceptionJAXBList);
		}
		
		// Cause
		tTalLine.setCause(TalXmlUtil.getFailedChildrenAsString(pTalLine.getFailureCauseTalElements()));
		
		// Previous Runs 
        List<PreviousRun> previousRuns = pTalLine.getPreviousRuns();
        if ((previousRuns != null) && !previousRuns.isEmpty()) {
        	 // Each previous run is converted into a new JAXB object and appended in list order.
        	 for (PreviousRun previousRun : previousRuns) {
                 com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.PreviousRun tPreviousRun = new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.PreviousRun();
                 TACategoryConverter.convert(previousRun, tPreviousRun);
                 tTalLine.getPreviousRun().add(tPreviousRun);
             }
        }
        
		// Technical Actions
		// BLFlash
		BLFlash blFlash = pTalLine.getBLFlash();
        // A category is written only if it exists and holds at least one action; an empty category
        // is left out of the XML.
        if (blFlash != null && ! blFlash.getTAs().isEmpty()) {
			com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.BlFlash blFlashJAXB =  new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.BlFlash();
        	TACategoryConverter.convert(blFlash, blFlashJAXB);
			tTalLine.setBlFlash(blFlashJAXB);
		}
		// CDDeploy
		CDDeploy cdDeploy = pTalLine.getCDDeploy();
        // Same non-empty rule as BLFlash, for CDDeploy.
        if (cdDeploy != null && ! cdDeploy.getTAs().isEmpty()) {
			com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.CdDeploy cdDeployJAXB =  new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.CdDeploy();
			TACategoryConverter.convert(cdDeploy, cdDeployJAXB);
			tTalLine.setCdDeploy(cdDeployJAXB);
		}
		// FSCBackup
		FSCBackup fscBackup = pTalLine.getFSCBackup();
        // Same non-empty rule, for FSCBackup.
        if (fscBackup != null && ! fscBackup.getTAs().isEmpty()) {
			com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.FscBackup fscBackupJAXB =  new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.FscBackup();
			TACategoryConverter.convert(fscBackup, fscBackupJAXB);
			tTalLine.setFscBackup(fscBackupJAXB);
		}
		// FSCDeploy
		FSCDeploy fscDeploy = pTalLine.getFSCDeploy();
        // Same non-empty rule, for FSCDeploy.
        if (fscDeploy != null && ! fscDeploy.getTAs().isEmpty()) {
			com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.FscDeploy fscDeployJAXB =  new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.FscDeploy();
			TACategoryConverter.convert(fscDeploy, fscDeployJAXB);
			tTalLine.setFscDeploy(fscDeployJAXB);
		}
		// HDDUpdate
		HDDUpdate hddUpdate = pTalLine.getHDDUpdate();
        // Same non-empty rule, for HDDUpdate.
        if (hddUpdate != null && ! hddUpdate.getTAs().isEmpty()) {
			com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.HDDUpdate hddUpdateJAXB =  new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.HDDUpdate();
			TACategoryConverter.convert(hddUpdate, hddUpdateJAXB);
			tTalLine.setHDDUpdate(hddUpdateJAXB);
		}
		// HWDeinstall
		HWDeinstall hwDeinstall = pTalLine.getHWDeinstall();
        // Same non-empty rule, for HWDeinstall.
        if (hwDeinstall != null && ! hwDeinstall.getTAs().isEmpty()) {
			com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.HwDeinstall hwDeinstallJAXB =  new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.HwDeinstall();
			TACategoryConverter.convert(hwDeinstall, hwDeinstallJAXB);
			tTalLine.setHwDeinstall(hwDeinstallJAXB);
		}
		// HWInstall
		HWInstall hwInstall = pTalLine.getHWInstall();
        // Same non-empty rule, for HWInstall.
        if (hwInstall != null && ! hwInstall.getTAs().isEmpty()) {
			com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.HwInstall hwInstallJAXB =  new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.HwInstall();
			TACategoryConverter.convert(hwInstall, hwInstallJAXB);
			tTalLine.setHwInstall(hwInstallJAXB);
		}       
		// IBADeploy
		IBADeploy ibaDeploy = pTalLine.getIBADeploy();
        // Same non-empty rule, for IBADeploy.
        if (ibaDeploy != null && ! ibaDeploy.getTAs().isEmpty()) {
			com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.IBADeploy ibaDeployJAXB =  new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.IBADeploy();
			TACategoryConverter.convert(ibaDeploy, ibaDeployJAXB);
			tTalLine.setIBADeploy(ibaDeployJAXB);
		}
		// IDBackup
		IDBackup idBackup = pTalLine.getIDBackup();
        // Same non-empty rule, for IDBackup; unlike reading, no ECU identifier is passed here.
        if (idBackup != null && ! idBackup.getTAs().isEmpty()) {
			com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.IdBackup idBackupJAXB =  new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.IdBackup();
			TACategoryConverter.convert(idBackup, idBackupJAXB);
			tTalLine.setIdBackup(idBackupJAXB);
		}
		// IDDelete
		IDDelete idDelete = pTalLine.getIDDelete();
        // Same non-empty rule, for IDDelete.
        if (idDelete != null && ! idDelete.getTAs().isEmpty()) {
			com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.IdDelete idDeleteJAXB =  new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.IdDelete();
			TACategoryConverter.convert(idDelete, idDeleteJAXB);
			tTalLine.setIdDelete(idDeleteJAXB);
		}
		// IDRestore
		IDRestore idRestore = pTalLine.getIDRestore();
        // Same non-empty rule, for IDRestore; no ECU identifier is passed on this side either.
        if (idRestore != null && ! idRestore.getTAs().isEmpty()) {
			com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.IdRestore idRestoreJAXB =  new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.IdRestore();
			TACategoryConverter.convert(idRestore, idRestoreJAXB);
			tTalLine.setIdRestore(idRestoreJAXB);
		}
		// SWDeploy
		SWDeploy swDeploy = pTalLine.getSWDeploy();
        // Same non-empty rule, for SWDeploy.
        if (swDeploy != null && ! swDeploy.getTAs().isEmpty()) {
			com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.SwDeploy swDeployJAXB =  new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.SwDeploy();
			TACategoryConverter.convert(swDeploy, swDeployJAXB);
			tTalLine.setSwDeploy(swDeployJAXB);
		}
		// GatewayTableDeploy
		GatewayTableDeploy gwDeploy = pTalLine.getGatewayTableDeploy();
        // Same non-empty rule, for GatewayTableDeploy.
        if (gwDeploy != null && ! gwDeploy.getTAs().isEmpty()) {
			com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.GatewayTableDeploy gwDeployJAXB =  new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.GatewayTableDeploy();
			TACategoryConverter.convert(gwDeploy, gwDeployJAXB);
			tTalLine.setGatewayTableDeploy(gwDeployJAXB);
		}
		
		gwDeploy = pTalLine.getGatewayTableDeploy();
		if (gwDeploy != null && ! gwDeploy.getTAs().isEmpty()) {
			com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.GatewayTableDeploy gwDeployJAXB =  new com.torvatec.psdz.talstatus.xml.jaxb.TTalLine.GatewayTableDeploy();
			TACategoryConverter.convert(gwDeploy, gwDeployJAXB);
			tTalLine.setGatewayTableDeploy(gwDeployJAXB);
        }
		
		// Preparation
		tTalLine.setPreparation(TALElementConverter.convertApiToJaxbObject(pTalLine.getPreparation()));
		
		// Authentication
		tTalLine.setAuthentication(TALElementConverter.convertApiToJaxbObject(pTalLine.getAuthentication()));
		
		// Finalization
		tTalLine.setFinalization(TALElementConverter.convertApiToJaxbObject(pTalLine.getFinalization()));
		
		// Preprocessor
		List<Preprocessor> preprocessors = pTalLine.getPreprocessors();
		if ((preprocessors != null) && !preprocessors.isEmpty()) {
			Iterator<Preprocessor> iterator = preprocessors.iterator();
			while (iterator.hasNext()) {
				Preprocessor preprocessor = iterator.next();
				// The name is set explicitly on each converted element, since the element
				// converter is given the preprocessor as a general element.
				TTalElement tTalElment = TALElementConverter.convertApiToJaxbObject(preprocessor);
				tTalElment.setName(preprocessor.getName());
				tTalLine.getPreprocessor().add(tTalElment);
			}
		}
		
		// Postprocessor
		List<Postprocessor> postprocessors = pTalLine.getPostprocessors();
		if ((postprocessors != null) && !postprocessors.isEmpty()) {
			Iterator<Postprocessor> iterator = postprocessors.iterator();
			while (iterator.hasNext()) {
				Postprocessor postprocessor = iterator.next();
				// Postprocessor names are copied the same way, in list order.
				TTalElement tTalElment = TALElementConverter.convertApiToJaxbObject(postprocessor);
				tTalElment.setName(postprocessor.getName());
				tTalLine.getPostprocessor().add(tTalElment);
			}
		}
		// The diag bus is copied unchanged, matching the last step of reading.
		tTalLine.setDiagBus(pTalLine.getDiagBus());
		
		return tTalLine;
	}
}
