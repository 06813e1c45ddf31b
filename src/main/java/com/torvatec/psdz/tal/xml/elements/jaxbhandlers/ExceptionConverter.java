/*
 * Converts TAL exceptions between their JAXB XML form (TThrowable) and API throwables, in both
 * directions. When reading, each TThrowable becomes either a PSdZMCDErrorException or a
 * PSdZRuntimeException, chosen by bits of its message id, and is wrapped in a PSdZTALThrowable; a
 * separate path builds a PSdZTalGenerationException. Conversion failures inside the list reader
 * are logged and the entry is dropped, so the list can be shorter than its input. When writing,
 * PSdZ runtime exceptions keep their codes, arguments and context, while any other throwable gets
 * class and package from its stack trace and an UNDEFINED context category.
 */
package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZTalGenerationException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.CollectionUtil;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.base.codes.PSdZCodes;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.base.exceptions.ClassAndPackageDataBean;
import com.torvatec.psdz.common.base.exceptions.ExceptionHandler;
import com.torvatec.psdz.talstatus.xml.jaxb.TThrowable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

class ExceptionConverter {

	private static final Logger sLogger = LoggerFactory.create();
	/**
	 * Used as the placeholder strings for MCD exceptions and as the message text written when a
	 * message is null, empty or only whitespace.
	 */
	private static final String EMPTY_STRING = "";

	private ExceptionConverter() {

	}

	/**
	 * This method provide a list of {@link PSdZTALThrowable} by parsing a list of
	 * {@link TThrowable}
	 *
	 * @param pExceptionsInXmlFormat
	 *            a List of {@link TThrowable}
	 * @param pTalElement
	 *            the {@link TALElement}
	 * @return A list of {@link PSdZTALThrowable}
	 */
	public static List<PSdZTALThrowable> convertJaxbToApis(List<TThrowable> pExceptionsInXmlFormat,
			TALElement pTalElement) {
		List<PSdZTALThrowable> result = new ArrayList<>();
		// A null input list gives an empty result rather than an exception.
		if (pExceptionsInXmlFormat != null) {
			for (TThrowable exceptionInXmlFormat : pExceptionsInXmlFormat) {
				PSdZTALThrowable parsedException = convertJaxbToApi(exceptionInXmlFormat, pTalElement);
				// Null marks an entry that failed to convert, which is dropped.
				if (parsedException != null) {
					result.add(parsedException);
				}
			}
		}
		return result;
	}

	static PSdZTALThrowable convertJaxbToApi(TThrowable pExceptionInXmlFormat, TALElement pTalElement) {
		try {
			// -1 stands for a missing msgId and is later resolved like any other id.
			int messageId = -1;
			if (pExceptionInXmlFormat.getMsgId() != null) {
				messageId = pExceptionInXmlFormat.getMsgId();
			}

			String message = null;
			if (pExceptionInXmlFormat.getMsgText() != null) {
				message = pExceptionInXmlFormat.getMsgText();
			}
			// Unlike the message and context, missing args stay null rather than an empty array.
			Object[] msgArgs = null;
			if (pExceptionInXmlFormat.getMsgArgs() != null) {
				msgArgs = pExceptionInXmlFormat.getMsgArgs().getMsgArg().toArray();
			}
			ExecutionContext context = null;
			if (pExceptionInXmlFormat.getExecutionContext() != null) {
				context = ExecutionContextConverter.convertJaxbToApi(pExceptionInXmlFormat.getExecutionContext());
			}
			// A missing XML timestamp becomes 0.
			long timestamp = (pExceptionInXmlFormat.getTimestamp() != null)
					? pExceptionInXmlFormat.getTimestamp().getTime()
					: 0L;
			PSdZRuntimeException psdzRuntimeException;
			PSdZTALThrowable psdzTalThrowable;

			// Any message id sharing a set bit with the MCD_ERROR id is treated as an MCD error; a
			// missing msgId leaves -1, whose bits are all set, so it also lands here whenever that
			// id is positive.
			boolean isMCDErrorMessageID = (messageId & PSdZErrorCodes.MCD_ERROR.getId()) > 0;
			if (isMCDErrorMessageID) {
				// The MCD error code is the message id minus the MCD_ERROR id, for example an id
				// of MCD_ERROR plus 5 gives error code 5; msgArgs are not passed to this
				// exception.
				int errorCode = messageId - PSdZErrorCodes.MCD_ERROR.getId();
				psdzRuntimeException = new PSdZMCDErrorException(message, context, errorCode, timestamp, EMPTY_STRING,
						0, EMPTY_STRING);
				psdzTalThrowable = new PSdZTALThrowable(psdzRuntimeException, pTalElement,
						pExceptionInXmlFormat.getId());
			} else {
				PSdZCode psdzCode = PSdZCodes.getPSdZCode(messageId);

				// The thrown exception is caught below, so an unknown code drops this entry with a
				// logged warning.
				if (psdzCode.getId() == -1) {
					throw new PSdZRuntimeException(PSdZEventCodes.UNKNOWN_PSDZ_CODE);
				}

				// An event code is still used for the exception, with only a warning logged.
				if (PSdZEventCodes.class.isInstance(psdzCode) && psdzCode.getId() != -1) {
					sLogger.warn("messageID " + messageId + " should be defined in PSdZErrorCodes");
				}
				psdzRuntimeException = new PSdZRuntimeException(psdzCode, timestamp, context, null, msgArgs, message);
				psdzTalThrowable = new PSdZTALThrowable(psdzRuntimeException, pTalElement,
						pExceptionInXmlFormat.getId());
			}

			// Package and class names from the XML override the exception's own only when present.
			if (pExceptionInXmlFormat.getPackageName() != null) {
				psdzRuntimeException.setPackageName(pExceptionInXmlFormat.getPackageName());
			}
			if (pExceptionInXmlFormat.getClassName() != null) {
				psdzRuntimeException.setClassName(pExceptionInXmlFormat.getClassName());
			}

			return psdzTalThrowable;
		} catch (Exception ignored) {
			sLogger.warn("Could not parse exception, ignored it, since it is irrelevant to except for test purposes.",
					ignored);
			return null;
		}
	}

	/**
	 * Unlike the list reader, an unknown message id throws out of this method instead of being
	 * swallowed, and no timestamp, class or package name is copied.
	 */
	public static PSdZTalGenerationException convertJaxbToApi(TThrowable tThrowbale) {
		List<Object> args = new ArrayList<>();
		TThrowable.MsgArgs msgArgs = tThrowbale.getMsgArgs();
		if (msgArgs != null) {
			List<String> list = msgArgs.getMsgArg();
			for (int i = 0; i < list.size(); i++) {
				args.add(list.get(i));
			}
		}

		// getMsgId is unboxed to int here, while the other reader checks it for null first.
		PSdZCode code = getCode(tThrowbale.getMsgId());
		Object[] argArray = args.toArray();
		String id = tThrowbale.getId();
		ExecutionContext executionContext = ExecutionContextConverter
				.convertJaxbToApi(tThrowbale.getExecutionContext());
		return new PSdZTalGenerationException(id, code, executionContext, argArray);
	}

	private static PSdZCode getCode(int pMessageID) {
		PSdZCode psdzCode = PSdZCodes.getPSdZCode(pMessageID);

		if (psdzCode.getId() == -1) {
			throw new PSdZRuntimeException(PSdZEventCodes.UNKNOWN_PSDZ_CODE);
		}

		if (PSdZErrorCodes.class.isInstance(psdzCode)) {
			sLogger.warn("messageID " + pMessageID + " should be defined in PSdZEventCodes");
		}

		return psdzCode;
	}

	/**
	 * This method implements a conversion from {@link PSdZTALThrowable} to
	 * {@link TThrowable}.
	 *
	 * @param pExceptionsInDomainFormat
	 *            a {@link Set} of {@link PSdZTALThrowable}
	 */
	public static List<TThrowable> convertApiToJaxbObjects(Set<PSdZTALThrowable> pExceptionsInDomainFormat) {
		// A null set gives an empty list; non-null sets are converted in iteration order.
		List<TThrowable> result = new ArrayList<>();
		if (pExceptionsInDomainFormat != null) {
			for (PSdZTALThrowable exceptionInDomainFormat : pExceptionsInDomainFormat) {
				result.add(convertApiToJaxbObject(exceptionInDomainFormat));
			}
		}
		return result;
	}

	public static TThrowable convertApiToJaxbObject(PSdZTalGenerationException pExceptionInDomainFormat) {
		TThrowable result = new TThrowable();
		if (pExceptionInDomainFormat != null) {
			if (pExceptionInDomainFormat.getMessageId() >= 0) {
				result.setMsgId(pExceptionInDomainFormat.getMessageId());
			}
			result.setClassName(pExceptionInDomainFormat.getClassName());

			TThrowable.ExecutionContext executionContextJAXB = ExecutionContextConverter
					.convertApiToJaxb(pExceptionInDomainFormat.getExecutionContext());
			result.setExecutionContext(executionContextJAXB);
			result.setPackageName(pExceptionInDomainFormat.getPackageName());
			// The timestamp is written only when positive, so 0 leaves the XML timestamp absent.
			if (pExceptionInDomainFormat.getTimestamp() > 0L) {
				result.setTimestamp(new Date(pExceptionInDomainFormat.getTimestamp()));
			}
			Object[] msgArgs = pExceptionInDomainFormat.getArgs();
			if (msgArgs != null && msgArgs.length > 0) {
				TThrowable.MsgArgs msgArgsJAXB = new TThrowable.MsgArgs();
				msgArgsJAXB.getMsgArg().addAll(CollectionUtil.asStringList(msgArgs));
				result.setMsgArgs(msgArgsJAXB);
			}
			result.setMsgId(pExceptionInDomainFormat.getMessageId());
			String message = pExceptionInDomainFormat.getMessage();
			// Null, empty or whitespace-only messages are written as the empty string so msgText
			// is always set.
			if (!StringUtil.isNullEmptyOrOnlyWhitespace(message)) {
				result.setMsgText(message);
			} else {
				result.setMsgText(EMPTY_STRING);
			}
			String id = pExceptionInDomainFormat.getId();
			// The id is written only when it has non-whitespace content.
			if (!StringUtil.isNullEmptyOrOnlyWhitespace(id)) {
				result.setId(id);
			}
		}
		return result;
	}

	private static TThrowable convertApiToJaxbObject(PSdZTALThrowable pExceptionInDomainFormat) {
		TThrowable result = new TThrowable();
		// PSdZ runtime exceptions keep message id, args and context; any other throwable takes the
		// branch below.
		if (pExceptionInDomainFormat.getThrowable() instanceof PSdZRuntimeException) {
			PSdZRuntimeException psdzException = (PSdZRuntimeException) pExceptionInDomainFormat.getThrowable();

			if (psdzException.getMessageId() >= 0) {
				result.setMsgId(psdzException.getMessageId());
			}
			result.setClassName(psdzException.getClassName());

			TThrowable.ExecutionContext executionContextJAXB = ExecutionContextConverter
					.convertApiToJaxb(psdzException.getExecutionContext());
			result.setExecutionContext(executionContextJAXB);
			result.setId(pExceptionInDomainFormat.getID());
			Object[] msgArgs = psdzException.getArgs();
			if (msgArgs != null && msgArgs.length > 0) {
				TThrowable.MsgArgs msgArgsJAXB = new TThrowable.MsgArgs();
				msgArgsJAXB.getMsgArg().addAll(CollectionUtil.asStringList(msgArgs));
				result.setMsgArgs(msgArgsJAXB);
			}
			String message = psdzException.getMessage();
			if (!StringUtil.isNullEmptyOrOnlyWhitespace(message)) {
				result.setMsgText(message);
			} else {
				result.setMsgText(EMPTY_STRING);
			}
			result.setPackageName(psdzException.getPackageName());
			// As in the generation-exception writer, a timestamp of 0 or less is left out.
			if (psdzException.getTimestamp() > 0L) {
				result.setTimestamp(new Date(psdzException.getTimestamp()));
			}
		}
		// Not a PSdZRuntimeException but still need to save it:
		else {
			// The class and package come from the throwable's stack trace, since a plain throwable
			// has no such fields of its own.
			ClassAndPackageDataBean classAndPackage = ExceptionHandler
					.extractClassAndPackageOfCaller(pExceptionInDomainFormat.getThrowable().getStackTrace());
			result.setClassName(classAndPackage.getClassName());
			result.setPackageName(classAndPackage.getPackage());
			TThrowable.ExecutionContext executionContextJAXB = new TThrowable.ExecutionContext();
			// Non-PSdZ throwables get an UNDEFINED context category and no msgId, args or
			// timestamp.
			executionContextJAXB.setContextCategory(ContextCategory.UNDEFINED.getName());
			result.setExecutionContext(executionContextJAXB);
			result.setMsgText(pExceptionInDomainFormat.getMessage());
			result.setId(pExceptionInDomainFormat.getID());
		}
		return result;
	}
}
