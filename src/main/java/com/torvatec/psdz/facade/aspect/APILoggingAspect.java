package com.torvatec.psdz.facade.aspect;

import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BaseLog;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Wraps every public Service method, and the open methods of the connection builder, so that each
 * call logs before and after it runs and logs any throwable it raises.
 */
@Aspect
public class APILoggingAspect extends BaseLog {
    /**
     * This is resolved once, when the class loads, so the registry must already hold an
     * EventManagerInternal by then.
     */
    private static EventManagerInternal mEventManagerInternal = Registry.getInstance().get(EventManagerInternal.class);

    @Pointcut(value = "execution(public * com.torvatec.psdz.api.Service+.*(..))")
    public void pointcutBF() {
    }

    @Pointcut(value = "execution(public * com.torvatec.psdz.api.Service+.*(..)) && execution(@com.torvatec.psdz.facade.aspect.ExcludeFromApiLogging * *(..))")
    public void pointcutExcludedMethodsFromApiLogging() {
    }

    @Pointcut(value = "within(com.torvatec.psdz.facade.connection.ConnectionsImpl.BuilderImpl) && execution(public com.torvatec.psdz.api.Connection open*(..))")
    public void pointcutConnectionBuilderOpen() {
    }

    /**
     * Methods marked ExcludeFromApiLogging are left out of the Service match, but builder open
     * calls are still matched through the separate pointcut.
     */
    @Around(value = "(pointcutBF() && !pointcutExcludedMethodsFromApiLogging()) || pointcutConnectionBuilderOpen()", argNames = "pProceedingJoinPoint")
    public Object logExecutionAndHandleThrowables(ProceedingJoinPoint pProceedingJoinPoint) throws Throwable {
        Object result = null;

        BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
        beforeLogger.log();

        try {
            result = pProceedingJoinPoint.proceed();

            // The after-log runs only when proceed returns normally. A thrown call gets the
            // throwable log instead.
            AfterExecutionLogger afterLogger = new AfterExecutionLogger(pProceedingJoinPoint);
            afterLogger.log();

        } catch (Throwable throwable) {
            ThrowableLogger exceptionLogger = new ThrowableLogger(pProceedingJoinPoint);
            exceptionLogger.log(throwable);

            // Only PSdZRuntimeException raises a warning event. Other throwables are only logged.
            if (throwable instanceof PSdZRuntimeException) {
                mEventManagerInternal.createWarnEventForExceptionUnlogged((PSdZRuntimeException) throwable);
            }

            // The same throwable is rethrown, so callers see the original exception type and
            // stack.
            throw throwable;
        }

        return result;
    }
}
