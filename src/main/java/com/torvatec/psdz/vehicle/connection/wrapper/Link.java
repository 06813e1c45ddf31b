/*
 * Wraps one MCD logical link and runs the diagnostic steps a connection needs on it. These steps
 * are opening it, setting the TCP address and port for Ethernet or D-CAN bridge access links,
 * startCom, ECU variant selection, and wakeup through stopCom then startCom; it also reads com
 * parameters and derives the diagnostic address from database names. Each step creates a diag com
 * primitive on the link, executes it synchronously and hands it to remove(), mostly from a finally
 * block, so primitives do not stay on the link. MCD failures either become PSdZ exceptions
 * carrying the link's diagnostic address and base variant, or are only logged where a step may
 * fail without consequence. The wrapped link is mutable state shared by every method, and the
 * class is marked not thread safe.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import asam.d.MCDAccessKey;
import asam.d.MCDDbEcuBaseVariant;
import asam.d.MCDDbLocation;
import asam.d.MCDDbLogicalLink;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDDiagComPrimitives;
import asam.d.MCDError;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResult;
import asam.d.MCDValue;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.ThreadUtil;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.vehicle.base.topology.access.DCanBridgeAccessLink;
import com.torvatec.psdz.vehicle.base.topology.access.EthernetAccessLink;
import com.torvatec.psdz.vehicle.connection.util.LinkHelper;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.NotThreadSafe;

import org.apache.log4j.Logger;

@NotThreadSafe
public class Link {
   /**
    * Assigned once in the static block at the end of the class.
    */
   private static final Logger sLogger;
   private final MCDLogicalLink mcdLogicalLink;

   public Link(@Nonnull MCDLogicalLink pMCDLogicalLink) {
      this.mcdLogicalLink = pMCDLogicalLink;
   }

   // Opens the link and takes it online, depending on its current state.
   static void safeOpen(MCDLogicalLink pMcdLogicalLink) throws MCDException {
      // State 772 leaves the link untouched. From 769 it is opened, and because the state is read
      // again afterwards, a link that reaches 770 through that open is taken online in the same
      // call.
      if (pMcdLogicalLink.getState() != 772) {
         if (pMcdLogicalLink.getState() == 769) {
            pMcdLogicalLink.open();
         }

         if (pMcdLogicalLink.getState() == 770) {
            pMcdLogicalLink.gotoOnline();
         }

      }
   }

   /**
    * If close throws, the short name is fetched only for the log message, falling back to
    * "unknown", and the link is reset instead. The caller never sees the MCDException from close.
    */
   void close() {
      try {
         if (this.mcdLogicalLink != null) {
            this.mcdLogicalLink.close();
         }
      } catch (MCDException e) {
         String sn = "unknown";

         try {
            sn = this.mcdLogicalLink.getDbObject().getShortName();
         } catch (MCDException e1) {
         }

         sLogger.warn("Do reset logical link " + sn + " since close failed with exception", e);
         this.mcdLogicalLink.reset();
      }

   }

   /**
    * Read from the access key of the link's database location; an MCD failure becomes a PSdZ MCD
    * error exception without execution context.
    */
   public String getBaseVariant() {
      try {
         return this.mcdLogicalLink.getDbObject().getDbLocation().getAccessKey().getEcuBaseVariant();
      } catch (MCDException e) {
         throw MCDErrorHandling.createPSdZMCDErrorException(e, (ExecutionContext)null);
      }
   }

   /**
    * Returns -1 when the parameter is missing from the request or has a data type other than 10,
    * 11 or 13.
    */
   public long getComParamValue(String pComParamName) throws MCDException {
      long result = -1L;
      MCDProtocolParameterSet protocolParameterSet = null;

      try {
         protocolParameterSet = (MCDProtocolParameterSet)this.mcdLogicalLink.createDiagComPrimitiveByType('\u04a9');
         protocolParameterSet.fetchValueFromInterface(pComParamName);
         MCDRequestParameters comParams = protocolParameterSet.getRequest().getRequestParameters();
         MCDRequestParameter comParam = comParams.getItemByName(pComParamName);
         // The early return still runs the finally block, so the parameter set is removed here
         // too.
         if (comParam == null) {
            return result;
         }

         MCDValue comParamValue = comParam.getValue();
         // Each supported unsigned type is widened to long; any other type leaves the result at
         // -1, the same value as for a missing parameter.
         switch (comParamValue.getDataType()) {
            case 10:
               result = (long)comParamValue.getUint16();
               break;
            case 11:
               result = comParamValue.getUint32();
               break;
            case 13:
               result = (long)comParamValue.getUint8();
         }
      } finally {
         // protocolParameterSet is still null if creation threw, and remove ignores a null
         // primitive.
         this.remove(protocolParameterSet);
      }

      return result;
   }

   /**
    * Derives the address from names only. The location short name is cut at the first character
    * 46, and if the link name starts with that prefix, the two characters after it and one
    * separator are read as hex; otherwise group 1 of the LinkHelper pattern is used. Example:
    * location "ABC", link "ABC_1A_Y": offset 3 + 1 = 4, substring(4, 6) = "1A", parsed as 0x1A =
    * 26.
    */
   public int getDiagnosticAddress() {
      try {
         MCDDbLogicalLink dbLogicalLink = this.mcdLogicalLink.getDbObject();
         String logicalLinkName = dbLogicalLink.getShortName();
         String baseVariantName = dbLogicalLink.getDbLocation().getShortName();
         int dotPosition = baseVariantName.indexOf(46);
         if (dotPosition >= 0) {
            baseVariantName = baseVariantName.substring(0, dotPosition);
         }

         String diagAddressString = null;
         int offset;
         if (logicalLinkName.indexOf(baseVariantName) == 0) {
            offset = baseVariantName.length() + 1;
            diagAddressString = logicalLinkName.substring(offset, offset + 2);
         } else {
            Pattern forDiagAddress = LinkHelper.getPatternFromDiagAddressInLogicalLink();
            Matcher matcher = forDiagAddress.matcher(logicalLinkName);
            if (matcher.matches()) {
               diagAddressString = matcher.group(1);
            }
         }

         // offset is reused to hold the parsed address, with -1 marking that none was found.
         offset = -1;

         // parseInt also throws NumberFormatException for a null string, so a name matching
         // neither rule is logged here and yields the invalid address.
         try {
            offset = Integer.parseInt(diagAddressString, 16);
         } catch (NumberFormatException pException) {
            sLogger.warn("The name of the LogicalLink " + logicalLinkName + " does not contain a DiagAddress (This is not a bug)");
         }

         DiagAddress diagAddress;
         if (offset == -1) {
            diagAddress = DiagAddress.INVALID_ADDRESS;
         } else {
            diagAddress = new DiagAddress(offset);
            sLogger.info("extracted diag address " + Integer.toHexString(offset) + " from " + logicalLinkName);
         }

         return diagAddress.getOffsetAsInt();
      } catch (MCDException e) {
         throw MCDErrorHandling.createPSdZMCDErrorException(e, (ExecutionContext)null);
      }
   }

   public MCDLogicalLink getMCDLogicalLink() {
      return this.mcdLogicalLink;
   }

   public MCDDiagComPrimitive getService(String serviceName) throws MCDException {
      return this.mcdLogicalLink.createDiagComPrimitiveByName(serviceName);
   }

   public String getShortName() {
      try {
         return this.mcdLogicalLink.getDbObject().getShortName();
      } catch (MCDException e) {
         throw MCDErrorHandling.createPSdZMCDErrorException(e, (ExecutionContext)null);
      }
   }

   /**
    * Only runs the selection primitive when the access key has location type 257 and the base
    * variant defines at least one ECU variant; otherwise it only logs. A failed identification,
    * whether reported in the result or thrown during execution, is logged and the base variant
    * stays in use. Only MCDExceptions from the surrounding database lookups escape, as a
    * PSdZCommunicationException.
    */
   void identifyAndSelectECUVariant() {
      String logicalLinkName = "UnknownLink";

      try {
         MCDDbLocation location = this.mcdLogicalLink.getDbObject().getDbLocation();
         MCDAccessKey accessKey = location.getAccessKey();
         if (accessKey.getLocationType() == 257) {
            logicalLinkName = this.mcdLogicalLink.getDbObject().getShortName();
            MCDDbEcuBaseVariant baseVariant = (MCDDbEcuBaseVariant)location.getDbECU();
            if (baseVariant.getDbEcuVariants().getCount() == 0L) {
               sLogger.info("no ECU variants defined; skip identifyAndSelectECUVariant for logical link " + logicalLinkName);
            } else {
               sLogger.info("identifyAndSelectECUVariant started for LogicalLink " + logicalLinkName);
               MCDDiagComPrimitive variantIdentificationAndSelection = this.mcdLogicalLink.createDiagComPrimitiveByType('\u04b6');

               try {
                  MCDResult result = variantIdentificationAndSelection.executeSync();
                  if (result.hasError()) {
                     // Error code 58640 is logged at info level as no variant identified; any
                     // other code is logged as a warning.
                     if (result.getError().getCode() == 58640) {
                        sLogger.info("no ECU variant identified; use base variant " + accessKey.getEcuBaseVariant() + " instead");
                     } else {
                        sLogger.warn("ECU variant identification failed with error (" + MCDErrorHandling.getMCDErrorMessage(result.getError()) + ")! Using base variant " + accessKey.getEcuBaseVariant() + " instead");
                     }
                  } else {
                     // The access key is fetched again so the check below sees the location as it
                     // is after execution; location type 258 is logged as a found variant.
                     accessKey = this.mcdLogicalLink.getDbObject().getDbLocation().getAccessKey();
                     if (accessKey.getLocationType() == 258) {
                        sLogger.debug("found ECU variant " + accessKey.getEcuVariant());
                     } else {
                        sLogger.warn("ECU variant identification failed! Using base variant " + accessKey.getEcuBaseVariant() + " instead");
                     }
                  }
               } catch (Exception e) {
                  sLogger.warn("ECU variant identification failed with exception! Using base variant " + accessKey.getEcuBaseVariant() + " instead", e);
               } finally {
                  // Runs on success, on an error result and on an exception, so the primitive is
                  // removed from the link in each case.
                  this.remove(variantIdentificationAndSelection);
               }
            }
         }
      } catch (MCDException e) {
         String mcdError = MCDErrorHandling.getMCDErrorMessage(e.getError());
         String message = "identifyAndSelectECUVariant failed for LogicalLink " + logicalLinkName + " with MCDError: " + mcdError;
         sLogger.warn(message);
         // Address and base variant keep these defaults if their lookups fail. A failing address
         // lookup also skips the base variant lookup, so the exception below is still built when
         // the link cannot report either.
         int diagAddress = -1;
         String basevariant = "";

         try {
            diagAddress = this.getDiagnosticAddress();
            basevariant = this.getBaseVariant();
         } catch (Exception ignoredException) {
            sLogger.warn("catched and ignored exception: ", ignoredException);
         }

         throw new PSdZCommunicationException(PSdZErrorCodes.IDENTIFY_AND_SELECT_ECUVARIANT_FAILED_FOR_LOGICAL_LINK__WITH_MCDERROR__, new ExecutionContext(ContextCategory.VEHICLE, diagAddress, basevariant), new Object[]{logicalLinkName, mcdError});
      }

      sLogger.info("identifyAndSelectECUVariant finished for LogicalLink " + logicalLinkName);
   }

   /**
    * False for a missing link or database object; otherwise LinkHelper.isKwp2000 decides from the
    * access key's protocol.
    */
   public boolean isBN2000() {
      if (this.mcdLogicalLink == null) {
         return false;
      } else {
         try {
            MCDDbLogicalLink dbObject = this.mcdLogicalLink.getDbObject();
            if (dbObject == null) {
               return false;
            } else {
               MCDAccessKey accessKey = dbObject.getDbLocation().getAccessKey();
               return LinkHelper.isKwp2000(accessKey.getProtocol());
            }
         } catch (MCDException mcdException) {
            // Building this error calls getDiagnosticAddress and getBaseVariant, which make
            // further MCD calls on the same link and throw their own exception if those fail.
            throw MCDErrorHandling.createPSdZMCDErrorException(mcdException, this.getDiagnosticAddress(), this.getBaseVariant());
         }
      }
   }

   /**
    * True when the location type is 260; open skips the TCP parameters for such links.
    */
   private boolean isMultipleEcuJob() throws MCDException {
      return this.mcdLogicalLink.getDbObject().getDbLocation().getAccessKey().getLocationType() == 260;
   }

   /**
    * Does nothing when the link is already in state 772. Otherwise the order is fixed: safeOpen,
    * then the TCP address and port of an Ethernet or D-CAN bridge access link, then startCom, so
    * startCom runs with the parameters already set. Any other access link type, and null, skips
    * the TCP step.
    */
   void open(AccessLink pThrough) throws MCDException {
      if (this.mcdLogicalLink.getState() != 772) {
         safeOpen(this.mcdLogicalLink);
         if (!this.isMultipleEcuJob() && pThrough instanceof EthernetAccessLink) {
            EthernetAccessLink accessLink = (EthernetAccessLink)pThrough;
            this.setTCPCommunicationParameters(accessLink.toString(), accessLink.getAddress(), accessLink.getPort());
         } else if (!this.isMultipleEcuJob() && pThrough instanceof DCanBridgeAccessLink) {
            DCanBridgeAccessLink accessLink = (DCanBridgeAccessLink)pThrough;
            this.setTCPCommunicationParameters(accessLink.toString(), accessLink.getAddress(), accessLink.getPort());
         }

         sLogger.info("execute startCom on logical link " + this.mcdLogicalLink.getDbObject().getShortName());
         MCDDiagComPrimitive startCom = this.mcdLogicalLink.createDiagComPrimitiveByType('\u04b1');

         try {
            MCDResult result = startCom.executeSync();
            // An error result is thrown as a PSdZ MCD error with vehicle context; the finally
            // block removes the startCom primitive before the exception leaves.
            if (result.hasError()) {
               sLogger.warn("execute startCom returned an error: " + MCDErrorHandling.buildErrorMessage(result.getError()));
               String bv = this.getBaseVariant();
               int da = this.getDiagnosticAddress();
               ExecutionContext ec = new ExecutionContext(ContextCategory.VEHICLE, da, bv);
               throw MCDErrorHandling.createPSdZMCDErrorException(result.getError(), "error in execution of startCom on logical link", ec);
            }
         } finally {
            this.remove(startCom);
         }

      }
   }

   /**
    * A null link or null primitive makes this a no-op. When removal fails, the link and primitive
    * names are gathered for the message, each "unknown" if its own lookup fails.
    */
   public void remove(MCDDiagComPrimitive pToRemove) {
      try {
         if (this.mcdLogicalLink != null && pToRemove != null) {
            this.mcdLogicalLink.removeDiagComPrimitive(pToRemove);
         }

      } catch (MCDException outer) {
         String llName = "unknown";

         try {
            llName = this.mcdLogicalLink.getDbObject().getShortName();
         } catch (MCDException e) {
         }

         String dcpName = "unknown";

         try {
            dcpName = pToRemove.getDbObject().getShortName();
         } catch (MCDException e) {
         }

         try {
            // A primitive that is still pending is cancelled and then removed again.
            if (outer.getError().getCode() != 53271 || pToRemove.getState() != 25090) {
               // Any other error code or primitive state is reported as a PSdZ MCD error naming
               // the primitive and the link.
               String bv = this.getBaseVariant();
               int da = this.getDiagnosticAddress();
               throw MCDErrorHandling.createPSdZMCDErrorException("error while removal of diagComPrimitive %0 from logicalLink %1", da, bv, outer.getError(), outer, dcpName, llName);
            }

            sLogger.warn("diagComPrimitive " + dcpName + " on logical link " + llName + " is still pending, try to cancel it");
            pToRemove.cancel();
            this.mcdLogicalLink.removeDiagComPrimitive(pToRemove);
         } catch (MCDException inner) {
            String bv = this.getBaseVariant();
            int da = this.getDiagnosticAddress();
            throw MCDErrorHandling.createPSdZMCDErrorException("error while removal of diagComPrimitive %0 from logicalLink %1", da, bv, outer.getError(), outer, dcpName, llName);
         }
      }
   }

   /**
    * Tries to remove every primitive still on the link. A primitive whose removal fails is logged,
    * and the remaining ones are still tried.
    */
   void removeDiagComPrimitives() throws MCDException {
      MCDDiagComPrimitives diagComPrimitives = this.mcdLogicalLink.getDiagComPrimitives();

      // Removal during the loop can shrink the collection, so the index runs from the last item
      // down to the first.
      for(long i = diagComPrimitives.getCount() - 1L; i >= 0L; --i) {
         MCDDiagComPrimitive currComPrimitive = diagComPrimitives.getItemByIndex(i);

         try {
            sLogger.debug("remove diagComPrimitive " + currComPrimitive.getDbObject().getShortName());
            this.remove(currComPrimitive);
         } catch (Exception e) {
            sLogger.warn("removal of diagComPrimitive " + currComPrimitive.getDbObject().getShortName() + " failed: " + e.getMessage());
         }
      }

   }

   /**
    * Writes the gateway address with setUint32 and the port with setUint16 into the TCPIP_Address
    * and TCPIP_Port request parameters of a protocol parameter set, then executes it
    * synchronously.
    */
   private void setTCPCommunicationParameters(String accessLinkName, long accessLinkAddress, int accessLinkPort) throws MCDException {
      String linkName = this.mcdLogicalLink.getDbObject().getShortName();
      sLogger.log(LogLevel.DEEP_TRACE, "setTCPCommunicationParameters started for link=" + linkName + ", gateway=" + accessLinkName);
      long address = accessLinkAddress;
      int port = accessLinkPort;
      MCDProtocolParameterSet protParamSet = null;

      int diagAddress;
      try {
         protParamSet = (MCDProtocolParameterSet)this.mcdLogicalLink.createDiagComPrimitiveByType('\u04a9');
         MCDRequestParameters reqParams = protParamSet.getRequest().getRequestParameters();
         MCDValue addressVal = reqParams.getItemByName("TCPIP_Address").createValue();
         addressVal.setUint32(address);
         MCDValue portVal = reqParams.getItemByName("TCPIP_Port").createValue();
         portVal.setUint16(port);
         MCDResult result = protParamSet.executeSync();
         // An error result becomes a PSdZCommunicationException with setup context; the finally
         // block removes the parameter set either way.
         if (result.hasError()) {
            String mcdError = MCDErrorHandling.buildErrorMessage(result.getError());
            sLogger.warn("setTCPCommunicationParameters failed with " + mcdError);
            diagAddress = this.getDiagnosticAddress();
            String basevariant = this.getBaseVariant();
            throw new PSdZCommunicationException(PSdZErrorCodes.SET_TCPCOMMUNICATION_PARAMETERS_FAILED_WITH__, new ExecutionContext(ContextCategory.SETUP, diagAddress, basevariant), new Object[]{mcdError});
         }
      } finally {
         this.remove(protParamSet);
      }

      sLogger.log(LogLevel.DEEP_TRACE, "setTCPCommunicationParameters finished for link " + linkName);
   }

   @Override
   public String toString() {
      return "Link [mcdLogicalLink=" + this.mcdLogicalLink + "]";
   }

   /**
    * Restarts communication in two steps. stopCom runs first and its error result is only logged;
    * startCom runs second and its error result is thrown. Each primitive is removed in its own
    * finally block even on failure. After a successful startCom the thread sleeps 500 ms before
    * returning.
    */
   public void wakeup() throws MCDException {
      MCDDiagComPrimitive stopCom = null;

      int da;
      try {
         sLogger.log(LogLevel.DEEP_TRACE, "execute stopCom on logicalLink " + this.mcdLogicalLink.getDbObject().getShortName());
         stopCom = this.mcdLogicalLink.createDiagComPrimitiveByType('\u04b2');
         MCDResult result = stopCom.executeSync();
         if (result.hasError()) {
            MCDError error = result.getError();
            sLogger.warn("stopCom executed with error on logicalLink " + this.mcdLogicalLink.getDbObject().getShortName() + ": description=" + error.getCodeDescription() + " [code=" + error.getCode() + "], vendor description=" + error.getVendorCodeDescription() + " [vendor code=" + error.getVendorCode() + ']');
         }
      } finally {
         this.remove(stopCom);
      }

      MCDDiagComPrimitive startCom = null;

      try {
         sLogger.log(LogLevel.DEEP_TRACE, "execute startCom on logicalLink " + this.mcdLogicalLink.getDbObject().getShortName());
         startCom = this.mcdLogicalLink.createDiagComPrimitiveByType('\u04b1');
         MCDResult result = startCom.executeSync();
         if (result.hasError()) {
            da = this.getDiagnosticAddress();
            String bv = this.getBaseVariant();
            ExecutionContext ec = new ExecutionContext(ContextCategory.VEHICLE, da, bv);
            throw MCDErrorHandling.createPSdZMCDErrorException(result.getError(), "could not execute startCom during wakeup", ec);
         }
      } finally {
         this.remove(startCom);
      }

      ThreadUtil.sleep(500L);
   }

   static {
      sLogger = LoggerFactory.create();
   }
}
