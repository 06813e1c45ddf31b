package com.torvatec.psdz.api.data.swt;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.registry.Registry;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.w3c.dom.Element;

/**
 * SWT status of a vehicle: the SWT ECUs that answered, with their applications, and the ECUs that
 * did not respond to the status request.
 */
public class SWTAction {
	/**
	 * Both lists are final and parseXML refills them in place. Lists obtained from the getters
	 * stay valid and show the new content.
	 */
	private final List<SWTECU> mSWTECUs = new ArrayList<>();
	private final List<ECUIdentifier> mNonRespondedECUs = new ArrayList<>();

	/**
	 * The list itself is returned, in the order the ECUs were added.
	 */
	public List<SWTECU> getSWTECUs() {
		return mSWTECUs;
	}

	public void addSWTECU(@Nonnull SWTECU pSWTECU) {
		Precondition.notNull(pSWTECU, "pSWTECU");
		mSWTECUs.add(pSWTECU);
	}

	public List<ECUIdentifier> getNonRespondedECUs() {
		return mNonRespondedECUs;
	}

	public void addNonRespondedECU(@Nonnull ECUIdentifier pECUIdentifier) {
		Precondition.notNull(pECUIdentifier, "pECUIdentifier");
		mNonRespondedECUs.add(pECUIdentifier);
	}

	/**
	 * Returns the application with this ID of the first SWT ECU at this diagnostic address, or
	 * null when that ECU or application is not known.
	 */
	public SWTApplication getSWTApplication(@Nullable DiagAddress pDiagAddress, @Nullable SWTApplicationID pSWID) {
		for (SWTECU swtecu : mSWTECUs) {
			// ECUs without an identifier are skipped rather than dereferenced.
			if (swtecu.getECUIdentifier() != null && swtecu.getECUIdentifier().getDiagAddress().equals(pDiagAddress)) {
				for (SWTApplication swtApp : swtecu.getSWTApplications()) {
					if (swtApp.getSWTApplicationID().equals(pSWID)) {
						return swtApp;
					}
				}
				// Only the first ECU at the address is searched. Later ECUs with the same address
				// are never reached.
				return null;
			}
		}
		return null;
	}

	/**
	 * Replaces the content of this object with the SWTAction read from the element by the
	 * registered SWTActionParser.
	 */
	public void parseXML(@Nonnull Element pElement) {
		Precondition.notNull(pElement, "pElement");
		SWTActionParser parser = Registry.getInstance().get(SWTActionParser.class);
		SWTAction parsed = parser.parse(pElement);
		// The lists are cleared only after parsing returned, so a parse that throws leaves the
		// current content untouched.
		mSWTECUs.clear();
		mSWTECUs.addAll(parsed.getSWTECUs());
		mNonRespondedECUs.clear();
		mNonRespondedECUs.addAll(parsed.getNonRespondedECUs());
	}
}
