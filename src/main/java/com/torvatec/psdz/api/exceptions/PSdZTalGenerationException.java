package com.torvatec.psdz.api.exceptions;

import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZCode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Exception used for all errors when creating TAL related objects. The location
 * of the error can be described by the provided ID.
 *
 */
public class PSdZTalGenerationException extends PSdZRuntimeException {

	private static final long serialVersionUID = -6847632144236742317L;

	/**
	 * Placeholder so that getId never returns null.
	 */
	private static final String UNKNOWN_ID_STRING = "NOT_AVAILABLE";

	/**
	 * Shadows the protected int mId of the base class, which still holds the error code id;
	 * getMessageId is unaffected.
	 */
	private final String mId;

	/**
	 * Instantiates a new TAL generation exception.
	 *
	 * @param pId               the id of the object where the exception
	 *                          occurred, may be <code>null</code>
	 * @param pErrorCode        the error category specific error code
	 * @param pExecutionContext the exception context
	 * @param pArgs             the arguments required to assemble the exception
	 *                          message
	 */
	public PSdZTalGenerationException(final @Nullable String pId, final @Nonnull PSdZCode pErrorCode,
	final @Nullable ExecutionContext pExecutionContext, final @Nullable Object... pArgs) {
		// With no context given, the default context is tagged with the TAL category instead of
		// the base class's plain empty one.
		super(pErrorCode, (pExecutionContext != null ? pExecutionContext : new ExecutionContext(ContextCategory.TAL)), pArgs);
		if (pId != null) {
			mId = pId;
		} else {
			mId = UNKNOWN_ID_STRING;
		}
	}

	/**
	 * Id.
	 *
	 * @return the id of the instance TAL generation exception
	 */
	public String getId() {
		return mId;
	}

}
