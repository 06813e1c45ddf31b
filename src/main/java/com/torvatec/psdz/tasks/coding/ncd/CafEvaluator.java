/*
 * Contract for turning coding input into an NCD. The input is an encrypted CAF, alone or with a
 * connection, an ECU identifier and an SGBMID, or an FDL file.
 */
package com.torvatec.psdz.tasks.coding.ncd;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.tasks.coding.ncd.data.CafInternal;

public interface CafEvaluator {

	public NCD evaluate(CafInternal pEncryptedCaf);

	public NCD evaluate(CafInternal pEncryptedCaf, ConnectionInternal pConnection, ECUIdentifier pTsu,
			SGBMID pEvilSgbmid);

	public NCD evaluate(FDL pFdlFile);
}
