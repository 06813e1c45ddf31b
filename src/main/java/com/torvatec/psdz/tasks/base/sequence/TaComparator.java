package com.torvatec.psdz.tasks.base.sequence;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.swt.StatusLesenResult;
import com.torvatec.psdz.api.data.tal.FSCBackupTA;
import com.torvatec.psdz.api.data.tal.FSCDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;

import java.util.Comparator;

/**
 * The execution order of the TAs of one TAL line. FSC TAs are ordered by application: with an SWT
 * status of the ECU, applications the ECU already reports come first, in the order it reports them;
 * then by application number and upgrade index, so a base application comes before its upgrades.
 * Other TAs are ordered by SGBMID (process class, ID, version); TAs without one come last.
 */
public class TaComparator implements Comparator<TA> {

	private final StatusLesenResult mStatus;

	/**
	 * @param pStatus the SWT status of the ECU, or null
	 */
	public TaComparator(StatusLesenResult pStatus) {
		mStatus = pStatus;
	}

	@Override
	public int compare(TA pFirst, TA pSecond) {
		SWTApplicationID firstApplication = getApplicationID(pFirst);
		SWTApplicationID secondApplication = getApplicationID(pSecond);
		// Application order applies only when both TAs are FSC TAs. On a tie the SGBMID decides.
		if (firstApplication != null && secondApplication != null) {
			// Unreported applications all get Integer.MAX_VALUE, so they tie here and fall to the
			// application number.
			int result = Integer.compare(getStatusIndex(firstApplication), getStatusIndex(secondApplication));
			if (result == 0) {
				result = Integer.compare(firstApplication.getApplicationNumber(), secondApplication.getApplicationNumber());
			}
			if (result == 0) {
				// For example, application 5 with upgrade index 0 comes before application 5 with
				// upgrade index 2.
				result = Integer.compare(firstApplication.getUpgradeIndex(), secondApplication.getUpgradeIndex());
			}
			if (result != 0) {
				return result;
			}
		}
		SGBMID first = pFirst.getSGBMID();
		SGBMID second = pSecond.getSGBMID();
		if (first == null || second == null) {
			// TAs without an SGBMID sort after those with one. Two of them compare as equal.
			return first == second ? 0 : (first == null ? 1 : -1);
		}
		return first.compareTo(second);
	}

	private static SWTApplicationID getApplicationID(TA pTA) {
		if (pTA instanceof FSCDeployTA) {
			return ((FSCDeployTA) pTA).getApplicationID();
		}
		if (pTA instanceof FSCBackupTA) {
			return ((FSCBackupTA) pTA).getApplicationID();
		}
		return null;
	}

	/**
	 * @return the place of the application in the ECU's status, or after all places if the ECU does
	 *         not report it
	 */
	private int getStatusIndex(SWTApplicationID pApplication) {
		if (mStatus != null) {
			for (int i = 0; i < mStatus.getSWIDStatusses().size(); i++) {
				// Only the application number is matched; the upgrade index of the reported status
				// is not compared.
				if (mStatus.getSWIDStatusses().get(i).getSWID().getApplicationNumber() == pApplication
						.getApplicationNumber()) {
					return i;
				}
			}
		}
		return Integer.MAX_VALUE;
	}
}
