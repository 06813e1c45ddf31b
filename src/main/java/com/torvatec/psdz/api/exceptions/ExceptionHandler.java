/*
 * Keeps a per-thread session id, copied into threads created afterwards and starting as "default",
 * and turns XML-processing failures into a PSdZSystemException tagged with that id. shutdown must
 * come after all other calls, because both other methods read the holder it clears.
 */
package com.torvatec.psdz.api.exceptions;

import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

@Deprecated
public class ExceptionHandler {

    private static InheritableThreadLocal<String> sCurrentSessionID = new InheritableThreadLocal<String>() {
        @Override
        protected String initialValue() {
            return "default";
        }
    };

    public static void handleXMLException(Throwable pThrowable) throws PSdZRuntimeException {
        // Runtime exceptions that already carry a code are rethrown unchanged rather than wrapped
        // a second time.
        if (pThrowable instanceof PSdZRuntimeException) {
            throw (PSdZRuntimeException) pThrowable;
        }
        PSdZSystemException rte = new PSdZSystemException(PSdZErrorCodes.ERROR_PROCESSING_XML_DATA, pThrowable);
        rte.setSessionId(sCurrentSessionID.get());
        throw rte;
    }

    public static void setSessionID(String pEventID) {
        Precondition.notNull(pEventID, "EventID");
        sCurrentSessionID.set(pEventID);
    }

    public static void shutdown() {
        sCurrentSessionID = null;
    }

}
