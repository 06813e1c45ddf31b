package com.torvatec.psdz.api.exceptions.context;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The {@link ExecutionContext} is a container for context information. It consists of a ecuId (diag address, base variant), a context category, a possible realized event list and a map for additional information.
 * The context for which data is provided or for which reprogramming is possible are abstracted as data objects.
 */
public class ExecutionContext
{
	
	/**
	 * 
	 * This field stores the unknown base variant
	 * 
	 */
	private static final String BASEVARIANT_UNKNOWN = "UNKNOWN";
	
	/**
	 * This field stores the unknown diag address
	 * 
	 */
	private static final int DIAGADDRESS_UNKNOWN = -1;
	
	/**
	 * This field stores the context category
	 * 
	 */
	private ContextCategory mContextCategory = null;
	
	/**
	 * This field stores the ECU diagnostic address (ECU related)
	 * 
	 */
	private int mDA = DIAGADDRESS_UNKNOWN;
	
	/**
	 * This field stores the ECU base variant (ECU related or for CAFD)
	 * 
	 */
	private String mBV = BASEVARIANT_UNKNOWN;
	
	/**
	 * This field stores the list of {@link PSdZEvent}
	 * 
	 */
	private List<PSdZEvent> mEvents = new ArrayList<>();
	
	/**
	 * This field stores the map of context informations. Keys are presented by context category.
	 * 
	 */
	private final Map<String, Object> mContextInfo = new LinkedHashMap<>();
	
	/**
	 * Initializes a new instance of the {@link ExecutionContext} class.
	 */
	public ExecutionContext()
	{
		mContextCategory = ContextCategory.UNDEFINED;
	}
	
	/**
	 * Initializes a new instance of the {@link ExecutionContext} class. Construct a {@link ExecutionContext} object with parameters.
	 * 
	 * @param pCategory the parameter value for {@link #mContextCategory}
	 * @param pStatus the parameter value for event that represents the actual ecu reprogramming step.
	 * @param pEcu the parameter value for The ECU address.
	 * @param pCategories the TA categories, stored as context info
	 * @param pSGBMId the SGBMID, stored as context info
	 * @param pEvents the parameter value for {@link #mEvents}
	 */
	public ExecutionContext(@Nonnull ContextCategory pCategory, PSdZProgrammingStatus pStatus, ECUIdentifier pEcu,
		TACategories pCategories, @Nullable SGBMID pSGBMId, @Nullable List<? extends PSdZEvent> pEvents)
	{
		// The category and ECU are set first; the context info entries below are added on top of
		// that.
		this(pCategory, pEcu);
		if (pEvents != null)
		{
			// The list is copied, so later changes to the caller's list do not show up here.
			mEvents = new ArrayList<>(pEvents);
		}
		// Null values are skipped by setContextInfoField, so absent categories, SGBMID or status
		// leave no key behind.
		setContextInfoField(TALContext.TA_CATEGORY, pCategories);
		setContextInfoField(TALContext.SGBMID, pSGBMId);
		setContextInfoField(TALContext.PROGRAMMING_STATUS, pStatus);
	}
	
	/**
	 * Initializes a new instance of the {@link ExecutionContext} class. Construct a {@link ExecutionContext} object with parameters.
	 * 
	 * @param pCategory the parameter value for The context category.
	 * @param pDiagAddress The ECU address.
	 * @param pBaseVariant the parameter value for The base variant name.
	 */
	public ExecutionContext(@Nonnull ContextCategory pCategory, int pDiagAddress, @Nullable String pBaseVariant)
	{
		this.mContextCategory = pCategory;
		this.mDA = pDiagAddress;
		// A null base variant is stored as "UNKNOWN", so getBaseVariant never returns null.
		setBV(pBaseVariant);
	}
	
	/**
	 * Initializes a new instance of the {@link ExecutionContext} class. Construct a {@link ExecutionContext} object with parameters.
	 * 
	 * @param pCategory the parameter value for The context category.
	 * @param pDiagAddress The ECU address.
	 */
	public ExecutionContext(@Nonnull ContextCategory pCategory, int pDiagAddress)
	{
		this(pCategory, pDiagAddress, null);
	}
	
	/**
	 * Initializes a new instance of the {@link ExecutionContext} class. Construct a {@link ExecutionContext} object with parameters.
	 * 
	 * @param pCategory the parameter value for The context category.
	 * @param pBaseVariant the parameter value for The base variant name.
	 */
	public ExecutionContext(@Nonnull ContextCategory pCategory, @Nullable String pBaseVariant)
	{
		this(pCategory, DIAGADDRESS_UNKNOWN, pBaseVariant);
	}
	
	/**
	 * Initializes a new instance of the {@link ExecutionContext} class. Construct a {@link ExecutionContext} object with parameters.
	 * 
	 * @param pDiagAddress The ECU address.
	 * @param pBaseVariant the parameter value for The base variant name.
	 */
	public ExecutionContext(int pDiagAddress, @Nullable String pBaseVariant)
	{
		mContextCategory = ContextCategory.UNDEFINED;
		mDA = pDiagAddress;
		setBV(pBaseVariant);
	}
	
	/**
	 * Initializes a new instance of the {@link ExecutionContext} class. Construct a {@link ExecutionContext} object with parameters.
	 * 
	 * @param pCategory the parameter value for The context category.
	 */
	public ExecutionContext(@Nonnull ContextCategory pCategory)
	{
		this.mContextCategory = pCategory;
		this.mDA = DIAGADDRESS_UNKNOWN;
		setBV(null);
	}
	
	/**
	 * Initializes a new instance of the {@link ExecutionContext} class. Construct a {@link ExecutionContext} object with parameters.
	 * 
	 * @param pCategory the parameter value for The context category.
	 * @param pEcu the parameter value for The ECU address.
	 */
	public ExecutionContext(@Nonnull ContextCategory pCategory, @Nullable ECUIdentifier pEcu)
	{
		// An invalid diag address becomes -1, and a null ECU gives (-1, "UNKNOWN").
		this(pCategory, (pEcu == null) ? DIAGADDRESS_UNKNOWN
				: (pEcu.getDiagAddress().isValid()) ? pEcu.getDiagAddress().getOffsetAsInt() : DIAGADDRESS_UNKNOWN,
			(pEcu == null) ? BASEVARIANT_UNKNOWN : pEcu.getBaseVariant());
	}
	
	/**
	 * Initializes a new instance of the {@link ExecutionContext} class. Construct a {@link ExecutionContext} object with parameters.
	 * 
	 * @param pEcu the parameter value for The ECU address.
	 */
	public ExecutionContext(@Nonnull ECUIdentifier pEcu)
	{
		// A null pEcu throws here, unlike the constructor that takes a category and an ECU.
		this((pEcu.getDiagAddress().isValid()) ? pEcu.getDiagAddress().getOffsetAsInt() : DIAGADDRESS_UNKNOWN,
			pEcu.getBaseVariant());
	}
	
	/**
	 * This method gets the ECU identifier. Builds a new object of this value using {@link #mDA} and {@link #mBV}.
	 * 
	 * @return the desired return class.
	 */
	public ECUIdentifier getEcuIdentifier()
	{
		// -1 maps back to DiagAddress.INVALID_ADDRESS, reversing the conversion made in the
		// constructors.
		DiagAddress da = this.mDA == DIAGADDRESS_UNKNOWN ? DiagAddress.INVALID_ADDRESS : new DiagAddress(this.mDA);
		return new ECUIdentifier(da, getBaseVariant());
	}
	
	/**
	 * @return the {@link #mDA}
	 */
	public int getDiagAddress()
	{
		return mDA;
	}
	
	/**
	 * @return the {@link #mBV}
	 */
	public String getBaseVariant()
	{
		return mBV;
	}
	
	/**
	 * @param pDA sets/the parameter value for the field {@link #mDA}
	 */
	public void setDA(int pDA)
	{
		this.mDA = pDA;
	}
	
	/**
	 * @param pBV sets/the parameter value for the field {@link #mBV}
	 */
	public void setBV(@Nullable String pBV)
	{
		this.mBV = (pBV == null) ? BASEVARIANT_UNKNOWN : pBV;
	}
	
	/**
	 * This method sets the ECU identifier.
	 * 
	 * @param pECUId sets/the parameter value for the fields {@link #mDA} and {@link #mBV}
	 */
	public void setEcuIdentifier(@Nullable ECUIdentifier pECUId)
	{
		if (pECUId == null)
		{
			return;
		}
		// Unlike the constructors, this does not check isValid(), so the raw offset of an invalid
		// address is stored.
		this.mDA = pECUId.getDiagAddress().getOffsetAsInt();
		setBV(pECUId.getBaseVariant());
	}
	
	/**
	 * @return the {@link #mContextCategory}
	 */
	public ContextCategory getContextCategory()
	{
		return mContextCategory;
	}
	
	/**
	 * @param pContextCategory sets/the parameter value for the field {@link #mContextCategory}
	 */
	public void setContextCategory(@Nonnull ContextCategory pContextCategory)
	{
		this.mContextCategory = pContextCategory;
	}
	
	/**
	 * This method sets the context info field.
	 * 
	 * @param pKey key
	 * @param pValue value
	 */
	public void setContextInfoField(@Nullable String pKey, @Nullable Object pValue)
	{
		// Null keys and values are ignored, and an existing entry is not removed by passing null.
		if (pKey != null && pValue != null)
		{
			mContextInfo.put(pKey, pValue);
		}
	}
	
	/**
	 * This method gets the context info field.
	 * 
	 * @param pKey key
	 * @return the desired return class.
	 */
	public Object getContextInfoField(@Nullable String pKey)
	{
		return mContextInfo.get(pKey);
	}
	
	/**
	 * This method gets the context info key set.
	 * 
	 * @return the desired return class.
	 */
	public Set<String> getContextInfoKeySet()
	{
		// This returns the live key view of the map, not a copy.
		return mContextInfo.keySet();
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("ExecutionContext={");
		sb.append("category=").append(mContextCategory).append(", ");
		// For example, base variant "ABC" and address 0x10 give "(ABC,0x10)", and -1 gives
		// "(ABC,?)".
		sb.append("ecuid=").append("(").append(mBV).append(',').append(mDA == DIAGADDRESS_UNKNOWN ? "?" : "0x" + Integer.toHexString(mDA)).append(')');
		Iterator<Map.Entry<String, Object>> iter = mContextInfo.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String, Object> entry = iter.next();
			sb.append(", ").append(entry.getKey()).append('=').append(entry.getValue());
		}
		sb.append(',');
		for (int i = 0; i < mEvents.size(); i++)
		{
			sb.append(mEvents.get(i)).append(',');
		}
		// Removes the trailing comma, which is always present because one is appended before the
		// event loop.
		sb.deleteCharAt(sb.length() - 1);
		sb.append('}');
		return sb.toString();
	}
}
