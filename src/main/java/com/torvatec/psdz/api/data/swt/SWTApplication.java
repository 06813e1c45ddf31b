/*
 * Holds one software-application entry (application ID, assembly part number, diagnostic address,
 * FSC and certificate bytes, status values and an action type) and converts it to and from XML.
 * setXML streams a swtApplications element through a SAX TransformerHandler. It writes fixed child
 * elements, then one action element chosen by the action type's key. parseXML reads the same shape
 * back from a DOM element and fills the fields through the setters, so their null checks also
 * apply to parsed input. The action type has no default and stays null until it is set or parsed,
 * and position and the backup flag take no part in the XML.
 */
package com.torvatec.psdz.api.data.swt;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import javax.annotation.Nonnull;
import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class SWTApplication {

	private static final String SWTAPP = "swtApplications";
	private static final String APPID = "applicationID";
	private static final String ACTIVATESTORE = "activateStore";
	private static final String ACTIVATEUPDATE = "activateUpdate";
	private static final String ACTIVATEUPGRADE = "activateUpgrade";
	private static final String DEACTIVATE = "deactivate";
	private static final String WRITE_VIN = "writeVIN";
	private static final String RETURNSTATUS = "returnStatus";
	private static final String ASSEMBLYPARTNO = "assemblyPartNo";
	private static final String APPNO = "tApplicationNo";
	private static final String UPGRADEINDEX = "tUpgradeIdx";
	private static final String DIAGNOSEADDR = "diagnoseAddr";
	private static final String FSC = "fsc";
	private static final String FSC_CERT = "fscCert";
	private static final String FSC_STATUS = "fscStatus";
	private static final String FSC_CERT_STATUS = "fscCertStatus";
	private static final String SWT_TYPE = "swtType";
	private static final String SWSIGSTATUS = "swSigStatus";
	/**
	 * Shared empty attribute list for the wrapper element; it is only passed to startElement and
	 * is never added to.
	 */
	private static final Attributes NO_ATTRIBUTES = new AttributesImpl();
	private SWTApplicationID mSWTApplicationID;
	private String mAssemblyPartNo;
	private DiagAddress mDiagnoseAddr;
	private byte[] mFSC;
	private byte[] mFSCCert;
	private FSCSStatus mFSCSStatus;
	private FSCSCertStatus mFSCSCertStatus;
	private SWTActionType mSWTActionType;
	private SWTType mSWTType;
	private boolean mBackupPossible;
	private int mPosition;
	private SWSigStatus mSWSigStatus;

	/**
	 * Starts with application number and upgrade index 0, an empty part number, unknown type,
	 * invalid FSC and certificate statuses and a not-available signature status. Diagnostic
	 * address, FSC, certificate and action type start as null.
	 */
	public SWTApplication() {
		mSWTApplicationID = new SWTApplicationID();
		mSWTType = SWTType.TYPE_UNKNOWN;
		mFSCSStatus = FSCSStatus.STATUS_INVALID;
		mFSCSCertStatus = FSCSCertStatus.STATUS_INVALID;
		mSWSigStatus = SWSigStatus.STATUS_NOT_AVAILABLE;
		mAssemblyPartNo = "";
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int pPosition) {
		mPosition = pPosition;
	}

	public boolean isBackupPossible() {
		return mBackupPossible;
	}

	public void setBackupPossible(boolean pBackupPossible) {
		mBackupPossible = pBackupPossible;
	}

	/**
	 * Returns the stored ID object itself, not a copy, so changing it through this reference
	 * changes this entry.
	 */
	public SWTApplicationID getSWTApplicationID() {
		return mSWTApplicationID;
	}
	
	public void setSWTApplicationID(@Nonnull SWTApplicationID pSWTApplicationID) {
		Precondition.notNull(pSWTApplicationID, "pSWTApplicationID");
		mSWTApplicationID = pSWTApplicationID;
	}

	public String getAssemblyPartNo() {
		return mAssemblyPartNo;
	}

	public void setAssemblyPartNo(String pAssemblyPartNo) {
		mAssemblyPartNo = pAssemblyPartNo;
	}

	public DiagAddress getDiagnoseAddr() {
		return mDiagnoseAddr;
	}

	public void setDiagnoseAddr(DiagAddress pDiagnoseAddr) {
		mDiagnoseAddr = pDiagnoseAddr;
	}

	/**
	 * Returns a copy so callers cannot change the stored bytes; null means no FSC has been set.
	 */
	public byte[] getFSC() {
		if (mFSC == null) {
			return null;	// NOSONAR - this is intentional
		}
		return mFSC.clone();
	}

	/**
	 * Stores a copy, so later changes to the caller's array do not reach this object; the
	 * certificate setter below works the same way.
	 */
	public void setFSC(@Nonnull byte[] pFSC) {
		Precondition.notNull(pFSC, "pFSC");
		mFSC = pFSC.clone();
	}

	public byte[] getFSCCert() {
		if (mFSCCert == null) {
			return null;	// NOSONAR - this is intentional
		}
		return mFSCCert.clone();
	}

	public void setFSCCert(@Nonnull byte[] pFSCCert) {
		Precondition.notNull(pFSCCert, "pFSCCert");
		mFSCCert = pFSCCert.clone();
	}

	public FSCSStatus getFSCSStatus() {
		return mFSCSStatus;
	}

	public void setFSCSStatus(@Nonnull FSCSStatus pFSCSStatus) {
		Precondition.notNull(pFSCSStatus, "pFSCSStatus");
		mFSCSStatus = pFSCSStatus;
	}

	public FSCSCertStatus getFSCSCertStatus() {
		return mFSCSCertStatus;
	}

	public void setFSCSCertStatus(@Nonnull FSCSCertStatus pFSCSCertStatus) {
		Precondition.notNull(pFSCSCertStatus, "pFSCSCertStatus");
		mFSCSCertStatus = pFSCSCertStatus;
	}

	public SWTActionType getSWTActionType() {
		return mSWTActionType;
	}

	public void setSWTActionType(@Nonnull SWTActionType pSWTActionType) {
		Precondition.notNull(pSWTActionType, "pSWTActionType");
		mSWTActionType = pSWTActionType;
	}

	public SWTType getSWTType() {
		return mSWTType;
	}

	public void setSWTType(@Nonnull SWTType pSWTType) {
		Precondition.notNull(pSWTType, "pSWTType");
		mSWTType = pSWTType;
	}
	
	public void setSWSigStatus(@Nonnull SWSigStatus pSWSigStatus) {
		Precondition.notNull(pSWSigStatus, "pSWSigStatus");
		mSWSigStatus = pSWSigStatus;
	}

	public SWSigStatus getSWSigStatus() {
		return mSWSigStatus;
	}

	/**
	 * Writes one self-contained swtApplications element. All data goes into attributes and no
	 * element has text content, and each startElement is closed by its endElement before the next
	 * sibling starts.
	 */
	public void setXML(@Nonnull TransformerHandler pHandler) throws SAXException {
		pHandler.startElement("", "", SWTAPP, NO_ATTRIBUTES);

		// Both ID parts are written as lowercase hex without a prefix. For example, application
		// number 255 becomes "ff" and upgrade index 16 becomes "10". parseXML reads them back with
		// radix 16.
		String appNo = Integer.toHexString(mSWTApplicationID.getApplicationNumber());
		String upgrIdx = Integer.toHexString(mSWTApplicationID.getUpgradeIndex());
		AttributesImpl idAttrs = new AttributesImpl();
		idAttrs.addAttribute("", "", APPNO, "CDATA", appNo);
		idAttrs.addAttribute("", "", UPGRADEINDEX, "CDATA", upgrIdx);
		pHandler.startElement("", "", APPID, idAttrs);
		pHandler.endElement("", "", APPID);

		AttributesImpl assemblyPartNoAttr = new AttributesImpl();
		assemblyPartNoAttr.addAttribute("", "", ASSEMBLYPARTNO, "CDATA", mAssemblyPartNo);
		pHandler.startElement("", "", ASSEMBLYPARTNO, assemblyPartNoAttr);
		pHandler.endElement("", "", ASSEMBLYPARTNO);

		// The diagnoseAddr element is always written. Without an address it has no attribute,
		// which parseXML reads as an empty string and skips.
		AttributesImpl diagAddrAttr = new AttributesImpl();
		if (mDiagnoseAddr != null) {
			diagAddrAttr.addAttribute("", "", DIAGNOSEADDR, "CDATA", mDiagnoseAddr.getOffsetAsString());
		}
		pHandler.startElement("", "", DIAGNOSEADDR, diagAddrAttr);
		pHandler.endElement("", "", DIAGNOSEADDR);

		// With no action type, or with a key outside 1 to 6, no action element is written, and
		// parseXML then finds none and throws.
		SWTActionType actionType = getSWTActionType();
		if (actionType != null) {
			byte actionTypeKey = actionType.getType();
			AttributesImpl swtActionAttr = new AttributesImpl();
			// Keys 1 (activateStore) and 3 (activateUpgrade) always write the FSC as Base64 and
			// add the certificate only when one is set. Keys 2, 4 and 6 write an element with no
			// attributes.
			if (actionTypeKey == 1) {
				swtActionAttr.addAttribute("", "", FSC, "CDATA", StringUtil.encodeBase64(mFSC));
				if (mFSCCert != null) {
					swtActionAttr.addAttribute("", "", FSC_CERT, "CDATA", StringUtil.encodeBase64(mFSCCert));
				}
				pHandler.startElement("", "", ACTIVATESTORE, swtActionAttr);
				pHandler.endElement("", "", ACTIVATESTORE);
			} else if (actionTypeKey == 2) {
				pHandler.startElement("", "", ACTIVATEUPDATE, swtActionAttr);
				pHandler.endElement("", "", ACTIVATEUPDATE);

			} else if (actionTypeKey == 3) {
				swtActionAttr.addAttribute("", "", FSC, "CDATA", StringUtil.encodeBase64(mFSC));
				if (mFSCCert != null) {
					swtActionAttr.addAttribute("", "", FSC_CERT, "CDATA", StringUtil.encodeBase64(mFSCCert));
				}
				pHandler.startElement("", "", ACTIVATEUPGRADE, swtActionAttr);
				pHandler.endElement("", "", ACTIVATEUPGRADE);

			} else if (actionTypeKey == 4) {
				pHandler.startElement("", "", DEACTIVATE, swtActionAttr);
				pHandler.endElement("", "", DEACTIVATE);

			} else if (actionTypeKey == 5) {
				// Key 5 (returnStatus) is the only branch that writes the status values and the
				// software type. Here the FSC and certificate are optional, unlike with keys 1 and
				// 3.
				swtActionAttr.addAttribute("", "", FSC_STATUS, "CDATA", mFSCSStatus.toString());
				swtActionAttr.addAttribute("", "", FSC_CERT_STATUS, "CDATA", mFSCSCertStatus.toString());
				swtActionAttr.addAttribute("", "", SWT_TYPE, "CDATA", mSWTType.toString());
				if (mFSC != null) {
					swtActionAttr.addAttribute("", "", FSC, "CDATA", StringUtil.encodeBase64(mFSC));
				}
				if (mFSCCert != null) {
					swtActionAttr.addAttribute("", "", FSC_CERT, "CDATA", StringUtil.encodeBase64(mFSCCert));
				}
				// The signature status is left out when its string form equals not-available. That
				// matches the constructor default, which parseXML keeps when the attribute is
				// absent.
				if (!mSWSigStatus.getAsString().equals(SWSigStatus.STATUS_NOT_AVAILABLE.getAsString())) {
					swtActionAttr.addAttribute("", "", SWSIGSTATUS, "CDATA", mSWSigStatus.toString());
				}

				pHandler.startElement("", "", RETURNSTATUS, swtActionAttr);
				pHandler.endElement("", "", RETURNSTATUS);
			} else if (actionTypeKey == 6) {
				pHandler.startElement("", "", WRITE_VIN, swtActionAttr);
				pHandler.endElement("", "", WRITE_VIN);

			}

		}
		pHandler.endElement("", "", SWTAPP);

	}

	/**
	 * Expects pNode to be an Element, since the cast fails otherwise, and fills this object in
	 * place. getElementsByTagName searches all descendants, and each lookup takes the first match.
	 * A missing applicationID element or a non-hex ID value raises a runtime exception before any
	 * field is changed.
	 */
	public void parseXML(@Nonnull Node pNode) {

		Element root = (Element) pNode;

		Element swAppIdElement = (Element) root.getElementsByTagName(APPID).item(0);
		SWTApplicationID swAppId = new SWTApplicationID();
		int appNo = Integer.parseInt(swAppIdElement.getAttribute(APPNO), 16);
		swAppId.setApplicationNumber(appNo);
		int upgradeIndex = Integer.parseInt(swAppIdElement.getAttribute(UPGRADEINDEX), 16);
		swAppId.setUpgradeIndex(upgradeIndex);
		setSWTApplicationID(swAppId);

		// These values are read from the child elements of the same name that setXML writes.
		Element assemblyPartNoElement = (Element) root.getElementsByTagName(ASSEMBLYPARTNO).item(0);
		// If no child element exists, this falls back to an attribute on the root itself.
		// getAttribute returns an empty string for an absent attribute, so the part number becomes
		// "" rather than null.
		String assemblyPartNo = assemblyPartNoElement != null
				? assemblyPartNoElement.getAttribute(ASSEMBLYPARTNO) : root.getAttribute(ASSEMBLYPARTNO);
		setAssemblyPartNo(assemblyPartNo);

		Element diagAddrElement = (Element) root.getElementsByTagName(DIAGNOSEADDR).item(0);
		String diagAddr = diagAddrElement != null
				? diagAddrElement.getAttribute(DIAGNOSEADDR) : root.getAttribute(DIAGNOSEADDR);
		// An empty value means no address, and any address set earlier stays. Otherwise the value
		// is parsed as hex, for example "12" passes 18 to DiagAddress, and a non-hex value throws
		// NumberFormatException.
		if (!"".equals(diagAddr)) {
			DiagAddress diagAddress = new DiagAddress(Integer.parseInt(diagAddr, 16));
			setDiagnoseAddr(diagAddress);
		}
		
		Node node;
		SWTActionType swtActionType;
		
		// Action elements are tried in a fixed order: activateStore, activateUpdate,
		// activateUpgrade, deactivate, writeVIN, returnStatus. The first one present decides the
		// action type, and any later ones are ignored.
		node = root.getElementsByTagName(ACTIVATESTORE).item(0);
		if (node != null) {
			swtActionType = SWTActionType.parse((byte) 1);
			Element element = (Element)node;
			String fscString = element.getAttribute(FSC);
			setFSC(StringUtil.decodeBase64(fscString));
			String fscCert = element.getAttribute(FSC_CERT);
			// The certificate is replaced only when the attribute is non-empty, so a certificate
			// set earlier stays if this object is reused.
			if (!"".equals(fscCert)) {
				setFSCCert(StringUtil.decodeBase64(fscCert));
			}
		} else {

			node = root.getElementsByTagName(ACTIVATEUPDATE).item(0);
			if (node != null) {
				swtActionType = SWTActionType.parse((byte) 2);
			} else {
				node = root.getElementsByTagName(ACTIVATEUPGRADE).item(0);
				if (node != null) {
					swtActionType = SWTActionType.parse((byte) 3);
					Element element = (Element)node;
					String fscString = element.getAttribute(FSC);
					setFSC(StringUtil.decodeBase64(fscString));
					String fscCert = element.getAttribute(FSC_CERT);
					if (!"".equals(fscCert)) {
						setFSCCert(StringUtil.decodeBase64(fscCert));
					}
				} else {
					node = root.getElementsByTagName(DEACTIVATE).item(0);
					if (node != null) {
						swtActionType = SWTActionType.parse((byte) 4);
					} else {
						node = root.getElementsByTagName(WRITE_VIN).item(0);
						if (node != null) {
							swtActionType = SWTActionType.parse((byte) 6);
						} else {
							node = root.getElementsByTagName(RETURNSTATUS).item(0);
							// None of the six action elements is present, so the XML is rejected
							// with the invalid-representation error code.
							if (node == null) {
								throw new PSdZSystemException(PSdZErrorCodes.INVALID_XML_REPRESENTATION_OF_SWTAPPLICATION_OBJECT);
							}
							swtActionType = SWTActionType.parse((byte) 5);
							Element element = (Element)node;
							String fscStatus = element.getAttribute(FSC_STATUS);
							// Unlike FSC and certificate, the two statuses and the software type
							// are parsed even when the attribute is absent. If parse yields null,
							// the setter's null precondition applies.
							setFSCSStatus(FSCSStatus.parse(fscStatus));
							String fscCertStatus = element.getAttribute(FSC_CERT_STATUS);
							setFSCSCertStatus(FSCSCertStatus.parse(fscCertStatus));
							String fscString = element.getAttribute(FSC);
							if (!"".equals(fscString)) {
								setFSC(StringUtil.decodeBase64(fscString));
							}
							String fscCertString = element.getAttribute(FSC_CERT);
							if (!"".equals(fscCertString)) {
								setFSCCert(StringUtil.decodeBase64(fscCertString));
							}
							String swtType = element.getAttribute(SWT_TYPE);
							setSWTType(SWTType.parse(swtType));
							String swSigStatus = element.getAttribute(SWSIGSTATUS);
							// A missing signature status keeps the current value, which is
							// not-available for a fresh object.
							if (!swSigStatus.isEmpty()) {
								setSWSigStatus(SWSigStatus.parse(swSigStatus));
							}
						}
					}
				}
			}
		}
		// Set last, so if an earlier step throws, the action type keeps its previous value while
		// other fields may already be updated.
		setSWTActionType(swtActionType);
	}
		
}
