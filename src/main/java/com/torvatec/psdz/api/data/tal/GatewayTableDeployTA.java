/*
 * A gateway table transaction whose setSGBMID accepts only a non-null SGBMID with process class
 * PC_GWTB. The check runs before the value is handed to TA's own setter.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.Precondition;

public class GatewayTableDeployTA extends TA {
	public GatewayTableDeployTA() {
	}

	public GatewayTableDeployTA(GatewayTableDeployTA pGatewayTableDeployTA) {
		super(pGatewayTableDeployTA);
	}

	public void setSGBMID(SGBMID pSGBMID) {
		Precondition.notNull(pSGBMID, "pSGBMID");
		Precondition.check(pSGBMID.getProcessClass() == ProcessClass.PC_GWTB, "SGBMID must be GWTB");
		super.setSGBMID(pSGBMID);
	}

	public TA getCopyTA() {
		return new GatewayTableDeployTA(this);
	}
}
