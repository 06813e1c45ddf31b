/*
 * Binds a connection and an ECU identifier to the calling thread with init, then uses them to run
 * ASAM jobs or to read an NCD from that ECU. Both operations go through an NcdJobs instance looked
 * up in the registry for the connection's session data. Each operation must run on the same thread
 * after init, or it throws a PSdZStateException; release removes the thread's binding again.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal.evaluation;

import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.tasks.coding.ncd.data.CafExternal;
import com.torvatec.psdz.tasks.coding.ncd.data.DataGroupExternal;

import java.util.Map;

import org.apache.log4j.Logger;

public class NcdVehicleOperationsImpl implements NcdVehicleOperations {

    private static final Logger S_LOGGER = LoggerFactory.create();

    /**
     * Thread-local, so each thread sees only the connection and ECU it passed to init itself.
     */
    private final ThreadLocal<ConnectionInternal> mConnectionInternal = new ThreadLocal<ConnectionInternal>();
	private final ThreadLocal<ECUIdentifier> mEcuId = new ThreadLocal<ECUIdentifier>();

    /**
     * Erzeuge ein "leeres" NCD fuer einen Request mit den auszulesenden
     * Datenbloecken.
     * <p>
     * Die unter der Layout-ID zu erwartenden Blockadressen werden dem Layout via
     * <code>makeEmpty(...)</code> gemeldet.
     * </p>
     */
    private NCD createEmptyNcd(CafExternal pCaf, DataGroupExternal pDataGroup) {
        NCD nCd = new NCD("", pCaf.getMemoryLayout(), pCaf.getDefaultValue(), 0);
        // Passes the unit count minus one, so a data group with 4 units passes 3.
        nCd.makeEmpty(
                pDataGroup.getBlockAddress(), pDataGroup.getUnits() - 1);
        return nCd;
    }

    @Override
    public Map<String, Object> executeAsamJob(String pJobKey, Map<String, ?> pInputParameters) {
		if (!initialized()) {
			throw new PSdZStateException(PSdZErrorCodes.EXECUTE_ASAM_JOB_FAILED_WITHOUT_CONNECTION);
		}
		try {
			S_LOGGER.debug("executeAsamJob " + pJobKey + " started");
			// The lookup happens on every call, so it always uses the current thread's connection.
			return this.getProgrammer().executeASAMJob(getECUIdentifier(), pJobKey, pInputParameters, false);
		} finally {
			S_LOGGER.debug("executeAsamJob " + pJobKey + " finished");
		}
	}

	private ECUIdentifier getECUIdentifier() {
		return mEcuId.get();
	}
	
	private NcdJobs getProgrammer() {
        // Dereferences the thread's connection without a check, so callers must ensure
        // initialized() holds first.
        return Registry.getInstance().get(NcdJobs.class,
                mConnectionInternal.get().getConnectionSessionData());
	}

    @Override
	public void init(ConnectionInternal pConnectionInternal, ECUIdentifier pEcuId) {
		mConnectionInternal.set(pConnectionInternal);
		mEcuId.set(pEcuId);
	}

	private boolean initialized() {
		return mConnectionInternal.get() != null && mEcuId.get() != null;
	}
	
	@Override
	public void release() {
		// After remove, initialized() returns false on this thread, and later operations throw
		// until init is called again.
		mConnectionInternal.remove();
		mEcuId.remove();
	}

    @Override
    public NCD requestNcd(CafExternal pCaf, DataGroupExternal pDataGroup) {
		if (!initialized()) {
			throw new PSdZStateException(PSdZErrorCodes.REQUEST_NCD_FAILED_WITHOUT_CONNECTION);
		}
		try {
			S_LOGGER.debug("requestNcd started");
			NCD n = createEmptyNcd(pCaf, pDataGroup);
			// The empty NCD carries only the layout and the expected block range, as the template
			// the ECU read fills in.
			return this.getProgrammer().requestNCDfromECU(getECUIdentifier(), n, true);
		} finally {
			S_LOGGER.debug("requestNcd finished");
		}
	}

}
