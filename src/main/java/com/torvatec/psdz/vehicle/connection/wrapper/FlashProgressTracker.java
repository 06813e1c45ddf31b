/*
 * Converts flash progress percentages reported per SGBMID into a per-ECU percentage weighted by
 * file size. The constructor walks every TAL line and sums the bin file sizes of the executable SW
 * deploy, IBA deploy and BL flash actions. It then starts every recorded SGBMID at zero bytes.
 * getProgress stores each report as bytes done and returns the ECU's share of its total; it is
 * synchronized, so concurrent reports update the shared maps one at a time.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.pdx.access.bci.PdxAccessBCI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class FlashProgressTracker {

	
	private static final Logger sLogger = LoggerFactory.create();
	
	private final PdxAccessBCI mPdxAccessBCI;
	
	/** Maps the ECU to a map that maps SGBMIDs to their current flash progress in number bytes */
	private final Map<ECUIdentifier, Map<SGBMID, Long>> mCurrentSizeForEcu;
	/** Maps the ECU to the SGBMIDs involved in the flash */
	private final Map<ECUIdentifier, List<SGBMID>> mSgbmidsForECU;
	/** Maps the ECU to the total number of bytes needed to flash all SGBMIDs on the ECU. */
	private final Map<ECUIdentifier, Long> mSizeForEcu;
	
	/**
	 * Byte size of each SGBMID's bin file, 0 when no file was found; it is keyed by SGBMID alone,
	 * so an SGBMID listed under two ECUs keeps the last size written.
	 */
	private final Map<SGBMID, Long> mSizeForSgbmid;

	public FlashProgressTracker(TAL pTAL){
		mPdxAccessBCI = Registry.getInstance().get(PdxAccessBCI.class);
		mSgbmidsForECU = new HashMap<>();
		mSizeForEcu = new HashMap<>();
		mSizeForSgbmid = new HashMap<>();
    	for (TALLine talLine : pTAL.getTALLines()){
    		updateFlashVolume(talLine);
    	}

    	// Only ECUs with a positive total get a progress map, so ECUs whose files are all missing,
    	// or which have no executable actions, fall through to the raw percentage in getProgress.
    	Long zero = Long.valueOf(0);
    	mCurrentSizeForEcu = new HashMap<>(mSizeForEcu.size());
    	for(ECUIdentifier key: mSizeForEcu.keySet()){
    		Map<SGBMID, Long> currentSizeForSgbmid = new HashMap<>();
    		List<SGBMID> sgbmids = mSgbmidsForECU.get(key);
    		for(SGBMID sgbmid: sgbmids){
    			currentSizeForSgbmid.put(sgbmid, zero);
    		}
    		mCurrentSizeForEcu.put(key, currentSizeForSgbmid);
    	}
    }

	public synchronized int getProgress(ECUIdentifier pEcuId, SGBMID pSgbmId, int pProgress){
		Long initialSizeForECU = mSizeForEcu.get(pEcuId);
		Long initialSizeForSgbmid = mSizeForSgbmid.get(pSgbmId);
		Map<SGBMID, Long> currentSizeForSgbmid = mCurrentSizeForEcu.get(pEcuId);

		// For an unknown ECU or SGBMID, the caller's own percentage is returned unchanged.
		if(initialSizeForECU == null || currentSizeForSgbmid == null || initialSizeForSgbmid == null){
			return pProgress;
		}else{

			// Once an SGBMID has reached its full size, its stored value stops changing; an SGBMID
			// of size 0 is never updated.
			if(currentSizeForSgbmid.get(pSgbmId).longValue() < initialSizeForSgbmid.longValue()){
				long newCurrentSizeForSgbmid = (initialSizeForSgbmid.longValue() * pProgress) / 100;
				currentSizeForSgbmid.put(pSgbmId, newCurrentSizeForSgbmid);
			}
			long newCurrentSizeForECU = 0L;
			for(Long sgbmidSize: currentSizeForSgbmid.values()){
				newCurrentSizeForECU += sgbmidSize.longValue();
			}
			// Example: SGBMIDs of 300 and 100 bytes; a report of 50 for the first stores 150, and
			// with the second still at 0 the result is 150*100/400 = 37 after integer division.
			return (int) ((newCurrentSizeForECU*100) / initialSizeForECU.longValue());
		}

	}

	private void updateFlashVolume(TALLine pTALLine) {
		ECUIdentifier ecuId = pTALLine.getECUIdentifier();
		List<TA> flash = new ArrayList<>();
		flash.addAll(pTALLine.getSWDeploy().getTAs());
		flash.addAll(pTALLine.getIBADeploy().getTAs());
		flash.addAll(pTALLine.getBLFlash().getTAs());

		long sizeForECU = 0L;
		int n = flash.size();
		for (int i=0; i<n; i++){
			TA ta = flash.get(i);
			SGBMID sgbmid = ta.getSGBMID();
			// Non-executable actions are skipped entirely: they add no size and do not appear in
			// the ECU's SGBMID list.
			if(ta.getStatus() == ExecutionStatus.EXECUTABLE) {
				File file = mPdxAccessBCI.getFile(sgbmid, "bin");
				long fileSize = 0L;
				if(file != null) {
					fileSize = file.length();
				}else {
					sLogger.warn( "no file found for sgbmid " + sgbmid);
				}
				sizeForECU += fileSize;
				mSizeForSgbmid.put(sgbmid, fileSize);

				List<SGBMID> sgbmids = mSgbmidsForECU.get(ecuId);
				if(sgbmids==null){
					sgbmids = new ArrayList<>();
					mSgbmidsForECU.put(ecuId, sgbmids);
				}
				sgbmids.add(sgbmid);
			}
		}
		// Adds to any earlier total, since one ECU may appear on several TAL lines; a zero sum is
		// not recorded.
		if(sizeForECU > 0L){
			Long oldSize = mSizeForEcu.get(ecuId);
			Long newSize = oldSize == null ? sizeForECU : oldSize.longValue() + sizeForECU;
			mSizeForEcu.put(ecuId,  newSize);
		}
	}
}
