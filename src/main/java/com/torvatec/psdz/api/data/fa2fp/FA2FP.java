package com.torvatec.psdz.api.data.fa2fp;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.registry.Registry;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

import org.xml.sax.InputSource;

/**
 * FA2FP data	
 */
public class FA2FP 
{
	private final Fa2FpUtility mFa2FpUtility;
	
	private final Fa2FpParser mFa2FpParser;

	private Date mCreationDate;

	private SGBMID mSGBMID;

	private String mBaureihenverbund;
	
	private String mCreatedBy;

	private List<FAElement> mFAElements;
	
	private List<ElementMap> mMappings;

	/**
	 * This flag is static: once noSignatureVerify is called, every later parse in this class
	 * loader skips verification, and nothing here resets it.
	 */
	private static boolean sNoSignatureVerify = false;

	/**
	 * Default Constructor of the FA2FP
	 */
	public FA2FP() 
	{
		// Both collaborators come from the registry when the object is built, so the registry must
		// already be set up before any FA2FP is created.
		mFa2FpUtility = Registry.getInstance().get(Fa2FpUtility.class);
		mFa2FpParser = Registry.getInstance().get(Fa2FpParser.class);
		
		mCreationDate = new Date();
		// The default has an unknown process class and all-zero numbers until parseXML replaces
		// it.
		mSGBMID = new SGBMID(ProcessClass.PC_UNKNOWN_A, 0L, 0, 0, 0);
		mBaureihenverbund = null;
		mFAElements = new ArrayList<FAElement>();
		mMappings = new ArrayList<ElementMap>();
	}

	/**
	 * C'tor of the FA2FP
	 * @param pDate The date when the FA2FP was created
	 * @param pSgbmid The SGBMID the FA2FP was created for
	 * @param pBaureihenverbund The Baureihenverbund this FA2FP is created for
	 * @param pFAElements List of the FAElements contained in the FA2FP
	 * @param pMappings List of the mappings from the FAElements to the FPElements
	 */
	public FA2FP(Date pDate, SGBMID pSgbmid, String pBaureihenverbund, List<FAElement> pFAElements, List<ElementMap> pMappings) 
	{
		mFa2FpUtility = Registry.getInstance().get(Fa2FpUtility.class);
		mFa2FpParser = Registry.getInstance().get(Fa2FpParser.class);
		mCreationDate = pDate;
		mSGBMID = pSgbmid;
		mBaureihenverbund = pBaureihenverbund;
		// The lists are stored as given, not copied, so the caller still owns and can change them.
		mFAElements = pFAElements;
		mMappings = pMappings;
	}
	
	/**
	 * Retrieves the FPElement from a FA2FP based on its category and criterion in that category
	 * @param pCategoryID The id of the category ( <= 255)
	 * @param pCriterionID The id of the criterion ( <= 65535)
	 * @return {@link FPElement FPElement}
	 */
	public FPElement getFPElement(int pCategoryID, int pCriterionID)
	{
		return mFa2FpUtility.getFPElement(mMappings, pCategoryID, pCriterionID);
	}
	
	

	/**
	 * Parses the xml representation of a FA2FP
	 *
	 * @param pFA2FPAsXML
	 *            a String of the XML content
	 */
	public void parseXML(@Nonnull String pFA2FPAsXML) 
	{
		Precondition.notNull(pFA2FPAsXML, "pFA2FPAsXML");
		parseXML(new InputSource(new StringReader(pFA2FPAsXML)));
	}

	/**
	 * Parses the xml representation of a FA2FP
	 *
	 * @param pInputSource
	 *            a InputSource which provide the XML data
	 */
	public void parseXML(@Nonnull InputSource pInputSource) 
	{
		// The parser returns a new FA2FP, and its fields are copied into this one, so after a
		// parse this object holds only the parsed content.
		FA2FP mFa2fp = mFa2FpParser.parseFromXml(pInputSource, sNoSignatureVerify);
		mBaureihenverbund = mFa2fp.getBaureihenverbund();
		mCreatedBy = mFa2fp.getCreatedBy();
		mCreationDate = mFa2fp.getDate();
		mSGBMID = mFa2fp.getSGBMID();
		mFAElements = mFa2fp.getFAElements();
		// The mappings list is shared with the parsed object, not copied.
		mMappings = mFa2fp.mMappings;
	}

	/**
	 * Retrieves all FPElements from a FA2FP which are active for a given feature kind, value and zk
	 * @param pKind The kind of t,a,... elements you are looking for
	 * @param pValue The value of the that char of the eleemnt. Case sensitive
	 * @param pZK The zk car of the element 
	 * @return {@link FPElement FPElements}
	 */
	public List<FPElement> getFPElements(@Nonnull String pKind, @Nonnull String pValue, int pZK)
	{
		return mFa2FpUtility.getFPElements(mMappings, pKind, pValue, pZK);
	}
	
	/**
	 * Retrieves all declared FAElements from a FA2FP. This list do not necessarly reflect the actual car configuration.
	 * @return {@link FAElement}
	 */
	public List<FAElement> getFAElements()
	{
		// The view is read-only, but it still reflects changes made to the list passed into the
		// constructor or set by a parse.
		return Collections.unmodifiableList(mFAElements);
	}

	/**
	 * Returns the creator of the FA2FP
	 * @return String
	 */
	public String getCreatedBy()
	{
		return mCreatedBy;
	}
	
	/**
	 * Returns the date when the FA2FP document was created
	 * @return The date when the document was created
	 */
	public Date getDate() 
	{
		if(mCreationDate == null) {
			return null;
		}
		// The date is cloned so callers cannot change the stored creation date; a null date stays
		// null.
		return (Date) mCreationDate.clone();
	}

	/**
	 * Returns the SGBMID the FA2FP document was created for.
	 * @return {@link SGBMID SGBMID}
	 */
	public SGBMID getSGBMID() 
	{
		return mSGBMID;
	}
	
	/**
	 * Gets the Baureihenverbund as String
	 * @return Baureihenverbund as String
	 */
	public String getBaureihenverbund() 
	{
		return mBaureihenverbund;
	}
	
	/**
	 * Sets the flag to deactivate the signature verification when parsing a FA2FP
	 */
	public static void noSignatureVerify()
	{
		sNoSignatureVerify = true;
	}
}
