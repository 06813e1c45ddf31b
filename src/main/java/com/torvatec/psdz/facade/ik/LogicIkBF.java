/*
 * Exposes two logic operations by forwarding to one LogicIkBCI delegate. The first builds a
 * Sollverbauung from a VariantIdentifier and an IStufe; the second builds a TAL from a Connection,
 * a StandardSVT and a Sollverbauung. Each public method records its arguments in an AspectJ join
 * point and passes it to an advice method that logs entry and exit around a body method. Failures
 * are logged, a PSdZRuntimeException also raises a warn event, and the throwable is rethrown. The
 * body methods check their arguments; generateTalBody also swaps the public Connection for its
 * internal form before delegating.
 */
package com.torvatec.psdz.facade.ik;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.ik.LogicIk;
import com.torvatec.psdz.api.ik.data.VariantIdentifier;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.facade.aspect.APILoggingAspect;
import com.torvatec.psdz.facade.connection.ConnectionBF;
import com.torvatec.psdz.logic.spec.LogicIkBCI;

import javax.annotation.Nonnull;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LogicIkBF implements LogicIk {
   /**
    * Not final, but assigned only in the constructor; every call in this class goes to this
    * delegate.
    */
   private LogicIkBCI mLogicIk;
   /**
    * Join point descriptions for generateSollverbauung (0) and generateTal (1), both filled during
    * class initialisation.
    */
   private static JoinPoint.StaticPart ajc$tjp_0;
   private static JoinPoint.StaticPart ajc$tjp_1;

   public LogicIkBF(LogicIkBCI pLogicIkInternal) {
      this.mLogicIk = pLogicIkInternal;
   }

   @Override
   public Sollverbauung generateSollverbauung(@Nonnull VariantIdentifier pVariantIdentifier, @Nonnull IStufe pIStufeSoll) throws PSdZRuntimeException {
      VariantIdentifier variantIdentifier = pVariantIdentifier;
      IStufe iStufeSoll = pIStufeSoll;
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, variantIdentifier, iStufeSoll);
      // The advice result is the delegate's Sollverbauung, returned as Object and cast back here.
      return (Sollverbauung)generateSollverbauungAdvice(this, variantIdentifier, iStufeSoll, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   @Override
   public TAL generateTal(@Nonnull Connection pConnection, @Nonnull StandardSVT pSvtIst, @Nonnull Sollverbauung pSollverbauung) throws PSdZRuntimeException {
      Connection connection = pConnection;
      StandardSVT svtIst = pSvtIst;
      Sollverbauung sollverbauung = pSollverbauung;
      // With three arguments, the array form of makeJP is used; the array order matches the
      // parameter names registered for ajc$tjp_1.
      JoinPoint.StaticPart staticPart = ajc$tjp_1;
      Object[] arguments = new Object[]{connection, svtIst, sollverbauung};
      JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, arguments);
      return (TAL)generateTalAdvice(this, connection, svtIst, sollverbauung, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
   }

   private static final Sollverbauung generateSollverbauungBody(LogicIkBF self, VariantIdentifier pVariantIdentifier, IStufe pIStufeSoll, JoinPoint joinPoint) {
      // The identifier is checked before the IStufe, inside the advice's try, so anything either
      // check throws is logged as a failure.
      Precondition.notNull(pVariantIdentifier, "pVariantIdentifier");
      Precondition.notNull(pIStufeSoll, "pIStufeSoll");
      return self.mLogicIk.generateSollverbauung(pVariantIdentifier, pIStufeSoll);
   }

   // Logs before and after the call; failures are logged and reported as warn events before being rethrown.
   private static final Object generateSollverbauungAdvice(
      LogicIkBF self,
      VariantIdentifier pVariantIdentifier,
      IStufe pIStufeSoll,
      JoinPoint thisJoinPoint,
      APILoggingAspect aspectInstance,
      ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      try {
         // Exit logging follows inside the same try, so a logging failure after a successful
         // generation is still treated as a failed call.
         result = generateSollverbauungBody(self, pVariantIdentifier, pIStufeSoll, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
      } catch (Throwable throwable) {
         ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
         throwableLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            PSdZRuntimeException exception = (PSdZRuntimeException)throwable;
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged(exception);
         }

         throw throwable;
      }

      return result;
   }

   private static final TAL generateTalBody(
      LogicIkBF self, Connection pConnection, StandardSVT pSvtIst, Sollverbauung pSollverbauung, JoinPoint joinPoint
   ) {
      // All three checks run in parameter order before the connection is touched.
      Precondition.notNull(pConnection, "pConnection");
      Precondition.notNull(pSvtIst, "pSvtIst");
      Precondition.notNull(pSollverbauung, "pSollverbauung");
      // The delegate receives the internal connection, while the join point, and so the loggers,
      // keep the public Connection the caller passed.
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      return self.mLogicIk.generateTal(unwrappedConnection, pSvtIst, pSollverbauung);
   }

   // Logs before and after the call; failures are logged and reported as warn events before being rethrown.
   private static final Object generateTalAdvice(
      LogicIkBF self,
      Connection pConnection,
      StandardSVT pSvtIst,
      Sollverbauung pSollverbauung,
      JoinPoint thisJoinPoint,
      APILoggingAspect aspectInstance,
      ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      // Entry logging sits outside the try, so a failure there skips the body and bypasses
      // ThrowableLogger and the warn event.
      beforeLogger.log();

      try {
         result = generateTalBody(self, pConnection, pSvtIst, pSollverbauung, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
      } catch (Throwable throwable) {
         ThrowableLogger throwableLogger = new ThrowableLogger(proceedingJoinPoint);
         throwableLogger.log(throwable);
         // As with every advice in this class, only a PSdZRuntimeException leads to a warn event.
         if (throwable instanceof PSdZRuntimeException) {
            PSdZRuntimeException exception = (PSdZRuntimeException)throwable;
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged(exception);
         }

         // Rethrown unchanged, so generateTal's caller sees the original exception.
         throw throwable;
      }

      return result;
   }

   private static void ajc$preClinit() {
      // The factory records this class and its source file name in both descriptions.
      Factory factory = new Factory("LogicIkBF.java", LogicIkBF.class);
      ajc$tjp_0 = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateSollverbauung",
            "com.torvatec.psdz.facade.ik.LogicIkBF",
            "com.torvatec.psdz.api.ik.data.VariantIdentifier:com.torvatec.psdz.api.data.IStufe",
            "pVariantIdentifier:pIStufeSoll",
            "com.torvatec.psdz.api.exceptions.PSdZRuntimeException",
            "com.torvatec.psdz.api.data.svb.Sollverbauung"
         ),
         39
      );
      // The parameter type and name lists are colon-separated and line up with the order of the
      // arguments array built in generateTal.
      ajc$tjp_1 = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateTal",
            "com.torvatec.psdz.facade.ik.LogicIkBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT:com.torvatec.psdz.api.data.svb.Sollverbauung",
            "pConnection:pSvtIst:pSollverbauung",
            "com.torvatec.psdz.api.exceptions.PSdZRuntimeException",
            "com.torvatec.psdz.api.data.tal.TAL"
         ),
         49
      );
   }

   static {
      // Fills both static parts once, at class initialisation, before any generate method can use
      // them.
      ajc$preClinit();
   }
}
