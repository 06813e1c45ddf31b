/*
 * Carries the outcome of an action: a return code, an optional cause, diagnostic service events
 * and response parameters. The constructor copies the event list and parameter map, replacing null
 * with empty ones. The getters hand out fresh copies, so neither the caller's originals nor
 * returned lists can change the stored contents. terminateOnError turns an error result into an
 * exception.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import com.torvatec.psdz.api.events.PSdZMCDDiagServiceEvent;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TAResult {
	
	private final TAReturnCode						mTAReturnCode;
	private final Throwable							mThrowable;
	private final List<PSdZMCDDiagServiceEvent>	mEvents;
	private final Map<String, String> 				mMapWithResponseParameters;

	public TAResult(TAReturnCode pTAReturnCode) {
		this(pTAReturnCode, null, null, null);
	}
	
	public TAResult(TAReturnCode pTAReturnCode, List<PSdZMCDDiagServiceEvent> pEvents) {
		this(pTAReturnCode, null, pEvents, null);
	}
	
	public TAResult(TAReturnCode pTAReturnCode, Throwable pThrowable) {
		this(pTAReturnCode, pThrowable, null, null);
	}
	
	public TAResult(TAReturnCode pTAReturnCode, Throwable pThrowable, List<PSdZMCDDiagServiceEvent> pEvents) {
		this(pTAReturnCode, pThrowable, pEvents, null);
	}
	
	public TAResult(@Nonnull TAReturnCode pTAReturnCode, @Nullable Throwable pThrowable, @Nullable List<PSdZMCDDiagServiceEvent> pEvents, @Nullable Map<String, String> pResponseParameters) {
		Precondition.notNull(pTAReturnCode, "pTAReturnCode");
		mTAReturnCode = pTAReturnCode;
		mThrowable = pThrowable;
		if (pEvents == null){
		    mEvents = new ArrayList<PSdZMCDDiagServiceEvent>();
		}
		else {
		    mEvents = new ArrayList<PSdZMCDDiagServiceEvent>(pEvents);
		}
		if (pResponseParameters == null){
			mMapWithResponseParameters = new HashMap<String, String>();
		}
		else {
			mMapWithResponseParameters = new HashMap<String, String>(pResponseParameters);
		}
	}

	public Throwable getException() {
		return mThrowable;
	}
	
	public TAReturnCode getTAReturnCode() {
		return mTAReturnCode;
	}

	public boolean isError() {
		// Every code other than SUCCESS counts as an error, including NOT_REQUIRED and REPEAT.
		return mTAReturnCode != TAReturnCode.SUCCESS;
	}
	
	public void terminateOnError() {
		if (isError()) {
			// A runtime exception cause is rethrown unchanged, any other cause is wrapped with
			// EXCEPTION_OCCURRED, and an error without a cause becomes GENERIC_ERROR. A SUCCESS
			// result returns without throwing.
			if (mThrowable instanceof RuntimeException) {
				throw (RuntimeException) mThrowable;
			} else if (mThrowable != null) {
				throw new PSdZSystemException(PSdZErrorCodes.EXCEPTION_OCCURRED, mThrowable);
			} else {
				throw new PSdZSystemException(PSdZErrorCodes.GENERIC_ERROR);
			}
		}
	}

	public List<PSdZMCDDiagServiceEvent> getEvents(){
		return new ArrayList<PSdZMCDDiagServiceEvent>(mEvents);
	}
	
	public Map<String, String> getResponseParameters() {
		return new HashMap<String, String>(mMapWithResponseParameters);
	}
	
	@Override
	public String toString() {
		// Shows only the cause's message, not its type; events and response parameters are left
		// out.
		if (mThrowable != null) {
			return "TAResult [mException=" + (mThrowable.getMessage()) + ", mTAReturnCode=" + mTAReturnCode + "]";
		}
		return "TAResult [mTAReturnCode=" + mTAReturnCode + "]";
	}
}
