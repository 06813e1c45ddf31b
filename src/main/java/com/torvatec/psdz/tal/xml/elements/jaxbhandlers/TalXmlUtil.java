/*
 * Provides string helpers for TAL serialization: one takes the numeric part of an ID, and others
 * join cause ID sets with CAUSE_SEPRATOR, returning null instead of an empty string.
 */
package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

import com.torvatec.psdz.common.base.Precondition;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

class TalXmlUtil {
	
	/**
	 * Returns the second '_'-separated part as an int, so "TA_12_x" splits to ["TA","12","x"] and
	 * gives 12. "TA" or "TA_" gives 0, because split drops trailing empty parts, and a non-numeric
	 * second part throws NumberFormatException.
	 */
	static int getIdAsNumber(String pIdAsString) {
		Precondition.notNull(pIdAsString, "pIdAsString");

		// take the part after the first '_' of the ID
		String[] idStrArray = pIdAsString.split("_");

		if (idStrArray.length >= 2)
		{
			return Integer.valueOf(idStrArray[1]);
		}
		
		return 0;
	}
	
	/**
	 * Joins the entries in set iteration order, so {"a","b"} gives "a,b". Null or empty input
	 * gives null.
	 */
	static String getCauseAsString(Set<String> pCauseList) {

		if (pCauseList == null || pCauseList.isEmpty()) {
			return null;
		}

		Iterator<String> stringIternator = pCauseList.iterator();
		StringBuffer result = new StringBuffer(stringIternator.next());

		while (stringIternator.hasNext()) {
			result.append(new StringBuilder(TalSerializationConstants.CAUSE_SEPRATOR).append(stringIternator.next()).toString());
		}

		return result.toString();
	}
	
	static String getFailedChildrenAsString(Set<String> failedChildren) {
		if (failedChildren == null || failedChildren.isEmpty()) {
			return null;
		}

		StringBuffer failedChildrenAsString = new StringBuffer();
		for (String child : failedChildren) {
			failedChildrenAsString.append(child);
			failedChildrenAsString.append(TalSerializationConstants.CAUSE_SEPRATOR);
		}

		// Each ID is followed by a separator, so the last separator found is the trailing one.
		// Removing it turns "x,y," into "x,y".
		int index = failedChildrenAsString.lastIndexOf(TalSerializationConstants.CAUSE_SEPRATOR);
		if (index > -1) {
			failedChildrenAsString.deleteCharAt(index);
		}
		return failedChildrenAsString.length() == 0 ? null : failedChildrenAsString.toString();

	}
	
	static String getFailureCausesAsStringForTACategory(Set<String> failureCauses) {
		
		StringBuffer failureCauseStr = new StringBuffer();
		// Removes null entries from the caller's own set, which therefore must not be null. If
		// nothing remains, the result is null, and a set holding only "" also ends as null.
		failureCauses.removeAll(Collections.singleton(null));
		if (!failureCauses.isEmpty()) {
			for (String failureCauseString : failureCauses) {
				failureCauseStr.append(failureCauseString);
				failureCauseStr.append(TalSerializationConstants.CAUSE_SEPRATOR);
			}

			int index = failureCauseStr.lastIndexOf(TalSerializationConstants.CAUSE_SEPRATOR);
			if (index > -1) {
				failureCauseStr.deleteCharAt(index);
			}
		}

		return failureCauseStr.toString().isEmpty() ? null : failureCauseStr.toString();
	}
}
