/*
 * A category limited to GatewayTableDeployTA objects: checkTA fails any other object through
 * Precondition.check.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.common.base.Precondition;

public class GatewayTableDeploy extends TACategory {
	public GatewayTableDeploy() {
	}

	public GatewayTableDeploy(GatewayTableDeploy pGatewayTableDeploy) {
		super(pGatewayTableDeploy);
	}

	protected void checkTA(Object pObject) {
		// A null argument also fails, because instanceof is false for null.
		Precondition.check(pObject instanceof GatewayTableDeployTA, "must be instance of GatewayTableDeployTA");
	}
}
