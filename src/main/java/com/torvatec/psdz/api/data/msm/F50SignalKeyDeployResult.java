/*
 * Holds an overall MSM return value and a per-FsCSMTslData return value map, both handed directly
 * to MsmFunctionResult.
 */
package com.torvatec.psdz.api.data.msm;

import com.torvatec.psdz.api.data.ReturnValue;

import java.util.Map;

import javax.annotation.concurrent.Immutable;

@Immutable
public class F50SignalKeyDeployResult extends MsmFunctionResult
{
	public F50SignalKeyDeployResult(ReturnValue pMSMReturnValue, Map<FsCSMTslData,ReturnValue> pResult)
	{
		super(pMSMReturnValue,pResult);
	}
}
