package com.torvatec.psdz.util.reflect;

import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Util-Methoden fuer Reflection.
 *
 *
 */
public final class ReflectionUtil {

	private ReflectionUtil() {
	}

	/**
	 * Versucht die Methode auszuführen, wenn sie nicht existiert, wird ``null`` zurückgegeben.
	 *
	 * @param pMethodName
	 *        zu suchende Methode
	 * @param pObject
	 *        object auf dem die Methode ausgeführt werde soll
	 * @param pArgs
	 *        optionale Argumente der Methode
	 * @return Ergebnis der Methode
	 */
	@SuppressWarnings("unchecked")
	public static <T> T executeOptionalPublicMethod(final String pMethodName, final Object pObject,
			final Object... pArgs) {
		Method method = null;
		try {
			// With no arguments the parameter types are null, so only a public no-arg method
			// matches. Argument runtime classes must match the declared types exactly; a method
			// taking a supertype or a primitive is not found and the call returns null.
			method = pObject.getClass().getMethod(pMethodName, toClassArray(pArgs));
		} catch (SecurityException e) {
			throw wrapMethodInvocationException(e);
		} catch (NoSuchMethodException e) {
			// A missing method is the expected case and yields a null result.
			method = null;
		}

		try {
			return method != null ? (T) method.invoke(pObject, pArgs) : null;
		} catch (SecurityException e) {
			throw wrapMethodInvocationException(e);
		} catch (IllegalArgumentException e) {
			throw wrapMethodInvocationException(e);
		} catch (IllegalAccessException e) {
			throw wrapMethodInvocationException(e);
		} catch (InvocationTargetException e) {
			// Exceptions thrown by the invoked method itself are wrapped too, under the same error
			// code.
			throw wrapMethodInvocationException(e);
		}

	}

	private static PSdZStateException wrapMethodInvocationException(final Exception pException) {
		return new PSdZStateException(PSdZErrorCodes.METHOD_INVOCATION_FAILED, pException);
	}

	private static Class[] toClassArray(final Object... pArgs) {
		if ((pArgs == null) || (pArgs.length == 0)) {
			return null;
		}
		Class[] result = new Class[pArgs.length];
		for (int index = 0; index < pArgs.length; index++) {
			// A null argument throws NullPointerException here.
			result[index] = pArgs[index].getClass();
		}
		return result;
	}
}
