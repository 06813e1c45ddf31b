/* Stand-in for the MCD-3D diagnostic server host: shows a plain stand-in object through the asam.d interfaces. */
package com.torvatec.psdz.stub.dserver;

import asam.d.MCDException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * The asam.d interfaces are wide; each stand-in object is a plain class holding only the members
 * the project calls. A view forwards each interface call to the stand-in's public method of the
 * same name and arity. A member the stand-in does not simulate ends in an MCDException (or an
 * UnsupportedOperationException where the member declares none).
 */
final class McdView implements InvocationHandler {

    private final Object mImpl;

    private McdView(Object pImpl) {
        mImpl = pImpl;
    }

    @SuppressWarnings("unchecked")
    static <T> T of(Object pImpl, Class<T> pType, Class<?>... pMoreTypes) {
        Class<?>[] types = Arrays.copyOf(new Class<?>[] {pType}, 1 + pMoreTypes.length);
        System.arraycopy(pMoreTypes, 0, types, 1, pMoreTypes.length);
        return (T) Proxy.newProxyInstance(McdView.class.getClassLoader(), types, new McdView(pImpl));
    }

    /**
     * The stand-in object behind a view, or the object itself if it is none.
     */
    static Object implOf(Object pView) {
        if (pView != null && Proxy.isProxyClass(pView.getClass())
                && Proxy.getInvocationHandler(pView) instanceof McdView) {
            return ((McdView) Proxy.getInvocationHandler(pView)).mImpl;
        }
        return pView;
    }

    @Override
    public Object invoke(Object pProxy, Method pMethod, Object[] pArgs) throws Throwable {
        int arity = pArgs == null ? 0 : pArgs.length;
        if (pMethod.getDeclaringClass() == Object.class) {
            switch (pMethod.getName()) {
                case "equals":
                    return pProxy == pArgs[0];
                case "hashCode":
                    return System.identityHashCode(pProxy);
                default:
                    return mImpl.toString();
            }
        }
        for (Method candidate : mImpl.getClass().getMethods()) {
            if (candidate.getName().equals(pMethod.getName()) && candidate.getParameterCount() == arity
                    && candidate.getDeclaringClass() != Object.class) {
                try {
                    return candidate.invoke(mImpl, pArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }
        String what = pMethod.getDeclaringClass().getSimpleName() + "." + pMethod.getName() + " is not simulated";
        for (Class<?> declared : pMethod.getExceptionTypes()) {
            if (declared.isAssignableFrom(MCDException.class)) {
                throw new StandInError(StandInError.NOT_SIMULATED, what).exception();
            }
        }
        throw new UnsupportedOperationException(what);
    }
}
