/*
 * Shared base for the API loggers: it keeps the intercepted method's signature and a list of named
 * argument values and turns them into log text. Subclasses store the signature in their
 * constructor first; getClassInfo, getFunctionName and buildFunctionSignature all read it and
 * throw NullPointerException while it is unset. buildFunctionSignature shows the declared form,
 * buildParametersString the runtime values.
 */
package com.torvatec.psdz.api.impl.api.internal.logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.reflect.MethodSignature;

public class BaseLog {
	static class Parameter {
		private final String mParameterName;

		private final Object mValue;

		Parameter(String pName, Object pValue) {
			mParameterName = pName;
			mValue = pValue;
		}

		@Override
		public String toString() {
			// Object arrays print their elements, e.g. names holding {"a","b"} gives "names=[a, b]
			// "; primitive arrays are not Object[] and take the bracket form below, and every
			// result ends in a space.
			if (mValue instanceof Object[]) {
				Object[] parameterArray = (Object[]) mValue;
				return mParameterName + "=" + Arrays.toString(parameterArray) + " ";
			}

			return mParameterName + "=[" + mValue + "] ";
		}
	}

	private static final String PARAMETERS_SEPARATOR_COMMA = ",";

	protected static final String PARAMETERS_SEPARATOR_EMPTY_SPACE = " ";

	protected static final String SEPARATOR_API = "API: ";

	protected static final String LOG_STRING_STARTED = "started";

	protected static final String LOG_STRING_FINISHED = "finished";

	private MethodSignature mSignature;

	/**
	 * Starts empty; getParameters returns this live list and setParameters swaps in the caller's
	 * list by reference.
	 */
	private List<Parameter> mParameters = new ArrayList<>();

	public MethodSignature getSignature() {
		return mSignature;
	}

	public void setSignature(MethodSignature signature) {
		this.mSignature = signature;
	}

	public List<Parameter> getParameters() {
		return this.mParameters;
	}

	public void addParameter(Parameter pParameter) {
		mParameters.add(pParameter);
	}

	public void setParameters(List<Parameter> parameters) {
		this.mParameters = parameters;
	}

	/**
	 * Maps the declaring class name onto the logger name. For example, a type inside the
	 * "com.torvatec.psdz.facade" package is logged under the "com.torvatec.psdz.api.impl.bf" prefix.
	 */
	public String getClassInfo() {
		// The "class " text from Class.toString is removed, so "class com.torvatec.psdz.facade.X"
		// becomes "com.torvatec.psdz.api.impl.bf.X".
		return getSignature().getDeclaringType().toString().replace("class ", "").replace("com.torvatec.psdz.facade",
				"com.torvatec.psdz.api.impl.bf");
	}

	public String getFunctionName() {
		return getSignature().getMethod().getName();
	}

	public String buildFunctionSignature() {
		StringBuilder ffunctionsSignaturStringBuffer = new StringBuilder();
		String functionName = getFunctionName();
		ffunctionsSignaturStringBuffer.append(functionName + "(");

		String[] argNames = mSignature.getParameterNames();
		// parameter types are only listed when they match the parameter names
		Class<?>[] parameterTypes = mSignature.getMethod().getParameterTypes();
		if (argNames.length == parameterTypes.length) {
			// Types use simple names and commas carry no space, so open(String host, int port)
			// renders as "open(String host,int port)"; if the name and type counts differ only
			// "open()" remains.
			for (int i = 0, length = argNames.length; i < length; i++) {
				ffunctionsSignaturStringBuffer.append(parameterTypes[i].getSimpleName());
				ffunctionsSignaturStringBuffer.append(" " + argNames[i]);
				if (i != argNames.length - 1) {
					ffunctionsSignaturStringBuffer.append(PARAMETERS_SEPARATOR_COMMA);
				}
			}
		}

		ffunctionsSignaturStringBuffer.append(")");

		return ffunctionsSignaturStringBuffer.toString();
	}

	String buildParametersString() {
		StringBuffer paramtersLogString = new StringBuffer();
		List<Parameter> paramtersList = getParameters();
		for (int listIndex = 0, length = paramtersList.size(); listIndex < length; listIndex++) {
			Parameter parameter = paramtersList.get(listIndex);
			paramtersLogString.append(parameter.toString());
			// The comma goes only between entries; with each entry's trailing space, two values
			// give "a=[1] , b=[2] ", and an empty list gives an empty string.
			if (listIndex != paramtersList.size() - 1) {
				paramtersLogString.append(PARAMETERS_SEPARATOR_COMMA);
				paramtersLogString.append(PARAMETERS_SEPARATOR_EMPTY_SPACE);
			}
		}
		return paramtersLogString.toString();
	}
}
