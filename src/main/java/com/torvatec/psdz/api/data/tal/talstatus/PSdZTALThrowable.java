package com.torvatec.psdz.api.data.tal.talstatus;

import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.base.codes.PSdZCodes;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.exceptions.ClassAndPackageDataBean;
import com.torvatec.psdz.common.base.exceptions.ExceptionHandler;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Subclass of {@link FailureCause} containing an instance of {@link Throwable}
 * for describing a failure situation.
 *
 */
public class PSdZTALThrowable extends FailureCause {

	/**
	 * The instance of {@link Throwable} that this {@link PSdZTALThrowable} is
	 * associated with
	 */
	private Throwable mThrowable = null;

	/**
	 * The constructor of {@link PSdZTALThrowable}. Associates a
	 * {@link TALElement} with a {@link Throwable} as a system error.
	 * <p>
	 * Note: If the first parameter can be an instance of
	 * {@link PSdZRuntimeException} use the static method
	 * {@link #setThrowableAsFailureCause(Throwable, TALElement, String)}
	 * 
	 * @param pThrowable
	 *            The {@link Throwable} with which the {@link PSdZTALThrowable}
	 *            should be associated
	 * @param pTalElement
	 *            The {@link TALElement} that this failure is associated with
	 * @param pID
	 *            The ID of the failure instance
	 */
	public PSdZTALThrowable(@Nonnull Throwable pThrowable, @Nonnull TALElement pTalElement,
			@Nullable String pID) {
		// Any throwable is reported as a system error, with its message as the single argument,
		// which may be null.
		super(pTalElement, pID, PSdZErrorCodes.SYSTEM_ERROR__,
				pThrowable.getMessage());
		this.mThrowable = pThrowable;
	}

	/**
	 * The constructor of {@link PSdZTALThrowable}. Associates a
	 * {@link TALElement} with a {@link PSdZRuntimeException}; code and arguments
	 * are taken from the exception.
	 * 
	 * @param pPsdzException
	 *            The {@link PSdZRuntimeException} with which the {@link PSdZTALThrowable}
	 *            should be associated
	 * @param pTalElement
	 *            The {@link TALElement} that this failure is associated with
	 * @param pID
	 *            The ID of the failure instance
	 */
	public PSdZTALThrowable(@Nonnull PSdZRuntimeException pPsdzException, @Nonnull TALElement pTalElement,
			@Nullable String pID) {
		// The code comes from the exception's message id, and its arguments fill the message.
		super(pTalElement, pID, PSdZCodes.getPSdZCode(pPsdzException.getMessageId()),
				pPsdzException.getArgs());
		this.mThrowable = pPsdzException;
	}

	/**
	 * The constructor of {@link PSdZTALThrowable}. Associates a
	 * {@link TALElement} with a {@link PSdZMCDErrorException}.
	 * 
	 * @param pPsdzException
	 *            the {@link PSdZMCDErrorException} with which the {@link PSdZTALThrowable}
	 *            should be associated
	 * @param pTalElement
	 *            the {@link TALElement} that this failure is associated with
	 * @param pID
	 *            the id of the failure instance
	 */
	PSdZTALThrowable(@Nonnull PSdZMCDErrorException pPsdzException, @Nonnull TALElement pTalElement,
			@Nullable String pID) {
		// The error code and arguments are resolved from the exception by the FailureCause
		// constructor.
		super(pTalElement, pID, pPsdzException);
		this.mThrowable = pPsdzException;
	}

	/**
	 * This method wraps the {@link Throwable}, that need to be set as a failure
	 * cause, in a {@link PSdZTALThrowable}, clears the failures of the
	 * {@link TALElement} and adds the wrapper to it as throwable and as failure
	 * cause.
	 * 
	 * @param pThrowable
	 *            a {@link Throwable} that is set as a failure cause; it is
	 *            wrapped according to whether it is a
	 *            {@link PSdZMCDErrorException}, a {@link PSdZRuntimeException}
	 *            or any other {@link Throwable}
	 * @param pTalElement
	 *            the {@link TALElement} that will be associated with the
	 *            {@link PSdZTALThrowable}
	 * @param pNextID
	 *            the id of the failure
	 */
	public static void setThrowableAsFailureCause(@Nonnull Throwable pThrowable, @Nonnull TALElement pTalElement,
			@Nullable String pNextID) {
		PSdZTALThrowable psdzTalThrowable = null;

		// This check has to come first, so that a PSdZMCDErrorException is handled by its own
		// constructor if it is also a runtime exception.
		if (pThrowable instanceof PSdZMCDErrorException) {
			PSdZMCDErrorException psdzMcdErrorException = (PSdZMCDErrorException) pThrowable;
			psdzTalThrowable = new PSdZTALThrowable(psdzMcdErrorException, pTalElement, pNextID);
		} else if (pThrowable instanceof PSdZRuntimeException) {
			PSdZRuntimeException psdzException = (PSdZRuntimeException) pThrowable;
			psdzTalThrowable = new PSdZTALThrowable(psdzException, pTalElement, pNextID);
		} else {
			psdzTalThrowable = new PSdZTALThrowable(pThrowable, pTalElement, pNextID);
		}
		// Earlier failures are removed, so the element is left holding only this throwable.
		pTalElement.clearFailures();
		// The same wrapper is registered both as the throwable and as the failure cause.
		pTalElement.addPSdZTALThrowable(psdzTalThrowable);
		pTalElement.addFailureCause(psdzTalThrowable);
	}

	/**
	 * Returns the {@link Throwable} of the {@link FailureCause}
	 * 
	 * @return the {@link Throwable} of the {@link FailureCause}
	 */
	public Throwable getThrowable() {
		return mThrowable;
	}

	@Override
	public String toString() {
		return "PSdZTALThrowable [mThrowable=" + mThrowable + ", toString()=" + super.toString() + "]";
	}

	@Override
	protected String getSourceClassName() {
		// The source class is found from the stack trace of the wrapped throwable; an empty string
		// is returned when it cannot be found.
		ClassAndPackageDataBean classAndPackage = ExceptionHandler.extractClassAndPackageOfCaller(mThrowable.getStackTrace());

		if (classAndPackage != null) {
			return classAndPackage.getClassName();
		}
		return "";
	}

	@Override
	protected String getSourcePackageName() {
		ClassAndPackageDataBean classAndPackage = ExceptionHandler.extractClassAndPackageOfCaller(mThrowable.getStackTrace());

		if (classAndPackage != null) {
			return classAndPackage.getPackage();
		}
		return "";
	}
}
