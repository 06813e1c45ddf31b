/*
 * Edits a TAL in place and derives or adjusts TAL filters. One group of methods works on the FSC
 * deploy category: it sets the action type of FSC deploy TAs, copies FSC and certificate data into
 * them from SWT applications, and prunes them by application ID lists. filterTAL runs every TAL
 * line through filterTACategory, which either removes a whole line or, for SW_DEPLOY, removes
 * single TAs by class and process class. Another group rewrites a TALFilter for ECUs whose SVK
 * reports invalid programming dependencies, comparing the relevant SGBMIDs of pSVTIst and
 * pSVTSoll. The remaining methods mark TAL lines not executable after a failing bootloader update,
 * and return a filter copy with ID backup, restore and delete switched off.
 */
package com.torvatec.psdz.tal;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.swt.SWTActionType;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.FSCDeploy;
import com.torvatec.psdz.api.data.tal.FSCDeployTA;
import com.torvatec.psdz.api.data.tal.SWDeleteTA;
import com.torvatec.psdz.api.data.tal.SWDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.talfilter.ActionValues;
import com.torvatec.psdz.api.data.tal.talfilter.FilterOptionForTA;
import com.torvatec.psdz.api.data.tal.talfilter.FilterOptionsForTACategories;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

import org.apache.log4j.Logger;

/**
 * Helper class to manipulate a TAL and TAL filters.
 */
@NotThreadSafe
public class FilterAndTALModifier {

	/**
	 * Shared logger for the warning on a missing FSC, the trace dumps of filterTAL's input and
	 * output, and the info messages of the programming-dependency adjustment.
	 */
	private static final Logger sLogger = LoggerFactory.create();

	/**
	 * Changes the action type of a SWTTransaction (TA of type FSCDeploy).
	 *
	 * @param pTALApplyTo The TAL where the actionTypes shall be applied to
	 * @param pSWTApplicationIDs The SWTApplicationIDs of the SWTTransaction to modify the action for
	 * @param pSWTActionTypes The new SWTActionTypes mapping to pSWTApplicationIDs (<b>must have the same size!</b>)
	 * @return The modified TAL (not guaranteed to be a new instance!)
	 */
	public static TAL changeSWTActionType(final TAL pTALApplyTo, final List<SWTApplicationID> pSWTApplicationIDs,
	                                      final List<SWTActionType> pSWTActionTypes) {
		// basic validation
		if (pSWTApplicationIDs.size() != pSWTActionTypes.size()) {
			// The two lists are matched by index, so the i-th ID maps to the i-th action type;
			// with unequal sizes a found index could point past the end of the action list.
			throw new PSdZArgumentException(PSdZErrorCodes.LIST_SIZES_MUST_BE_IDENTICAL);
		}

		// Lines are edited in place, and the same TAL instance is returned.
		for (TALLine talLine : pTALApplyTo.getTALLines()) {
			for (TA ta : talLine.getFSCDeploy().getTAs()) {
				// The cast requires that the FSC deploy category holds only FSCDeployTA instances.
				FSCDeployTA fscDeployTA = (FSCDeployTA) ta;
				// indexOf uses equals and returns the first match, so with a duplicate ID only the
				// earliest action type applies. Example: IDs [A, B, A] with types [X, Y, Z] gives
				// A the action X.
				int idx = pSWTApplicationIDs.indexOf(fscDeployTA.getApplicationID());
				if (idx != -1) {
					// TAs whose ID is not in the list keep their current action.
					fscDeployTA.setAction(pSWTActionTypes.get(idx));
				}
			}
		}
		return pTALApplyTo;
	}

	/**
	 * Updates the FSCDeployTA for TYPE_ACTIVATE_STORE and TYPE_ACTIVATE_UPGRADE with the FSC data.
	 *
	 * @param pTALApplyTo TAL where the FSC data shall be applied to
	 * @param pSWTApplications The SWTApplications which provide the FSC data
	 * @return The modified TAL (not guaranteed to be a new instance!)
	 */
	public static TAL fillFSC(final TAL pTALApplyTo, final List<SWTApplication> pSWTApplications) {
		// The event manager comes from the global registry and is used only to raise a warning
		// when no SWT application matches a TA.
		EventManagerInternal eventManagerInternal = Registry.getInstance().get(EventManagerInternal.class);
		// build a map by ApplicationID for lookup
		Map<SWTApplicationID, SWTApplication> swtApplicationsById = new HashMap<>();
		// With several applications sharing one ID, put overwrites, so the last one in the list
		// wins.
		for (SWTApplication swtApplication : pSWTApplications) {
			swtApplicationsById.put(swtApplication.getSWTApplicationID(), swtApplication);
		}

		// organize the FSC data
		for (TALLine talLine : pTALApplyTo.getTALLines()) {
			// Both flags are per line: after the TA loop, a line that has TAs but none EXECUTABLE
			// is switched off as a whole.
			boolean hasAtLeastOneTransaction = false;
			boolean hasExecutableTransaction = false;
			// Lines without FSC deploy TAs, or whose FSC deploy is INACTIVE, are left unchanged,
			// including their status.
			if (talLine.getFSCDeploy().getTAs().isEmpty()
			    || talLine.getFSCDeploy().getStatus() == ExecutionStatus.INACTIVE) {
				continue;
			}
			for (TA ta : talLine.getFSCDeploy().getTAs()) {
				hasAtLeastOneTransaction = true;
				FSCDeployTA fscDeployTA = (FSCDeployTA) ta;
				// Only active TAs with action TYPE_ACTIVATE_STORE or TYPE_ACTIVATE_UPGRADE receive
				// data; other TAs are not touched but still count in the executable check below.
				if (fscDeployTA.getStatus() != ExecutionStatus.INACTIVE &&
				    (fscDeployTA.getAction() == SWTActionType.TYPE_ACTIVATE_STORE ||
				     fscDeployTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPGRADE)) {
					SWTApplication app = swtApplicationsById.get(fscDeployTA.getApplicationID());
					if (app != null) {
						// When the application carries both FSC and certificate, both replace what
						// the TA holds; otherwise each TA field is filled only if it is null or
						// empty and the application has a non-null value. Example: a TA with an
						// FSC and an application with only a certificate keeps its FSC and gets
						// the certificate.
						if (app.getFSC() != null && app.getFSCCert() != null) {
							fscDeployTA.setFSC(app.getFSC());
							fscDeployTA.setFSCCert(app.getFSCCert());
						} else {
							if (fscDeployTA.getFSC() == null || fscDeployTA.getFSC().length == 0) {
								if (app.getFSC() != null) {
									fscDeployTA.setFSC(app.getFSC());
								}
							}
							if (fscDeployTA.getFSCCert() == null || fscDeployTA.getFSCCert().length == 0) {
								if (app.getFSCCert() != null) {
									fscDeployTA.setFSCCert(app.getFSCCert());
								}
							}
						}
						// The position is copied from the application in both branches, even when
						// no FSC data changed.
						fscDeployTA.setPosition(app.getPosition());
					} else {
						// A missing application does not abort: the method logs, raises a warn
						// event tied to the current session ID, marks just this TA NOT_EXECUTABLE
						// and continues with the next TA.
						sLogger.warn("No FSC found for diag address "
						             + Integer.toString(talLine.getECUIdentifier().getDiagAddress().getOffsetAsInt())
						             + ", base variant=" + talLine.getECUIdentifier().getBaseVariant());
						PSdZArgumentException pae = new PSdZArgumentException(PSdZErrorCodes.NO_FSC_FOUND,
						                                                      new ExecutionContext(ContextCategory.TAL,
						                                                                           talLine.getECUIdentifier()));
						pae.setSessionId(eventManagerInternal.getCurrentEventID());
						eventManagerInternal.createWarnEventForException(pae);
						fscDeployTA.setStatus(ExecutionStatus.NOT_EXECUTABLE);
					}
				}
				// Checked after the edits above, so a TA just set NOT_EXECUTABLE no longer counts
				// as executable.
				if (fscDeployTA.getStatus() == ExecutionStatus.EXECUTABLE) {
					hasExecutableTransaction = true;
				}
			}
			// Example: a line with one TYPE_ACTIVATE_STORE TA and no matching application has no
			// EXECUTABLE TA left, so both the line and its FSC deploy become NOT_EXECUTABLE; a
			// second, EXECUTABLE TA in the same line would keep it.
			if (hasAtLeastOneTransaction && !hasExecutableTransaction) {
				talLine.setStatus(ExecutionStatus.NOT_EXECUTABLE);
				talLine.getFSCDeploy().setStatus(ExecutionStatus.NOT_EXECUTABLE);
			}
		}
		// cleanTAL runs once after all lines are processed, on the same instance that is returned.
		pTALApplyTo.cleanTAL();
		return pTALApplyTo;
	}

	/**
	 * Updates the FSCDeployTA for TYPE_ACTIVATE_STORE and TYPE_ACTIVATE_UPGRADE with the FSC data.
	 *
	 * @param pTALApplyTo TAL where the FSC data shall be applied to
	 * @param pSWTApplications The SWTAction which provides the FSC data
	 * @return The modified TAL (not guaranteed to be a new instance!)
	 */
	public static TAL fillFSC(final TAL pTALApplyTo, final SWTAction pSWTApplications) {
		// organize the FSC data
		for (TALLine talLine : pTALApplyTo.getTALLines()) {
			// Same skip rule as the list-based overload: empty or INACTIVE FSC deploys are left
			// alone.
			if (talLine.getFSCDeploy().getTAs().isEmpty()
			    || talLine.getFSCDeploy().getStatus() == ExecutionStatus.INACTIVE) {
				continue;
			}
			for (TA ta : talLine.getFSCDeploy().getTAs()) {
				FSCDeployTA fscDeployTA = (FSCDeployTA) ta;
				if (fscDeployTA.getStatus() != ExecutionStatus.INACTIVE &&
				    (fscDeployTA.getAction() == SWTActionType.TYPE_ACTIVATE_STORE ||
				     fscDeployTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPGRADE)) {
					// The lookup key is the line's diag address plus the TA's application ID, so
					// the same ID can resolve to different applications on different ECUs.
					SWTApplication app = pSWTApplications
					    .getSWTApplication(talLine.getECUIdentifier().getDiagAddress(), fscDeployTA.getApplicationID());
					if (app != null) {
						if (app.getFSC() != null && app.getFSCCert() != null) {
							fscDeployTA.setFSC(app.getFSC());
							fscDeployTA.setFSCCert(app.getFSCCert());
						} else {
							if (fscDeployTA.getFSC() == null || fscDeployTA.getFSC().length == 0) {
								if (app.getFSC() != null) {
									fscDeployTA.setFSC(app.getFSC());
								}
							}
							if (fscDeployTA.getFSCCert() == null || fscDeployTA.getFSCCert().length == 0) {
								if (app.getFSCCert() != null) {
									fscDeployTA.setFSCCert(app.getFSCCert());
								}
							}
						}
						fscDeployTA.setPosition(app.getPosition());
					} else {
						// Unlike the list-based overload, a missing application throws, and TAs
						// handled before it keep their changes; this overload sets no line or TA
						// status.
						throw new PSdZArgumentException(PSdZErrorCodes.NO_FSC_FOUND,
						                                new ExecutionContext(ContextCategory.TAL,
						                                                     talLine.getECUIdentifier()));
					}
				}
			}
		}
		pTALApplyTo.cleanTAL();
		return pTALApplyTo;
	}

	/**
	 * Removes FSCDeploy TAs according to the white list or the black list.
	 *
	 * @param pTALCleanFrom TAL where the unwanted TAs shall be removed
	 * @param pSWTApplicationWhiteList A white list of allowed SWTApplicationIDs (has to be supplied exclusively with the parameter <code>pSWTApplicationBlackList</code>)
	 * @param pSWTApplicationBlackList A black list of unwanted SWTApplicationIDs (has to be supplied exclusively with the parameter <code>pSWTApplicationWhiteList</code>)
	 * @return The modified TAL (not guaranteed to be a new instance!)
	 */
	public static TAL deleteSWTTransactions(final TAL pTALCleanFrom,
	                                        final List<SWTApplicationID> pSWTApplicationWhiteList,
	                                        final List<SWTApplicationID> pSWTApplicationBlackList) {
		// basic validation
		if (!((pSWTApplicationWhiteList == null) ^ (pSWTApplicationBlackList == null))) {
			// The XOR is true only when exactly one list is non-null; passing both or neither
			// throws.
			throw new PSdZArgumentException(PSdZErrorCodes.BLACK_OR_WHITELIST_HAVE_TO_BE_SUPPLIED_EXCLUSIVELY);
		}

		// Every line's FSC deploy TA list is replaced by a new list, even when nothing is removed.
		for (TALLine talLine : pTALCleanFrom.getTALLines()) {
			FSCDeploy fscd = talLine.getFSCDeploy();
			List<FSCDeployTA> newTAs = new ArrayList<>();
			for (TA ta : fscd.getTAs()) {
				FSCDeployTA fscDeployTA = (FSCDeployTA) ta;
				// Whitelist or blacklist check
				if (pSWTApplicationWhiteList != null) {
					// The whitelist keeps only listed IDs, so an empty whitelist empties every FSC
					// deploy, while an empty blacklist keeps all TAs.
					if (pSWTApplicationWhiteList.contains(fscDeployTA.getApplicationID())) {
						newTAs.add(fscDeployTA);
					}
				} else if (pSWTApplicationBlackList != null) {
					if (!pSWTApplicationBlackList.contains(fscDeployTA.getApplicationID())) {
						newTAs.add(fscDeployTA);
					}
				}
			}
			fscd.setTAs(newTAs);
		}
		return pTALCleanFrom;
	}

	/**
	 * Filtering a category within the TAL (like it is already part of the {@link TA} definition within the {@link TAL}).
	 * All filter rules will get applied to the complete {@link TACategory}, resp. all {@link TA}'s.
	 *
	 * @param pTAL
	 *            TAL to be filtered
	 * @param pTALLine
	 *            Corresponding TALline to be filtered
	 * @param pTALFilter
	 *            TAL Filter to filter the TAL
	 * @param pTACategory
	 *            Corresponding category to be filtered
	 * @param pTACategoryName
	 *            Category-Name to be filtered (like the id)
	 */
	private static void filterTACategory(TAL pTAL, TALLine pTALLine, TALFilter pTALFilter, TACategory pTACategory,
	                                     TACategories pTACategoryName) {
		// category might be empty
		if (pTACategory.isEmpty()) {
			// An empty category returns early, so it never causes the line to be removed even if
			// the filter disallows it.
			return;
		}
		boolean isAllowed = false;
		// Filter is checked against category name but SW_DEPLOY holds two instances of class within category

		if (pTACategoryName.equals(TACategories.SW_DEPLOY)) {
			// SW_DEPLOY is filtered at TA level in three passes: SWFK delete, SWFK deploy, SWFL
			// deploy. Each pass removes only TAs of its class and process class, and the line
			// stays in the TAL even if the category ends up empty.
			filterSwDeleteTAsInSwDeploy(pTALLine, pTALFilter, pTACategory, pTACategoryName);
			filterSwDeployTAsForSwfksInSwDeploy(pTALLine, pTALFilter, pTACategory, pTACategoryName);
			filterSwDeployTAsForSwflsInSwDeploy(pTALLine, pTALFilter, pTACategory, pTACategoryName);
		} else {
			// For every other category the decision is all or nothing: a category disallowed at
			// this ECU's diag address removes the entire TAL line, including its other categories.
			isAllowed =
			    pTALFilter.isAllowed(pTALLine.getECUIdentifier().getDiagAddress(), pTACategoryName, null, null);
			if (!isAllowed) {
				pTAL.removeTalLine(pTALLine);
			}
		}
	}

	/**
	 * Asks the filter whether SW deploy TAs of process class PC_SWFL are allowed at the line's
	 * diag address and, if not, removes those TAs from the category; the fresh SWDeployTA only
	 * tells the filter and filterGivenTas which TA class is meant.
	 */
	private static void filterSwDeployTAsForSwflsInSwDeploy(TALLine pTALLine, TALFilter pTALFilter,
	                                                        TACategory pTACategory, TACategories pTACategoryName) {
		Set<ProcessClass> onlySwfl = createFrom(ProcessClass.PC_SWFL);
		boolean swflDeployisAllowed =
		    pTALFilter.isAllowed(pTALLine.getECUIdentifier().getDiagAddress(), pTACategoryName, new SWDeployTA(),
		                         onlySwfl);
		if (!swflDeployisAllowed) {
			filterGivenTas(new SWDeployTA(), pTACategory, ProcessClass.PC_SWFL);
		}
	}

	/**
	 * Same check as the SWFL variant, but for deploy TAs of process class PC_SWFK.
	 */
	private static void filterSwDeployTAsForSwfksInSwDeploy(TALLine pTALLine, TALFilter pTALFilter,
	                                                        TACategory pTACategory, TACategories pTACategoryName) {
		Set<ProcessClass> onlySwfk = createFrom(ProcessClass.PC_SWFK);
		boolean swfkDeployisAllowed =
		    pTALFilter.isAllowed(pTALLine.getECUIdentifier().getDiagAddress(), pTACategoryName, new SWDeployTA(),
		                         onlySwfk);
		if (!swfkDeployisAllowed) {
			filterGivenTas(new SWDeployTA(), pTACategory, ProcessClass.PC_SWFK);
		}
	}

	/**
	 * Checks SW delete TAs of process class PC_SWFK; a refusal removes only those and leaves SW
	 * deploy TAs untouched.
	 */
	private static void filterSwDeleteTAsInSwDeploy(TALLine pTALLine, TALFilter pTALFilter,
	                                                       TACategory pTACategory, TACategories pTACategoryName) {
		Set<ProcessClass> onlySwfk = createFrom(ProcessClass.PC_SWFK);
		boolean swfkDeleteisAllowed =
		    pTALFilter.isAllowed(pTALLine.getECUIdentifier().getDiagAddress(), pTACategoryName, new SWDeleteTA(),
		                         onlySwfk);
		if (!swfkDeleteisAllowed) {
			filterGivenTas(new SWDeleteTA(), pTACategory, ProcessClass.PC_SWFK);
		}
	}

	/**
	 * pTA serves only as a class marker. A TA is kept when its runtime class differs from pTA's or
	 * its SGBMID's process class differs from pProcessClass. Example: SWDeployTA/PC_SWFL,
	 * SWDeployTA/PC_SWFK and SWDeleteTA/PC_SWFK, filtered with SWDeployTA and PC_SWFK, keeps the
	 * first and third.
	 */
	private static void filterGivenTas(TA pTA, TACategory pTACategoryToBeFiltered, ProcessClass pProcessClass) {
		List<TA> toBeIncluded = new ArrayList<TA>();
		List<TA> tas = pTACategoryToBeFiltered.getTAs();

		for (TA currentTA : tas) {
			// getClass equality, not instanceof, so a subclass of pTA's class counts as a
			// different class and is kept.
			if (!currentTA.getClass().equals(pTA.getClass())) {
				toBeIncluded.add(currentTA);
				continue;
			}
			if (!currentTA.getSGBMID().getProcessClass().equals(pProcessClass)) {
				toBeIncluded.add(currentTA);
			}
			
		}

		// The category's TA list is replaced with the kept TAs in their original order.
		pTACategoryToBeFiltered.setTAs(toBeIncluded);

	}
	
	
	/**
	 * Builds a mutable HashSet of the given process classes; duplicates collapse and no arguments
	 * give an empty set.
	 */
	private static Set<ProcessClass> createFrom(ProcessClass ...processClasses) {
		Set<ProcessClass> toBeReturned = new HashSet<>();
		toBeReturned.addAll(Arrays.asList(processClasses));
		return toBeReturned;
	}

	/**
	 * Filters a fully populated {@link TAL} according to the rules of the given {@link TALFilter}.
	 *
	 * @param pTAL
	 *            TAL, which will be filtered according the rules of {@link TALFilter}
	 * @param pTALFilter
	 *            {@link TALFilter} to filter the complete {@link TAL}
	 * @return Filtered {@link TAL}, which will obey the rules of {@link TALFilter}
	 * @see TALFilter
	 */
	public static TAL filterTAL(TAL pTAL, TALFilter pTALFilter) {
		// Both XML dumps are built even when trace logging is off, since the strings are
		// concatenated before trace is called.
		sLogger.trace("input TAL of filterTAL:\n" + pTAL.getAsXML());
		sLogger.trace("input TAL-Filter of filterTAL:\n" + pTALFilter.getAsXML());
		// Make the copy of the tal lines here, because we do remove entire tal lines in filterTACategory
		ArrayList<TALLine> talLines = new ArrayList<>(pTAL.getTALLines());

		// Each line is run through thirteen category checks in a fixed order, with the TA-level
		// SW_DEPLOY filtering between BL_FLASH and CD_DEPLOY.
		for (TALLine talLine : talLines) {
			filterTACategory(pTAL, talLine, pTALFilter, talLine.getIDBackup(), TACategories.ID_BACKUP);
			filterTACategory(pTAL, talLine, pTALFilter, talLine.getFSCBackup(), TACategories.FSC_BACKUP);
			filterTACategory(pTAL, talLine, pTALFilter, talLine.getHWInstall(), TACategories.HW_INSTALL);
			filterTACategory(pTAL, talLine, pTALFilter, talLine.getHWDeinstall(), TACategories.HW_DEINSTALL);
			filterTACategory(pTAL, talLine, pTALFilter, talLine.getBLFlash(), TACategories.BL_FLASH);
			filterTACategory(pTAL, talLine, pTALFilter, talLine.getSWDeploy(), TACategories.SW_DEPLOY);
			filterTACategory(pTAL, talLine, pTALFilter, talLine.getCDDeploy(), TACategories.CD_DEPLOY);
			filterTACategory(pTAL, talLine, pTALFilter, talLine.getFSCDeploy(), TACategories.FSC_DEPLOY);
			filterTACategory(pTAL, talLine, pTALFilter, talLine.getIDRestore(), TACategories.ID_RESTORE);
			filterTACategory(pTAL, talLine, pTALFilter, talLine.getIDDelete(), TACategories.ID_DELETE);
			filterTACategory(pTAL, talLine, pTALFilter, talLine.getIBADeploy(), TACategories.IBA_DEPLOY);
			filterTACategory(pTAL, talLine, pTALFilter, talLine.getHDDUpdate(), TACategories.HDD_UPDATE);
			filterTACategory(pTAL, talLine, pTALFilter, talLine.getGatewayTableDeploy(),
			                 TACategories.GATEWAY_TABLE_DEPLOY);
		}
		// cleanTAL runs once after all lines, so it follows every line removal and every TA-level
		// removal from SW_DEPLOY.
		pTAL.cleanTAL();
		sLogger.trace("output TAL of filterTAL:\n" + pTAL.getAsXML());
		return pTAL;
	}

	/**
	 * For the {@link ECU}s of pSVTIst whose programming dependencies are not valid, this method
	 * adjusts the TAL filter such that bootloader update, SW deploy and IBA deploy of the ECU
	 * are set depending on the comparison with the provided pSVTSoll.
	 *
	 * @param pSVTIst
	 *            state of the car
	 * @param pSVTSoll
	 *            intended state of the car
	 * @param pFilter
	 *            the filter being adjusted
	 */
	public static void adjustFilterForProgrammingDependenciesThatReturnedFailed(@Nonnull SVT pSVTIst,
	                                                                            @Nullable SVT pSVTSoll,
	                                                                            @Nonnull TALFilter pFilter) {
		// A null pSVTIst is tolerated and leaves the filter unchanged; ECUs without an SVK are
		// skipped.
		if (Objects.nonNull(pSVTIst)) {
			for (ECU ecu : pSVTIst.getECUs()) {
				StandardSVK svk = ecu.getSVK();
				if (Objects.nonNull(svk)) {
					// The TAL filter is only adjusted if the programming dependencies are not valid
					if (!svk.hasValidProgDeps()) {
						adjustFilterForProgrammingDependenciesForOneEcu(ecu, pFilter, pSVTIst, pSVTSoll);
					}
				}
			}
		}
	}

	private static void adjustFilterForProgrammingDependenciesForOneEcu(ECU pECU, TALFilter pFilter, SVT svtIst,
	                                                                    SVT svtSoll) {
		if (Objects.nonNull(pECU)) {
			// The identifier supplies the diag address that all filter options for this ECU are
			// written under.
			ECUIdentifier ecuid = pECU.getPrimaryKey();
			sLogger.info("Considering adjusting TAL filter for ECU " + ecuid.getBaseVariant() + ", diag: "
			             + ecuid.getDiagAddress() + " which has a ProgrammingDependencies value of " + pECU.getSVK().getProgDepChecked());

			// The SGBMID lists default to empty, so an ECU missing from either SVT, or a null
			// pSVTSoll, compares as having no SGBMIDs. Example: a null pSVTSoll and a PC_SWFL
			// entry in the current SVT give unequal sets.
			List<SGBMID> sgbmIdsFromIst = new ArrayList<>();
			// The ECU is looked up again in svtIst by its primary diag address offset rather than
			// used directly.
			ECU ecuFromIst = svtIst.getEcu(pECU.getPrimaryDiagAddress().getOffsetAsInt());
			if (Objects.nonNull(ecuFromIst)) {
				sgbmIdsFromIst = ecuFromIst.getSVK().getSGBMIDs();
			}

			List<SGBMID> sgbmIdsFromSoll = new ArrayList<>();
			if (Objects.nonNull(svtSoll)) {
				ECU ecuFromSoll = svtSoll.getEcu(pECU.getPrimaryDiagAddress().getOffsetAsInt());
				if (Objects.nonNull(ecuFromSoll)) {
					sgbmIdsFromSoll = ecuFromSoll.getSVK().getSGBMIDs();
				}
			}
			// Converting to sets drops duplicates and order, so the later comparison ignores both.
			Set<SGBMID> sgbmIdsFromIstAsSet = new HashSet<>(sgbmIdsFromIst);
			Set<SGBMID> sgbmIdsFromSollAsSet = new HashSet<>(sgbmIdsFromSoll);
			// A missing detail info is handled like an ISO 14229 ECU and gets all three categories
			// adjusted.
			if (Objects.isNull(pECU.getDetailInfo()) || pECU.getDetailInfo().isISO14229Enabled()) {
				sLogger.info("Will adjust TALFilter as both bootloader updates and SWDeploys are allowed");

				// The flag starts true and is cleared once a call reports a sent event, so at most
				// one warn event is fired per ECU across the three categories.
				boolean sendWarnEvent = true;
				DiagAddress[] diagAddresses = { ecuid.getDiagAddress() };
				TACategories[] taCategoriesToBeGenerated =
				    { TACategories.BL_FLASH, TACategories.SW_DEPLOY, TACategories.IBA_DEPLOY };
				for (TACategories taCat : taCategoriesToBeGenerated) {
					if (setTalFilterOptionsForProgrammingDependencies(pFilter, diagAddresses, taCat, sgbmIdsFromIstAsSet,
					                                                  sgbmIdsFromSollAsSet, sendWarnEvent, pECU)) {
						sendWarnEvent = false;
					}
				}
			} else {
				// Otherwise only SW_DEPLOY is adjusted, with the warn flag passed as true.
				sLogger.info("Will adjust TALFilter only for SWDeploys as we have an KWP2000-ECU");

				DiagAddress[] diagAddresses = { ecuid.getDiagAddress() };
				setTalFilterOptionsForProgrammingDependencies(pFilter, diagAddresses, TACategories.SW_DEPLOY,
				                                              sgbmIdsFromIstAsSet, sgbmIdsFromSollAsSet, true, pECU);
			}
		}
	}

	/**
	 * Returns whether a warn event was fired. Only pDiagAddresses[0] is queried, while new options
	 * are written for all given addresses.
	 */
	private static boolean setTalFilterOptionsForProgrammingDependencies(TALFilter pFilter,
	                                                                     DiagAddress[] pDiagAddresses,
	                                                                     TACategories pTaCategory,
	                                                                     Set<SGBMID> pSgbmIdFromIst,
	                                                                     Set<SGBMID> pSgbmIdsFromSoll,
	                                                                     boolean pSendWarnEvent, ECU pECU) {
		boolean warnEventSent = false;

		// Only SGBMIDs of these ten process classes take part in the comparison of current and
		// target state.
		Set<ProcessClass> relevantProcessClasses = new HashSet<>();
		relevantProcessClasses.add(ProcessClass.PC_SWFL);
		relevantProcessClasses.add(ProcessClass.PC_SWFK);
		relevantProcessClasses.add(ProcessClass.PC_SWFF);
		relevantProcessClasses.add(ProcessClass.PC_ENTD);
		relevantProcessClasses.add(ProcessClass.PC_NAVD);
		relevantProcessClasses.add(ProcessClass.PC_IBAD);
		relevantProcessClasses.add(ProcessClass.PC_BTLD);
		relevantProcessClasses.add(ProcessClass.PC_BLUP);
		relevantProcessClasses.add(ProcessClass.PC_FLUP);
		relevantProcessClasses.add(ProcessClass.PC_FLSL);

		// TACategories.SW_DEPLOY includes deploy of both, swfks and swfls, and swfks also include a deletion.
		// So the filter for the corresponding TAs of SW_DEPLOY is checked and adjusted separately.
		
		if (!pFilter.mustBeGenerated(pDiagAddresses[0], pTaCategory, null, null)) {
			if (pFilter.isAllowed(pDiagAddresses[0], pTaCategory, null, null)) {
				// Equal relevant SGBMIDs lead to forced treatment with MUST_BE_TREATED; differing
				// ones lead to the else branch further down.
				if (checkEquality(pSgbmIdFromIst, pSgbmIdsFromSoll, relevantProcessClasses)) {
					if (pTaCategory.equals(TACategories.SW_DEPLOY)) {
						// The six checks below each read the filter as changed by the checks
						// before them, so their order affects the result. The category entry is
						// always written as MUST_BE_TREATED for PC_SWFK, and the TA-level option
						// decides whether deploy or delete TAs of that class are excluded or
						// forced.
						HashSet<ProcessClass> swfkSet = new HashSet<>();
						Collections.addAll(swfkSet, ProcessClass.PC_SWFK);
						// A disallowed SWFK deploy stays excluded through a MUST_NOT_BE_TREATED TA
						// option, while the category itself is set to MUST_BE_TREATED for PC_SWFK.
						if (!pFilter.isAllowed(pDiagAddresses[0], pTaCategory, new SWDeployTA(), swfkSet)) {
							FilterOptionForTA taFilterOptionDeployTa = new FilterOptionForTA(new SWDeployTA(),
							                                                                 createFrom(ProcessClass.PC_SWFK),
							                                                                 ActionValues.MUST_NOT_BE_TREATED);
							pFilter.defineFilterForSelectedECUsRetainingNonconflictingTAFilters(pDiagAddresses,
							                                                                    Arrays.asList(new FilterOptionsForTACategories(pTaCategory, swfkSet,
							                                                                                                                   ActionValues.MUST_BE_TREATED,
							                                                                                                                   Arrays.asList(taFilterOptionDeployTa))));
						}
						// If the filter now requires SWFK deploy TAs, the TA option is written as
						// MUST_BE_TREATED.
						if (pFilter.mustBeGenerated(pDiagAddresses[0], pTaCategory, new SWDeployTA(), swfkSet)) {
							FilterOptionForTA taFilterOptionDeployTa = new FilterOptionForTA(new SWDeployTA(),
							                                                                 createFrom(ProcessClass.PC_SWFK),
							                                                                 ActionValues.MUST_BE_TREATED);
							pFilter.defineFilterForSelectedECUsRetainingNonconflictingTAFilters(pDiagAddresses,
							                                                                    Arrays.asList(new FilterOptionsForTACategories(pTaCategory, swfkSet,
							                                                                                                                   ActionValues.MUST_BE_TREATED,
							                                                                                                                   Arrays.asList(taFilterOptionDeployTa))));
						}
						// The same two checks follow for SWFK delete TAs.
						if (!pFilter.isAllowed(pDiagAddresses[0], pTaCategory, new SWDeleteTA(), swfkSet)) {
							FilterOptionForTA taFilterOptionDeletTa = new FilterOptionForTA(new SWDeleteTA(),
							                                                                createFrom(ProcessClass.PC_SWFK),
							                                                                ActionValues.MUST_NOT_BE_TREATED);
							pFilter.defineFilterForSelectedECUsRetainingNonconflictingTAFilters(pDiagAddresses,
							                                                                    Arrays.asList(new FilterOptionsForTACategories(pTaCategory, swfkSet,
							                                                                                                                   ActionValues.MUST_BE_TREATED,
							                                                                                                                   Arrays.asList(taFilterOptionDeletTa))));
						}
						if (pFilter.mustBeGenerated(pDiagAddresses[0], pTaCategory, new SWDeleteTA(), swfkSet)) {
							FilterOptionForTA taFilterOptionDeletTa = new FilterOptionForTA(new SWDeleteTA(),
							                                                                createFrom(ProcessClass.PC_SWFK),
							                                                                ActionValues.MUST_BE_TREATED);
							pFilter.defineFilterForSelectedECUsRetainingNonconflictingTAFilters(pDiagAddresses,
							                                                                    Arrays.asList(new FilterOptionsForTACategories(pTaCategory, swfkSet,
							                                                                                                                   ActionValues.MUST_BE_TREATED,
							                                                                                                                   Arrays.asList(taFilterOptionDeletTa))));
						}
						// Any SWFK delete or deploy still allowed at this point is forced with
						// MUST_BE_TREATED.
						if (pFilter.isAllowed(pDiagAddresses[0], pTaCategory, new SWDeleteTA(), swfkSet)) {
							FilterOptionForTA taFilterOptionDeletTa = new FilterOptionForTA(new SWDeleteTA(),
							                                                                createFrom(ProcessClass.PC_SWFK),
							                                                                ActionValues.MUST_BE_TREATED);
							pFilter.defineFilterForSelectedECUsRetainingNonconflictingTAFilters(pDiagAddresses,
							                                                                    Arrays.asList(new FilterOptionsForTACategories(pTaCategory, swfkSet,
							                                                                                                                   ActionValues.MUST_BE_TREATED,
							                                                                                                                   Arrays.asList(taFilterOptionDeletTa))));
						}
						if (pFilter.isAllowed(pDiagAddresses[0], pTaCategory, new SWDeployTA(), swfkSet)) {
							FilterOptionForTA taFilterOptionDeployTa = new FilterOptionForTA(new SWDeployTA(),
							                                                                 createFrom(ProcessClass.PC_SWFK),
							                                                                 ActionValues.MUST_BE_TREATED);
							pFilter.defineFilterForSelectedECUsRetainingNonconflictingTAFilters(pDiagAddresses,
							                                                                    Arrays.asList(new FilterOptionsForTACategories(pTaCategory, swfkSet,
							                                                                                                                   ActionValues.MUST_BE_TREATED,
							                                                                                                                   Arrays.asList(taFilterOptionDeployTa))));
						}
						// For SW_DEPLOY no warn event is sent, so the caller keeps its warn flag
						// for the next category.
						return warnEventSent;
					} else {
						// Only the first eligible category of an ECU other than SW_DEPLOY fires
						// the event, as the caller passes false after one call reports true.
						if (pSendWarnEvent) {
							sLogger.trace("Automatically generating TAs blFlash, swDeploy and cdDeploy");
							GeneratedTALChecker.fireEventProgrammingActionsForEcusWithProgrammingDependenciesChecked(pECU.getBaseVariant(),
							                                                                                         pECU.getPrimaryDiagAddress());
							warnEventSent = true;
						}

						// The category is forced for all given addresses without process class or
						// TA options, using defineFilterForSelectedECUs rather than the variant
						// that retains non-conflicting TA filters.
						pFilter.defineFilterForSelectedECUs(pDiagAddresses,
						                                    Arrays.asList(new FilterOptionsForTACategories(pTaCategory, null,
						                                                                                   ActionValues.MUST_BE_TREATED, null)));
					}
				} else {
					// Differing SGBMIDs: if SWFL deploy is refused for SW_DEPLOY, the category is
					// forced for PC_SWFL while SWFL deploy TAs stay excluded; otherwise the
					// category is only allowed.
					HashSet<ProcessClass> swflSet = new HashSet<>();
					Collections.addAll(swflSet, ProcessClass.PC_SWFL);
					if (pTaCategory.equals(TACategories.SW_DEPLOY)
					    && !pFilter.isAllowed(pDiagAddresses[0], pTaCategory, new SWDeployTA(), swflSet)) {
						FilterOptionForTA taFilterOptionDeployTa = new FilterOptionForTA(new SWDeployTA(),
						                                                                 createFrom(ProcessClass.PC_SWFL),
						                                                                 ActionValues.MUST_NOT_BE_TREATED);
						pFilter.defineFilterForSelectedECUsRetainingNonconflictingTAFilters(pDiagAddresses,
						                                                                    Arrays.asList(new FilterOptionsForTACategories(pTaCategory, swflSet,
						                                                                                                                   ActionValues.MUST_BE_TREATED,
						                                                                                                                   Arrays.asList(taFilterOptionDeployTa))));
					} else {
						// Example: BL_FLASH with one PC_BTLD SGBMID in the current state and an
						// empty target set ends here as ALLOWED_TO_BE_TREATED.
						pFilter.defineFilterForSelectedECUs(pDiagAddresses,
						                                    Arrays.asList(new FilterOptionsForTACategories(pTaCategory, null,
						                                                                                   ActionValues.ALLOWED_TO_BE_TREATED, null)));
					}
				}
			}
		}
		return warnEventSent;
	}

	/**
	 * Reduces both sets to SGBMIDs whose process class is in relevantProcessClasses and compares
	 * the rest with Set.equals. Example: current {PC_SWFL a, x} and target {PC_SWFL a}, where x
	 * has a process class outside the set, gives true; two empty inputs also give true.
	 */
	@VisibleForTesting
	static boolean checkEquality(Set<SGBMID> sgbmIdsFromIstAsSet, Set<SGBMID> sgbmIdsFromSollAsSet,
	                             Set<ProcessClass> relevantProcessClasses) {
		Set<SGBMID> relevantSgbmIdsFromIstAsSet = new HashSet<>();
		Set<SGBMID> relevantSgbmIdsFromSollAsSet = new HashSet<>();
		for (SGBMID idFromIst : sgbmIdsFromIstAsSet) {
			if (relevantProcessClasses.contains(idFromIst.getProcessClass())) {
				relevantSgbmIdsFromIstAsSet.add(idFromIst);
			}
		}
		for (SGBMID idFromSoll : sgbmIdsFromSollAsSet) {
			if (relevantProcessClasses.contains(idFromSoll.getProcessClass())) {
				relevantSgbmIdsFromSollAsSet.add(idFromSoll);
			}
		}
		if (relevantSgbmIdsFromIstAsSet.equals(relevantSgbmIdsFromSollAsSet)) {
			return true;
		}
		return false;
	}

	/**
	 * Disable TALLines of categories {@link TACategories#DISABLE_ON_NOTEXEC_BLFLASH} if
	 * the {@link ECUIdentifier} of a {@link TALLine} has a bl-Update
	 * which is not executable.
	 *
	 */
	public static void disableTALLinesIfBLFlashNotExecutable(TAL pTAL, ECUIdentifier pPiaMaster) {
		// Only lines of category BL_FLASH trigger anything, and the event manager fires one warn
		// event per failing line.
		final EventManagerInternal eventManager = Registry.getInstance().get(EventManagerInternal.class);
		for (TALLine talLine : pTAL.getTALLines()) {
			if (talLine.getTACategories() == TACategories.BL_FLASH) {
				// A BL flash fails if the line is not executable, its BL flash status is not
				// executable, or any of its TAs is not EXECUTABLE.
				if (talLine.getStatus().isNotExecutable() || talLine.getBLFlash().getStatus().isNotExecutable()
				    || !allTAsExecutable(talLine.getBLFlash().getTAs())) {
					PSdZCode code =
					    PSdZEventCodes.TAL_LINES__FOR_ECU__WERE_SET_TO_NOTEXECUTABLE_BECAUSE_A_NECESSARY_BL_UPDATE_IS_NOTEXECUTABLE;
					ECUIdentifier current = talLine.getECUIdentifier();
					// Lines of this ECU in DISABLE_ON_NOTEXEC_BLFLASH are disabled first, then the
					// same set for pPiaMaster when it shares the diag address, and only then is
					// the warn event fired.
					disableTALLines(pTAL, current, TACategories.DISABLE_ON_NOTEXEC_BLFLASH, code);
					// Lines are looked up by full ECU identifier, so the PIA master's lines are
					// handled separately when only its diag address matches.
					if (pPiaMaster != null && current.getDiagAddress().equals(pPiaMaster.getDiagAddress())) {
						// ensure that the piaMaster is also disabled
						disableTALLines(pTAL, pPiaMaster, TACategories.DISABLE_ON_NOTEXEC_BLFLASH,
						                code);
					}
					eventManager.firePSdZEvent(
					                           new PSdZWarnEvent(FilterAndTALModifier.class,
					                                             code,
					                                             TACategories.DISABLE_ON_NOTEXEC_BLFLASH,
					                                             talLine.getECUIdentifier()));

				}
			}
		}
	}

	public static TALFilter disableIdBackupIdRestoreAndIdDelete(@Nonnull TALFilter pTALFilter) {
		// Works on a copy made by TALFilter's copy constructor and always returns that copy; this
		// method does not write to pTALFilter.
		TALFilter talFilter = new TALFilter(pTALFilter);

		// A null diag address queries the filter without naming an ECU; if none of the three
		// categories is allowed, the copy is returned without new options.
		if (pTALFilter.isAllowed(null, TACategories.ID_BACKUP, null, null) ||
		    pTALFilter.isAllowed(null, TACategories.ID_RESTORE, null, null) ||
		    pTALFilter.isAllowed(null, TACategories.ID_DELETE, null, null)) {
			FilterOptionsForTACategories filterOptionsForTACategoriesIdBackup =
			    new FilterOptionsForTACategories(TACategories.ID_BACKUP, null, ActionValues.MUST_NOT_BE_TREATED, null);
			FilterOptionsForTACategories filterOptionsForTACategoriesIdRestore =
			    new FilterOptionsForTACategories(TACategories.ID_RESTORE, null, ActionValues.MUST_NOT_BE_TREATED, null);
			FilterOptionsForTACategories filterOptionsForTACategoriesIdDelete =
			    new FilterOptionsForTACategories(TACategories.ID_DELETE, null, ActionValues.MUST_NOT_BE_TREATED, null);
			List<FilterOptionsForTACategories> options = new ArrayList<>();
			options.add(filterOptionsForTACategoriesIdBackup);
			options.add(filterOptionsForTACategoriesIdRestore);
			options.add(filterOptionsForTACategoriesIdDelete);

			// All three categories are set to MUST_NOT_BE_TREATED for every ECU in a single call.
			talFilter.defineFilterForAllECUs(options);
		}
		return talFilter;
	}

	/**
	 * An empty list counts as executable; any status other than EXECUTABLE, INACTIVE included,
	 * makes the result false.
	 */
	private static boolean allTAsExecutable(List<TA> pTAs) {
		return !pTAs.stream().anyMatch(ta -> ta.getStatus() != ExecutionStatus.EXECUTABLE);
	}

	private static void disableTALLines(TAL pTAL, ECUIdentifier pECEcuIdentifier, Set<TACategories> pTaCategories,
	                                    PSdZCode pCode) {
		// Each matching line is first set not executable and then handed to TALGeneratorHelper
		// with the event code; lines of other categories are left as they are.
		List<TALLine> linesByECU = pTAL.getLinesByECU(pECEcuIdentifier);
		for (TALLine line : linesByECU) {
			if (pTaCategories.contains(line.getTACategories())) {
				line.setToNotExecutable();
				TALGeneratorHelper.handlePossibleDisabledTalLine(pTAL, line, false,
				                                                 pCode);
			}
		}
	}
}
