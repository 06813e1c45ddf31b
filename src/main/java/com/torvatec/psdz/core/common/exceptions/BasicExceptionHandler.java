/*
 * Marks PSdZRuntimeExceptions as handled, stamps them with the current thread's session id and
 * context details, logs them, and raises a warn event through the EventManagerInternal taken from
 * the Registry. Task failures arrive as a list with an optional TAL line id, and API failures
 * arrive one at a time with a category. The handled flag is checked first and set during
 * processing, so an exception that reaches both paths produces only one event. Session ids come
 * from setSessionID.
 */
package com.torvatec.psdz.core.common.exceptions;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;

import java.util.List;

import org.apache.log4j.Logger;

public class BasicExceptionHandler {
  private static final Logger sLogger = LoggerFactory.create();

  /**
   * Child threads inherit the value current in their parent when they are created, and a thread
   * that never had an id set reports "default".
   */
  private static InheritableThreadLocal<String> sCurrentSessionID =
      new InheritableThreadLocal<String>() {
        @Override
        protected String initialValue() {
          return "default";
        }
      };

  public static void handleTaskExceptions(final int pTALLineId,
      final List<? extends Throwable> pThrowables) {
    // Public entry point that only swaps the argument order for the private overload.
    BasicExceptionHandler.handleTaskExceptions(pThrowables, pTALLineId);
  }

  private static void handleTaskExceptions(final List<? extends Throwable> pThrowables,
      final int pTALLineId) {
    if (!pThrowables.isEmpty()) {
      sLogger.warn("the following exceptions occured during task execution:");

      final int n = pThrowables.size();
      for (int i = 0; i < n; i++) {
        final Throwable throwable = pThrowables.get(i);
        // Only unhandled PSdZRuntimeExceptions are stamped and reported; already handled ones are
        // skipped without logging, and other throwables are only logged, numbered from 1.
        if (throwable instanceof PSdZRuntimeException) {
          if (!((PSdZRuntimeException) throwable).isHandled()) {
            final PSdZRuntimeException rt = (PSdZRuntimeException) throwable;
            rt.setSessionId(sCurrentSessionID.get());
            rt.setHandled(true);

            if (rt.getExecutionContext() != null) {
              // A category already set by the thrower is kept; only UNDEFINED is replaced by TAL.
              if (rt.getExecutionContext().getContextCategory() == ContextCategory.UNDEFINED) {
                rt.getExecutionContext().setContextCategory(ContextCategory.TAL);
              }
            }

            // -1 means no TAL line, so no TALLINE_ID field is written.
            if (pTALLineId != -1) {
              rt.getExecutionContext().setContextInfoField("TALLINE_ID", pTALLineId);
            }
            getEventManager().createWarnEventForException(rt);
            sLogger.warn("ERROR:" + (i + 1) + ". exception = " + throwable, throwable);
          }
        } else {
          sLogger.warn("UNEXPECTED ERROR:" + (i + 1) + ". exception = " + throwable, throwable);
        }
      }
    }
  }



  public static void handleAPIException(final PSdZRuntimeException pExn,
      final ContextCategory pCategory) {
    // No affected ECU is known here, so the ECU step in the overload is skipped.
    handleAPIException(pExn, null, pCategory);
  }

  private static void handleAPIException(final PSdZRuntimeException pExn,
      final ECUIdentifier pAffectedECU, final ContextCategory pCategory) {
    if (!pExn.isHandled()) {
      pExn.setSessionId(sCurrentSessionID.get());
      sLogger.warn("ERROR: an exception occured in an API method: " + pExn, pExn);
      pExn.setHandled(true);

      if (pExn.getExecutionContext() != null) {
        if (pExn.getExecutionContext().getContextCategory() == ContextCategory.UNDEFINED) {
          pExn.getExecutionContext().setContextCategory(pCategory);
        }
      }

      // The given ECU replaces the context's ECU only when the existing one has an invalid
      // diagnostic address.
      if (pAffectedECU != null && !pExn.getExecutionContext().getEcuIdentifier().getDiagAddress()
          .isValid()) {
        pExn.getExecutionContext().setEcuIdentifier(pAffectedECU);
      }
      getEventManager().createWarnEventForException(pExn);
    }
  }

  public static void setSessionID(final String pEventID) {
    // Rejects null so that the thread-local never holds a null session id.
    Precondition.notNull(pEventID, "EventID");
    sCurrentSessionID.set(pEventID);
  }

  private static EventManagerInternal getEventManager() {
    return Registry.getInstance().get(EventManagerInternal.class);
  }

}
