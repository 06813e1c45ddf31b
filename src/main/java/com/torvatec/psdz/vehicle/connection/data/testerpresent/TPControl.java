/*
 * Describes how tester-present messages are controlled across logical links: a flag to disable all
 * links, lists of links to disable and to enable, and optional communication parameters. The lists
 * are copied on construction and on every read, so the lists cannot change this object. String
 * helpers render the links and the CP parameter structure for logging. Equality covers only the
 * flag and the two lists.
 */
package com.torvatec.psdz.vehicle.connection.data.testerpresent;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;

import com.torvatec.psdz.common.base.Precondition;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

@Immutable
public final class TPControl {
	/**
	 * Shared value meaning no control applies: nothing is disabled, no links are listed and there
	 * are no communication parameters, so getCommunicationParameters returns null for it.
	 */
	public static final TPControl TPCONTROL_NOT_AVAILABLE = new TPControl(false, new ArrayList<>(), new ArrayList<>(), null);
	private final boolean mDisableAll;
	private final List<TPLink> mDisableLinks;
	private final List<TPLink> mEnableLinks;
	private final MCDRequestParameter mCommunicationParameters;

	public TPControl(boolean pDisableAll, @Nonnull List<TPLink> pDisableLinks, @Nonnull List<TPLink> pEnableLinks,
		@Nullable MCDRequestParameter pCommunicationParameters) {
		Precondition.notNull(pDisableLinks, "pDisableLinks");
		Precondition.notNull(pEnableLinks, "pEnableLinks");
		Precondition.notNull(pEnableLinks, "pEnableLinks");
		mDisableAll = pDisableAll;
		// Copies keep later changes to the caller's lists from reaching this object.
		mDisableLinks = new ArrayList<>(pDisableLinks);
		mEnableLinks = new ArrayList<>(pEnableLinks);
		mCommunicationParameters = pCommunicationParameters;
	}

	public boolean isDisableAll() {
		return mDisableAll;
	}

	public List<TPLink> getDisableLinks() {
		return new ArrayList<>(mDisableLinks);
	}

	public List<TPLink> getEnableLinks() {
		return new ArrayList<>(mEnableLinks);
	}

	public String getCommunicationParameters() {
		// Null communication parameters give null here; otherwise the CP structure is flattened
		// into key=value text, which can throw the exceptions documented on the helper.
		return mCommunicationParameters != null
			? createLoggingFromGivenCommunicationParameters(mCommunicationParameters) : null;
	}

	public String getDisableLinksAsString() {
		return convertTPLinkListToString(mDisableLinks);
	}

	public String getEnableLinksAsString() {
		return convertTPLinkListToString(mEnableLinks);
	}

	private static String convertTPLinkListToString(List<TPLink> pTPLinks) {
		String tpLinksAsString = "";
		for (int i = 0; i < pTPLinks.size(); i++) {
			TPLink tpLink = pTPLinks.get(i);
			// Each link renders as "name on bus", joined by commas: two links give "[ L1 on B1, L2
			// on B2 ]", and an empty list gives "[  ]".
			tpLinksAsString += tpLink.getLogicalLinkName() + " on " + tpLink.getBusName();
			if (i != pTPLinks.size() - 1) {
				tpLinksAsString += ", ";
			}
		}
		return "[ " + tpLinksAsString + " ]";
	}

	public boolean isStopOfAllLinksNeeded() {
		// True only for a plain disable-all with both link lists empty; a disable-all flag
		// combined with any listed link does not count.
		return this.mDisableAll && this.mDisableLinks.isEmpty() && this.mEnableLinks.isEmpty();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false. The communication
		// parameters are left out, which keeps this consistent with equals.
		result = prime * result + (mDisableAll ? 1231 : 1237);
		result = prime * result + (mDisableLinks == null ? 0 : mDisableLinks.hashCode());
		result = prime * result + (mEnableLinks == null ? 0 : mEnableLinks.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TPControl other = (TPControl) obj;
		if (mDisableAll != other.mDisableAll) {
			return false;
		}
		if (mDisableLinks == null) {
			if (other.mDisableLinks != null) {
				return false;
			}
		} else if (!mDisableLinks.equals(other.mDisableLinks)) {
			return false;
		}
		if (mEnableLinks == null) {
			if (other.mEnableLinks != null) {
				return false;
			}
		} else if (!mEnableLinks.equals(other.mEnableLinks)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "TPControl [mDisableAll=" + mDisableAll + ", mDisableLinks=" + mDisableLinks + ", mEnableLinks=" + mEnableLinks
			+ "]";
	}

	/**
	 * Creates the string for logging from the given communication parameters.
	 * 
	 * @param pCommunicationParameters, the communication parameters for creating the string.
	 * @return the generated string for logging.
	 * @throws IllegalArgumentException if the input parameter name doesn't fit to "CP".
	 * @throws IllegalStateException if something goes wrong during the transformation.
	 */
	static String createLoggingFromGivenCommunicationParameters(@Nonnull MCDRequestParameter pCommunicationParameters)
		throws IllegalArgumentException, IllegalStateException {
		Precondition.notNull(pCommunicationParameters, "pCommunicationParameters");
		try {
			// The short-name check runs first, so a parameter other than CP is rejected before any
			// children are read. An MCDException while reading the name is also reported as
			// IllegalArgumentException.
			if (!"CP".equals(pCommunicationParameters.getShortName())) {
				throw new IllegalArgumentException("Method accepts only CP as input parameter!");
			}
		} catch (MCDException mcdException) {
			throw new IllegalArgumentException("Something went wrong: " + mcdException.getMessage());
		}
		String result = "";
		try {
			MCDRequestParameters parameters = pCommunicationParameters.getParameters();
			for (int counter = 0; counter < parameters.getCount(); counter++) {
				MCDRequestParameter currentMcdRequestParameter = parameters.getItemByIndex(counter);
				MCDRequestParameters currentRequestParameters = currentMcdRequestParameter.getParameters();
				// Each child of CP is a structure holding a CPK key and a CPV value; two children
				// produce "k1=v1, k2=v2", and no children produce an empty string.
				MCDRequestParameter cpKey = currentRequestParameters.getItemByName("CPK");
				MCDRequestParameter cpValue = currentRequestParameters.getItemByName("CPV");
				if (counter > 0) {
					result += ", ";
				}
				result += cpKey.getValue().getValueAsString() + "=" + cpValue.getValue().getValueAsString();
			}
			return result;
		} catch (MCDException mcdException) {
			throw new IllegalStateException("Something went wrong: " + mcdException.getMessage());
		}
	}
}
