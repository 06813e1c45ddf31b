package com.torvatec.psdz.api.data.tal.talstatus;

import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.localization.LanguageMapper;
import com.torvatec.psdz.api.localization.LocalizableMessage;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Super class for classes describing failures. The class implements the
 * {@link LocalizableMessage} interface in order to be able to display a
 * localized message describing the failure. The basic information of a
 * {@link FailureCause} are:
 * <ul>
 * <li>The identifier of the described failure</li>
 * <li>The {@link TALElement} that this {@link FailureCause} is associated with.
 * </li>
 * <li>The timestamp when the {@link FailureCause} was created</li>
 * <li>The {@link PSdZCode}</li>
 * <li>Arguments for the message of the {@link PSdZCode}
 * </ul>
 *
 */
public abstract class FailureCause implements LocalizableMessage {
	/**
	 * Placeholder in the message of the PSdZCode
	 */
	private static final String PLACEHOLDER_PREFIX = "%";

	/**
	 * The identifier of this {@link FailureCause}
	 */
	private String mID = "NOT_AVAILABLE";

	/**
	 * The arguments for the message of the {@link PSdZCode}
	 */
	private final Object[] mMessageArgs;

	/**
	 * The code describing the failure
	 */
	private final PSdZCode mPSdZCode;

	/**
	 * The {@link TALElement} with which this {@link FailureCause} is associated
	 * with
	 */
	private final TALElement mTalElement;

	/**
	 * 
	 * The timestamp when the {@link FailureCause} was created.
	 */
	private final long mTimestamp;

	/**
	 * The {@link PSdZMCDErrorException} on behalf of which the current
	 * {@link FailureCause} was created. If set, it provides the message id,
	 * arguments and message for the {@link FailureCause}
	 */
	private final PSdZMCDErrorException mPsdzMcdErrorException;

	/**
	 * Creates a {@link FailureCause} without an id and without a
	 * {@link PSdZMCDErrorException}.
	 * 
	 * @param pTalElement
	 *            The {@link TALElement} that the current failure is associated
	 *            with.
	 * @param pPSdZCode
	 *            The code of the described failure cause
	 * @param pMessageArgs
	 *            Arguments for the message corresponding to the given
	 *            {@link PSdZCode}
	 */
	private FailureCause(@Nonnull TALElement pTalElement, @Nonnull PSdZCode pPSdZCode, Object... pMessageArgs) {
		this.mTalElement = pTalElement;
		this.mPSdZCode = pPSdZCode;
		this.mMessageArgs = pMessageArgs;
		// The timestamp is taken once at construction and never changes afterwards.
		this.mTimestamp = System.currentTimeMillis();
		// No exception is attached, so getMessage and getMessageId fall back to the PSdZCode.
		this.mPsdzMcdErrorException = null;
	}

	/**
	 * This constructor is used from the implementions of the abstract methods of {@link FailureCause}.
	 * If the given id is null, the default id is kept.
	 * 
	 * @param pTalElement
	 *            The {@link TALElement} that the current failure is associated
	 *            with.
	 * @param pID
	 *            The identifier of the described failure cause
	 * @param pPSdZCode
	 *            The code of the described failure cause
	 * @param pMessageArgs
	 *            arguments for the message corresponding to the given
	 *            {@link PSdZCode}
	 */
	protected FailureCause(@Nonnull TALElement pTalElement, @Nullable String pID,
			@Nonnull PSdZCode pPSdZCode, Object... pMessageArgs) {
		this(pTalElement, pPSdZCode, pMessageArgs);
		// A null id keeps the default "NOT_AVAILABLE" rather than storing null.
		if (pID != null) {
			this.mID = pID;
		}
	}

	/**
	 * This constructor is used for the creation of a {@link FailureCause} for a thrown
	 * {@link PSdZMCDErrorException}.
	 * 
	 * @param pTalElement
	 *            the {@link TALElement} that the current failure is associated
	 *            with.
	 * @param pID
	 *            the id of the failure cause
	 * @param pErrorException
	 *            the {@link PSdZMCDErrorException} thrown
	 */
	FailureCause(@Nonnull TALElement pTalElement, @Nonnull String pID, @Nonnull PSdZMCDErrorException pErrorException) {
		Precondition.notNull(pTalElement, "pTalElement");
		Precondition.notNull(pID, "pID");
		Precondition.notNull(pErrorException, "pErrorException");

		this.mTalElement = pTalElement;
		this.mID = pID;
		// The code is always the unknown error code here, so message and message id come from the
		// exception instead.
		this.mPSdZCode = PSdZErrorCodes.UNKNOWN_PSDZ_CODE;
		// The arguments come from the exception, not from a caller-supplied array.
		this.mMessageArgs = pErrorException.getArgs();
		this.mTimestamp = System.currentTimeMillis();
		this.mPsdzMcdErrorException = pErrorException;
	}

	/**
	 * The method returns the ID of the {@link FailureCause}.
	 * 
	 * @return The identifier of the {@link FailureCause}
	 */
	public String getIDReference() {
		return mID;
	}

	/**
	 * A static Utility method that return the {@link TALElement} of the given list
	 * of {@link FailureCause}.
	 * 
	 * @param pFailureCauses
	 *            The list of {@link FailureCause}s from which the {@link TALElement}
	 *            should be returned
	 * @return The list of {@link TALElement}
	 */
	public static List<TALElement> getTalElements(List<FailureCause> pFailureCauses) {
		// Order follows the input list; duplicates are kept and a null list throws.
		List<TALElement> result = new ArrayList<>();
		for (FailureCause failureCause : pFailureCauses) {
			result.add(failureCause.getTALElement());
		}
		return result;
	}

	/**
	 * This method is used in the {@link #equals(Object)} as a utility one for the
	 * comparison of the ids of the respective {@link FailureCause}s.
	 * 
	 * @param obj
	 *            the other {@link FailureCause} with which the current one should
	 *            be compared
	 * @return <code>true</code> if the id of the given {@link FailureCause} is
	 *         equal to the id of the current one. In the opposite case
	 *         <code>false</code> is returned.
	 */
	private boolean compareFailureCause(Object obj) {
		// The cast is safe only because equals has already checked that both classes are
		// identical.
		FailureCause otherFailureCause = (FailureCause) obj;
		// Both ids null counts as equal, although the constructors shown never store a null id.
		if (this.mID == null) {
			if (otherFailureCause.getID() != null) {
				return false;
			}
		} else if (!this.mID.equals(otherFailureCause.getID())) {
			return false;
		}

		return true;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison means a PSdZTALEvent never equals a PSdZTALThrowable with the
		// same id.
		if (getClass() != obj.getClass()) {
			return false;
		}

		// Equality uses the id alone, and so does hashCode.
		return compareFailureCause(obj);
	}

	/**
	 * This method returns the ID of the described {@link FailureCause}.
	 * 
	 * @return The ID of the {@link FailureCause}.
	 */
	public String getID() {
		return this.mID;
	}

	/**
	 * Maps the message of this {@link FailureCause} to the given language using
	 * the registered {@link LanguageMapper}.
	 */
	@Override
	public String getLocalizedMessage(String pLanguageID) {
		// A LanguageMapper has to be registered before this is called.
		LanguageMapper languageMapper = Registry.getInstance().get(LanguageMapper.class);
		return languageMapper.map(pLanguageID, getMessageId(), mMessageArgs, getSourceClassName(),
				getSourcePackageName());
	}

	/**
	 * Returns the name of the class of the failure cause
	 * 
	 * @return the name of the class of the failure cause
	 */
	protected abstract String getSourceClassName();

	/**
	 * Returns package name of the failure cause
	 * 
	 * @return the package name of the failure cause
	 */
	protected abstract String getSourcePackageName();

	/**
	 * Returns the default local message
	 * 
	 * @return the default local message
	 */
	@Override
	public String getLocalizedMessageInDefaultLanguage() {
		// A null language id is passed to the mapper to mean the default language.
		return getLocalizedMessage(null);
	}

	/**
	 * This method returns the message of the given PSdZCode with the respective
	 * arguments in it. If the {@link FailureCause} was created for a
	 * {@link PSdZMCDErrorException}, the message of that exception is returned.
	 * For an unknown code an empty string is returned.
	 * 
	 * @return The message of the {@link PSdZCode} or the message of the
	 *         thrown {@link PSdZMCDErrorException}
	 */
	public String getMessage() {
		if (mPsdzMcdErrorException != null) {
			// The exception's own message wins over the code and the stored arguments.
			return mPsdzMcdErrorException.getMessage();
		}

		// Both the event and the error variant of the unknown code give an empty message.
		if (mPSdZCode == PSdZEventCodes.UNKNOWN_PSDZ_CODE || mPSdZCode == PSdZErrorCodes.UNKNOWN_PSDZ_CODE) {
			return "";
		}

		// Placeholders marked with "%" in the code's message are replaced by the stored arguments.
		return StringUtil.replaceSignWithArguments(this.mPSdZCode.getMessage(), mMessageArgs, PLACEHOLDER_PREFIX);
	}

	/**
	 * Returns the arguments of the message of the failure cause
	 * 
	 * @return the arguments of the message of the failure cause
	 */
	public Object[] getMessageArgs() {
		if (mMessageArgs == null) {
			return null;
		}
		// A copy is returned so callers cannot change the stored arguments; the elements
		// themselves are shared.
		return mMessageArgs.clone();
	}

	/**
	 * Gets the id of the {@link PSdZCode}. If the {@link FailureCause} was
	 * created for a {@link PSdZMCDErrorException}, the message id of that
	 * exception is returned.
	 *
	 * @return the id of the {@link PSdZCode} or the message id of the thrown
	 *         {@link PSdZMCDErrorException}
	 */
	@Override
	public int getMessageId() {
		// Keeps the message id in step with getMessage, so both come from the exception when one
		// is attached.
		return mPsdzMcdErrorException == null ? mPSdZCode.getId() : mPsdzMcdErrorException.getMessageId();
	}

	/**
	 * Returns the TAL element, which is owner of the failure cause
	 * 
	 * @return the TAL element, which is owner of the failure cause
	 */
	public TALElement getTALElement() {
		return mTalElement;
	}

	/**
	 * Returns the timestamp generated in the failure cause
	 * 
	 * @return the timestamp when the failure cause was generated
	 */
	public long getTimestamp() {
		return mTimestamp;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the id is hashed, as equals compares only the id; null counts as 0.
		result = prime * result + ((mID == null) ? 0 : mID.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// The timestamp is printed as raw milliseconds.
		return "FailureCause [mID=" + mID + ", mMessageArgs=" + Arrays.toString(mMessageArgs) + ", mPSdZCode="
				+ mPSdZCode + ", mTalElement=" + mTalElement + ", mTimestamp=" + mTimestamp + "]";
	}
}
