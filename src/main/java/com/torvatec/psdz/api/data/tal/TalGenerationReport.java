package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.exceptions.PSdZTalGenerationException;
import com.torvatec.psdz.common.base.Precondition;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Model class for TalGenerationReport.
 * 
 */
public class TalGenerationReport implements Serializable
{
	/**
	 * Serialization version UID
	 */
	private static final long serialVersionUID = -8820850358929632897L;

	/**
	 * Set of generation exceptions
	 */
	private Set<PSdZTalGenerationException> mThrowables = Collections.synchronizedSet(new HashSet<>());

	/**
	 * Set of generation warning events
	 */
	private Set<PSdZTALEvent> mWarnEvents = Collections.synchronizedSet(new HashSet<>());

	/**
	 * @return Set of throwables
	 */
	public Set<PSdZTalGenerationException> getThrowables()
	{
		// The field can be null after deserialization, so it is created lazily here and in the add
		// methods.
		if(mThrowables == null)
		{
			mThrowables = Collections.synchronizedSet(new HashSet<>());
		}
		return mThrowables;
	}

	/**
	 * @return Set of warning events
	 */
	public Set<PSdZTALEvent> getWarnEvents()
	{
		if(mWarnEvents == null)
		{
			mWarnEvents = Collections.synchronizedSet(new HashSet<>());
		}
		return mWarnEvents;
	}

	/**
	 * @param pExceptionToAdd the generation exception to add
	 */
	public void addThrowable(@Nonnull final PSdZTalGenerationException pExceptionToAdd)
	{
		Precondition.notNull(pExceptionToAdd, "pExceptionToAdd");
		if(mThrowables == null)
			mThrowables = Collections.synchronizedSet(new HashSet<>());
		
		// This second null check is always true here, because Precondition already rejected null.
		if(pExceptionToAdd != null)
			mThrowables.add(pExceptionToAdd);
	}

	/**
	 * @param pTalEvent the warning event to add
	 */
	public void addEvent(@Nonnull final PSdZTALEvent pTalEvent)
	{
		Precondition.notNull(pTalEvent, "pTalEvent");
		if(mWarnEvents == null)
			mWarnEvents = Collections.synchronizedSet(new HashSet<>());
		
		mWarnEvents.add(pTalEvent);
	}

	/**
	 * @param pTalEvents the warning events to add
	 */
	public void addEvents(List<PSdZTALEvent> pTalEvents)
	{
		Precondition.notNull(pTalEvents, "pTalEvents");
		if(mWarnEvents == null)
			mWarnEvents = Collections.synchronizedSet(new HashSet<>());

		mWarnEvents.addAll(pTalEvents);
	}

	/**
	 * @return the number of throwables plus one
	 */
	public int getNextExceptionId()
	{
		// Assumes mThrowables is not null; with three throwables this returns 4.
		return mThrowables.size() + 1;
	}

	/**
	 * @return the number of warning events plus one
	 */
	public int getNextEventId()
	{
		// Assumes mWarnEvents is not null; with no events this returns 1.
		return mWarnEvents.size() + 1;
	}

	/**
	 * @return true if there are neither throwables nor warning events
	 */
	public boolean isEmpty()
	{
		// Null is treated the same as an empty set.
		boolean throwablesEmpty = mThrowables == null || mThrowables.isEmpty();
		boolean warningsEmpty = mWarnEvents == null || mWarnEvents.isEmpty();

		return throwablesEmpty && warningsEmpty;
	}
}
