/*
 * Caches the sequence files of the project's mapping folder. Each getter builds its sequence
 * through read on the first call and returns the same object afterwards. SWE sequences are cached
 * per bootloader SGBMID in a map instead. All public getters are synchronized on the instance, so
 * concurrent first calls build each sequence only once.
 */
package com.torvatec.psdz.tasks.base.sequence;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.pdx.repository.ProjectRepository;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The sequence files of the session's project (fseq.xml, cseq.xml, gwtbseq.xml, sweseq.xml in its
 * mapping folder), each read once on first use. A missing file gives an empty sequence.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = SeqRepository.class)
public class SeqRepository {

	private static final Logger sLogger = LoggerFactory.create();

	private static final String FSEQ = "fseq.xml";
	private static final String CSEQ = "cseq.xml";
	private static final String GWTBSEQ = "gwtbseq.xml";
	private static final String SWESEQ = "sweseq.xml";

	private final ProjectRepository mProjectRepository;
	/**
	 * One SWESeq per bootloader; the HashMap keys on SGBMID's equals and hashCode, so equal IDs
	 * share one entry.
	 */
	private final Map<SGBMID, SWESeq> mSWESeqs = new HashMap<>();
	private FSeq mFlashSeq;
	private CSeq mCodingSeq;
	private GWTBSeq mGatewayDeploySeq;

	SeqRepository(ProjectRepository pProjectRepository) {
		mProjectRepository = pProjectRepository;
	}

	public synchronized FSeq getFlashSeq() {
		// Null means not read yet. read returns its argument even when the file is absent, so
		// after a successful first call the field is non-null and the file is not looked up again.
		if (mFlashSeq == null) {
			mFlashSeq = read(new FSeq(), FSEQ);
		}
		return mFlashSeq;
	}

	public synchronized CSeq getCodingSeq() {
		if (mCodingSeq == null) {
			mCodingSeq = read(new CSeq(), CSEQ);
		}
		return mCodingSeq;
	}

	public synchronized GWTBSeq getGatewayDeploySeq() {
		if (mGatewayDeploySeq == null) {
			mGatewayDeploySeq = read(new GWTBSeq(), GWTBSEQ);
		}
		return mGatewayDeploySeq;
	}

	/**
	 * @return the SWE sequence of the given bootloader
	 */
	public synchronized SWESeq getSWESeq(SGBMID pBootloader) {
		SWESeq result = mSWESeqs.get(pBootloader);
		if (result == null) {
			// Unlike the other getters, this passes the mapping file straight to the SWESeq
			// constructor, without the isFile check that read makes.
			result = new SWESeq(mProjectRepository.getMappingFile(SWESEQ), pBootloader);
			mSWESeqs.put(pBootloader, result);
		}
		return result;
	}

	private <T extends AbstractSeq> T read(T pSeq, String pName) {
		File file = mProjectRepository.getMappingFile(pName);
		// isFile is false for a directory as well as for a missing path; both leave the new
		// sequence unparsed.
		if (file.isFile()) {
			pSeq.parseXML(file);
		} else {
			sLogger.info("no sequence file " + file + ", the sequence is empty");
		}
		return pSeq;
	}
}
