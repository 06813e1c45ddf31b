/*
 * Turns MCD errors and exceptions into PSdZMCDErrorException objects and readable messages. The
 * MCDException overloads take their text from buildErrorMessage, put the diagnostic address and
 * base variant into a new VEHICLE ExecutionContext, and keep the exception as cause. The
 * ECUIdentifier and single-argument overloads only delegate to these. The MCDError overloads use a
 * message given by the caller instead.
 */
package com.torvatec.psdz.vehicle.connection.util;

import asam.d.MCDError;
import asam.d.MCDException;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;

/**
 * Builds PSdZ exceptions and error messages from MCD errors.
 */
public final class MCDErrorHandling {

  private MCDErrorHandling() {}

  public static String buildErrorMessage(MCDError pMCDError) {
    StringBuilder lBuf = new StringBuilder();
    // Yields text of the form "MCDError Severity: S, Error Code: C, Description: D, Vendor Code:
    // V, Vendor Description: VD", reading each field from the error.
    lBuf.append("MCDError Severity: ").append(pMCDError.getSeverity());
    lBuf.append(", Error Code: ").append(pMCDError.getCode());
    lBuf.append(", Description: ").append(pMCDError.getCodeDescription());
    lBuf.append(", Vendor Code: ").append(pMCDError.getVendorCode());
    lBuf.append(", Vendor Description: ").append(pMCDError.getVendorCodeDescription());
    return lBuf.toString();
  }

  /**
   * Keeps the caller's context unchanged and sets no cause; this constructor takes the context
   * after the four code fields, while the other overloads pass it before them.
   */
  public static PSdZMCDErrorException createPSdZMCDErrorException(MCDError pError, String pMessage,
      ExecutionContext pContext) {
    return new PSdZMCDErrorException(pMessage, pError.getCode(), pError.getCodeDescription(),
        pError.getVendorCode(), pError.getVendorCodeDescription(), pContext, null, null);
  }

  public static PSdZMCDErrorException createPSdZMCDErrorException(MCDException pMCDException,
      ECUIdentifier pECUIdentifier) {
    return createPSdZMCDErrorException(pMCDException,
        pECUIdentifier.getDiagAddress().getOffsetAsInt(), pECUIdentifier.getBaseVariant());
  }

  public static PSdZMCDErrorException createPSdZMCDErrorException(MCDException pMCDException,
      ExecutionContext pContext) {
    String lMCDExceptionMessage = buildErrorMessage(pMCDException.getError());
    // Without a context, the address defaults to -1, the same marker LinkHelper returns for an
    // unparsable address.
    int da = -1;
    String bv = "";
    if (pContext != null) {
      da = pContext.getDiagAddress();
      bv = pContext.getBaseVariant();
    }
    // Only the address and base variant are copied; the category of a given context is replaced by
    // VEHICLE.
    return new PSdZMCDErrorException(lMCDExceptionMessage,
        new ExecutionContext(ContextCategory.VEHICLE, da, bv), pMCDException.getError().getCode(),
        pMCDException.getError().getCodeDescription(),
        pMCDException.getError().getVendorCode(),
        pMCDException.getError().getVendorCodeDescription(), pMCDException);
  }

  public static PSdZMCDErrorException createPSdZMCDErrorException(MCDException pMCDException) {
    // The cast selects the ExecutionContext overload, since a bare null would also fit the
    // ECUIdentifier one.
    return createPSdZMCDErrorException(pMCDException, (ExecutionContext) null);
  }

  public static PSdZMCDErrorException createPSdZMCDErrorException(MCDException pMCDException,
      int pDiagAddress, String pBaseVariant) {
    String lMCDExceptionMessage = buildErrorMessage(pMCDException.getError());
    return new PSdZMCDErrorException(lMCDExceptionMessage,
        new ExecutionContext(ContextCategory.VEHICLE, pDiagAddress, pBaseVariant),
        pMCDException.getError().getCode(), pMCDException.getError().getCodeDescription(),
        pMCDException.getError().getVendorCode(),
        pMCDException.getError().getVendorCodeDescription(), pMCDException);
  }

  /**
   * Passes the DCP and logical link names as a two-element argument array after the cause.
   */
  public static PSdZMCDErrorException createPSdZMCDErrorException(String pMessage, int pDA,
      String pBv, MCDError pError, MCDException pCause, String pDcpName, String pLlName) {
    return new PSdZMCDErrorException(pMessage,
        new ExecutionContext(ContextCategory.VEHICLE, pDA, pBv), pError.getCode(),
        pError.getCodeDescription(), pError.getVendorCode(), pError.getVendorCodeDescription(),
        pCause, new Object[] {pDcpName, pLlName});
  }

  public static String getMCDErrorMessage(MCDError pError) {
    StringBuilder message = new StringBuilder();
    // Produces "(code) description - (vendorCode) vendorDescription"; unlike buildErrorMessage, it
    // leaves out the severity.
    message.append("(").append(pError.getCode()).append(")").append(" ")
        .append(pError.getCodeDescription()).append(" - ").append('(').append(pError.getVendorCode())
        .append(")").append(" ").append(pError.getVendorCodeDescription());
    return message.toString();
  }
}
