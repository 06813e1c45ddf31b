package com.torvatec.psdz.api.data.tal;

import java.util.Comparator;

/**
 * {@link Comparator} for {@link TALElement}s comparing by start time. Elements without a start time are sorted after those with one.
 * 
 */
class TechnicalActionStartTimeComparator implements Comparator<TALElement>
{
	/**
	 * A null start time sorts last, and two null start times compare as equal. The element
	 * arguments themselves must not be null.
	 */
	@Override
	public int compare(final TALElement pTalElement1, final TALElement pTalElement2)
	{
		if ((pTalElement1.getStartTime() == null) && (pTalElement2.getStartTime() == null))
		{
			return 0;
		}
		else if (pTalElement1.getStartTime() == null)
		{
			return 1;
		}
		else if (pTalElement2.getStartTime() == null)
		{
			return -1;
		}
		return pTalElement1.getStartTime().compareTo(pTalElement2.getStartTime());
	}
}
