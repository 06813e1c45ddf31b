package com.torvatec.psdz.tasks.base.sequence;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The flash sequence (fseq.xml): the order of the flash lines (BL flash, SW deploy, IBA deploy)
 * between ECUs, and which ECUs may be flashed in parallel over MOST:
 * 
 * <pre>
 * &lt;fseq parallelMostFlash="true"&gt;
 *   &lt;most ecu="MMC"/&gt;
 *   &lt;order before="ZGW" after="MMC"/&gt;
 * &lt;/fseq&gt;
 * </pre>
 */
public class FSeq extends AbstractSeq {

	private static final Set<TACategories> CATEGORIES = EnumSet.of(TACategories.BL_FLASH, TACategories.SW_DEPLOY,
			TACategories.IBA_DEPLOY);

	private boolean mParallelMostFlashSupported;
	private final Set<String> mMostParallelEcus = new HashSet<>();

	@Override
	protected Set<TACategories> getCategories() {
		return CATEGORIES;
	}

	@Override
	protected PSdZErrorCodes getReadErrorCode() {
		return PSdZErrorCodes.COULD_NOT_READ_FSEQ_FILE__;
	}

	@Override
	protected void readMore(Element pRoot) {
		// parseBoolean gives false for a missing attribute and true only for "true", with case
		// ignored.
		mParallelMostFlashSupported = Boolean.parseBoolean(pRoot.getAttribute("parallelMostFlash"));
		// Most elements are found at any depth. One without an ecu attribute adds the empty name.
		NodeList most = pRoot.getElementsByTagName("most");
		for (int i = 0; i < most.getLength(); i++) {
			mMostParallelEcus.add(normalize(((Element) most.item(i)).getAttribute("ecu")));
		}
	}

	/**
	 * @return whether the sequence allows parallel flashing over MOST at all
	 */
	public boolean isParallelMostFlashSupported() {
		return mParallelMostFlashSupported;
	}

	/**
	 * @return whether the ECU takes part in parallel flashing over MOST
	 */
	public boolean isMostParallelEnabled(ECUIdentifier pEcu) {
		// A listed ECU still takes no part unless the root enables parallel MOST flashing.
		return mParallelMostFlashSupported && mMostParallelEcus.contains(normalize(pEcu.getBaseVariant()));
	}
}
