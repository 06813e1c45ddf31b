/*
 * Exposes the Macros operations as a facade that hands each call to a MacrosBCI delegate and logs
 * it through APILoggingAspect. Each public method builds an AspectJ join point from a static
 * signature record and its arguments. It then calls a private Advice method, which logs entry,
 * calls a private Impl method and logs exit. On any Throwable, the Advice method logs it, raises a
 * warn event for PSdZRuntimeException and rethrows. Impl methods that take a Connection unwrap it
 * into a ConnectionInternal before calling the delegate. The signature records are static, filled
 * once in initJoinPoints during class initialization, and every public method reads one of them.
 */
package com.torvatec.psdz.facade;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.caf.EcuNcdData;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.tal.TALGenerationConfig;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.api.macros.Macros;
import com.torvatec.psdz.api.macros.VerificationTypes;
import com.torvatec.psdz.facade.aspect.APILoggingAspect;
import com.torvatec.psdz.facade.connection.ConnectionBF;
import com.torvatec.psdz.macros.spec.MacrosBCI;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implements Macros by routing each interface method through the same chain: public method, then
 * Advice, then Impl, then MacrosBCI. The class adds no checks on arguments, so nulls, empty arrays
 * and empty lists pass straight through to the delegate. It keeps no state between calls apart
 * from the delegate, and it imposes no order on calls; any ordering rules sit with MacrosBCI or
 * the caller.
 */
public class MacrosBF
  implements Macros
{
  /**
   * Delegate that carries out each macro operation. It is final and assigned only in the
   * constructor, so every Impl method reaches the same MacrosBCI instance for the life of this
   * facade.
   */
  private final MacrosBCI mMacrosInternal;
  
  /**
   * Static signature records, one per public method, shared by all instances and assigned only in
   * initJoinPoints. Each is read only by its own public method when that method builds the runtime
   * join point. Overloads get separate fields whose recorded parameter lists match that overload.
   */
  private static JoinPoint.StaticPart checkCodingJp;
  private static JoinPoint.StaticPart checkSVTJp;
  private static JoinPoint.StaticPart executeTALJp;
  private static JoinPoint.StaticPart getInstalledECUListSvtJp;
  private static JoinPoint.StaticPart getInstalledECUListFaJp;
  private static JoinPoint.StaticPart readNCDForSVTJp;
  private static JoinPoint.StaticPart requestBestellNrForECUJp;
  private static JoinPoint.StaticPart requestSVTIstFunctionalJp;
  /**
   * The two requestSVTSoll overloads use different fields. This one belongs to the overload that
   * also takes a StandardSVT. The next field belongs to the overload that takes only a connection,
   * IStufe strings, an FA and a filter.
   */
  private static JoinPoint.StaticPart requestSVTSollSvtJp;
  private static JoinPoint.StaticPart requestSVTSollStringJp;
  private static JoinPoint.StaticPart updateVCMJp;
  private static JoinPoint.StaticPart updateVCMBackupJp;
  /**
   * The three verifyVehicle overloads map to these fields. verifyVehicleListJp is for the overload
   * with a String VIN and a VerificationTypes list. verifyVehicleVinFromFaJp is for the overload
   * returning a TAL. verifyVehicleSAbJp is for the overload taking an FA and the doSAbCheck flag.
   */
  private static JoinPoint.StaticPart verifyVehicleListJp;
  private static JoinPoint.StaticPart verifyVehicleVinFromFaJp;
  private static JoinPoint.StaticPart verifyVehicleSAbJp;
  private static JoinPoint.StaticPart updateAndBackupVCMJp;
  private static JoinPoint.StaticPart backupVCMJp;
  private static JoinPoint.StaticPart restoreVCMJp;
  private static JoinPoint.StaticPart replaceSVTContentJp;
  private static JoinPoint.StaticPart buildTargetSelectorJp;
  private static JoinPoint.StaticPart checkProgrammingCounterJp;
  private static JoinPoint.StaticPart checkSWEsJp;
  private static JoinPoint.StaticPart setupConnectionForProgrammingJp;
  private static JoinPoint.StaticPart requestFAistJp;
  private static JoinPoint.StaticPart requestIStufenJp;
  private static JoinPoint.StaticPart requestSVTistJp;
  private static JoinPoint.StaticPart requestTALEinzelflashJp;
  private static JoinPoint.StaticPart requestTALGesamtflashJp;
  /**
   * Used only by the deprecated requestTALMontagefortschritt overload. That overload forwards to
   * the public non-deprecated one, which uses requestTALMontagefortschrittJp, so one deprecated
   * call produces two join points, each logged separately.
   */
  private static JoinPoint.StaticPart requestTALMontagefortschrittDeprecatedJp;
  private static JoinPoint.StaticPart requestVINJp;
  private static JoinPoint.StaticPart requestTALMontagefortschrittJp;
  
  /**
   * Stores the delegate without a null check. A null delegate would only show up when an Impl
   * method first calls through it; that NullPointerException would then be logged by the advice
   * and rethrown to the caller.
   */
  public MacrosBF(MacrosBCI pMacrosInternal)
  {
    mMacrosInternal = pMacrosInternal;
  }
  
  /**
   * Forwards a TAL execution request to the delegate and returns the delegate's String unchanged.
   * This layer only adds entry, exit and failure logging around the call.
   */
  public String executeTAL(com.torvatec.psdz.api.Connection pConnection, com.torvatec.psdz.api.data.tal.TAL pTAL, SVT pSVTSoll, com.torvatec.psdz.api.data.FA pFA, List<SWTApplication> pSWTApplications, com.torvatec.psdz.api.data.VIN pVIN, com.torvatec.psdz.api.data.tal.TALExecutionConfig pTALExecutionConfig)
  {
    // Packs the seven arguments into an Object[] because AspectJ's Factory.makeJP has fixed-arity
    // overloads only for zero, one or two arguments. The array order matches the parameter names
    // recorded for executeTALJp, so the two must be changed together.
    JoinPoint joinPoint = Factory.makeJP(executeTALJp, this, this, new Object[] { pConnection, pTAL, pSVTSoll, pFA, pSWTApplications, pVIN, pTALExecutionConfig });
    // The same join point object is passed twice: once as JoinPoint and once cast to
    // ProceedingJoinPoint. The cast holds because the join point built by the AspectJ runtime
    // Factory implements ProceedingJoinPoint. The advice returns Object, so the String is cast
    // back here, and a null from the delegate stays null.
    return (String)executeTALAdvice(pConnection, pTAL, pSVTSoll, pFA, pSWTApplications, pVIN, pTALExecutionConfig, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  
  /**
   * Forwards a coding check for the ECUs in pECUs. pIsBlackList goes through untouched, so how the
   * ECU array is applied is decided inside MacrosBCI, not here.
   */
  public Map<ECUIdentifier, byte[]> checkCoding(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVT, String pVIN, DiagAddress[] pECUs, boolean pIsBlackList)
  {
    // The primitive flag is boxed with Conversions.booleanObject before it enters the argument
    // array, because a join point carries its arguments as objects. The other four arguments go in
    // as they are.
    JoinPoint joinPoint = Factory.makeJP(checkCodingJp, this, this, new Object[] { pConnection, pSVT, pVIN, pECUs, Conversions.booleanObject(pIsBlackList) });
    // The raw Map cast restores the declared Map<ECUIdentifier, byte[]> without any runtime check
    // of keys or values, so the generic types depend entirely on what MacrosBCI returns.
    return (Map)checkCodingAdvice(pConnection, pSVT, pVIN, pECUs, pIsBlackList, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  
  /**
   * Compares an ist and a soll StandardSVT in the delegate. It takes no Connection, so nothing is
   * unwrapped on its path. The PCFilter and the ECU array with its blacklist flag are passed on
   * without inspection.
   */
  public Map<com.torvatec.psdz.api.data.ecu.ECU, StandardSVK> checkSVT(StandardSVT pSVTIst, StandardSVT pSVTSoll, DiagAddress[] pECUs, boolean pIsBlacklist, com.torvatec.psdz.api.data.ProcessClass.PCFilter pPcFilter)
  {
    JoinPoint joinPoint = Factory.makeJP(checkSVTJp, this, this, new Object[] { pSVTIst, pSVTSoll, pECUs, Conversions.booleanObject(pIsBlacklist), pPcFilter });
    // The result is cast through a raw Map, as in checkCoding; ECU keys and StandardSVK values are
    // not checked on the way back.
    return (Map)checkSVTAdvice(pSVTIst, pSVTSoll, pECUs, pIsBlacklist, pPcFilter, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  
  /**
   * Overload of getInstalledECUList that derives the ECU list from a StandardSVT. The private
   * getInstalledECUListAdvice is overloaded too, and Java picks the matching private overload by
   * the StandardSVT type of the first argument.
   */
  public List<ECUIdentifier> getInstalledECUList(StandardSVT pSVT, DiagAddress[] pECUFilterList, boolean pIsBlackList)
  {
    // Uses getInstalledECUListSvtJp, not the Fa field, so the recorded signature matches this
    // overload's three parameters.
    JoinPoint joinPoint = Factory.makeJP(getInstalledECUListSvtJp, this, this, new Object[] { pSVT, pECUFilterList, Conversions.booleanObject(pIsBlackList) });
    return (List)getInstalledECUListAdvice(pSVT, pECUFilterList, pIsBlackList, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  
  /**
   * Overload that derives the ECU list from an FA and an IStufe string instead of an SVT. Like the
   * SVT overload, it needs no Connection and only forwards the filter array and flag.
   */
  public List<ECUIdentifier> getInstalledECUList(com.torvatec.psdz.api.data.FA pFA, String pIStufe, DiagAddress[] pECUFilterList, boolean pIsBlackList)
  {
    JoinPoint joinPoint = Factory.makeJP(getInstalledECUListFaJp, this, this, new Object[] { pFA, pIStufe, pECUFilterList, Conversions.booleanObject(pIsBlackList) });
    // Resolves to the FA-typed getInstalledECUListAdvice because pFA is an FA. Both advice
    // overloads have identical bodies apart from the Impl they call.
    return (List)getInstalledECUListAdvice(pFA, pIStufe, pECUFilterList, pIsBlackList, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  
  /**
   * Forwards a read of NCD data for the diagnostic addresses in pReadFromTheseDAs. The Set is
   * handed over as is, so an empty or null set gets whatever handling MacrosBCI gives it.
   */
  public List<EcuNcdData> readNCDForSVT(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVT, Set<DiagAddress> pReadFromTheseDAs)
  {
    JoinPoint joinPoint = Factory.makeJP(readNCDForSVTJp, this, this, new Object[] { pConnection, pSVT, pReadFromTheseDAs });
    return (List)readNCDForSVTAdvice(pConnection, pSVT, pReadFromTheseDAs, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  
  /**
   * Asks the delegate for the BestellNr values of one ECU, given a soll IStufe and soll FA. The
   * String[] comes back exactly as the delegate built it; a null result reaches the caller as
   * null.
   */
  public String[] requestBestellNrForECU(com.torvatec.psdz.api.Connection pConnection, DiagAddress pECU, String pIStufeSoll, com.torvatec.psdz.api.data.FA pFASoll)
  {
    JoinPoint joinPoint = Factory.makeJP(requestBestellNrForECUJp, this, this, new Object[] { pConnection, pECU, pIStufeSoll, pFASoll });
    return (String[])requestBestellNrForECUAdvice(pConnection, pECU, pIStufeSoll, pFASoll, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  










  /**
   * Void operation: the delegate call runs for its side effect. The advice returns null as Object,
   * and this method drops it. A failure still reaches the caller as the original throwable, after
   * it has been logged.
   */
  public void updateVCM(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTSollNeu, com.torvatec.psdz.api.data.FA pFA, String pIStufe, com.torvatec.psdz.api.data.IStufeType pIStufeVersions, boolean pGenerateListOfSerialNo)
  {
    // pGenerateListOfSerialNo is boxed and placed last, so the array lines up with the six names
    // recorded for updateVCMJp.
    JoinPoint joinPoint = Factory.makeJP(updateVCMJp, this, this, new Object[] { pConnection, pSVTSollNeu, pFA, pIStufe, pIStufeVersions, Conversions.booleanObject(pGenerateListOfSerialNo) });
    updateVCMAdvice(pConnection, pSVTSollNeu, pFA, pIStufe, pIStufeVersions, pGenerateListOfSerialNo, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  

  /**
   * Like updateVCM but without an SVT and without the serial-number flag. Its four arguments are
   * all objects, so nothing needs boxing before they go into the array.
   */
  public void updateVCMBackup(com.torvatec.psdz.api.Connection pConnection, com.torvatec.psdz.api.data.FA pFA, String pIStufe, com.torvatec.psdz.api.data.IStufeType pIStufeVersions)
  {
    JoinPoint joinPoint = Factory.makeJP(updateVCMBackupJp, this, this, new Object[] { pConnection, pFA, pIStufe, pIStufeVersions });
    updateVCMBackupAdvice(pConnection, pFA, pIStufe, pIStufeVersions, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  


  /**
   * First verifyVehicle overload. It takes a Sollverbauung, a String VIN and a list of
   * VerificationTypes, and returns the delegate's map of results keyed by VerificationTypes.
   */
  public Map<VerificationTypes, Object> verifyVehicle(com.torvatec.psdz.api.Connection pConnection, Sollverbauung pSVB, String pVIN, com.torvatec.psdz.api.macros.ReadSVTIstFrom pReadSVTIstFrom, List<ECUIdentifier> pInstalledECUList, List<VerificationTypes> pVerificationTypes, DiagAddress[] pECUFilterList, boolean pIsBlackList)
  {
    // Eight entries with the final boolean boxed. The order must track the eight names recorded
    // for verifyVehicleListJp.
    JoinPoint joinPoint = Factory.makeJP(verifyVehicleListJp, this, this, new Object[] { pConnection, pSVB, pVIN, pReadSVTIstFrom, pInstalledECUList, pVerificationTypes, pECUFilterList, Conversions.booleanObject(pIsBlackList) });
    return (Map)verifyVehicleListAdvice(pConnection, pSVB, pVIN, pReadSVTIstFrom, pInstalledECUList, pVerificationTypes, pECUFilterList, pIsBlackList, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  



  /**
   * Second verifyVehicle overload. It drops the String VIN and the VerificationTypes list, adds
   * the VIN object vinFromFa at the end, and returns a TAL rather than a map.
   */
  public com.torvatec.psdz.api.data.tal.TAL verifyVehicle(com.torvatec.psdz.api.Connection pConnection, Sollverbauung pSVB, com.torvatec.psdz.api.macros.ReadSVTIstFrom pReadSVTIstFrom, List<ECUIdentifier> pInstalledECUList, DiagAddress[] pECUFilterList, boolean pIsBlackList, com.torvatec.psdz.api.data.VIN vinFromFa)
  {
    JoinPoint joinPoint = Factory.makeJP(verifyVehicleVinFromFaJp, this, this, new Object[] { pConnection, pSVB, pReadSVTIstFrom, pInstalledECUList, pECUFilterList, Conversions.booleanObject(pIsBlackList), vinFromFa });
    // The TAL is cast from the advice's Object result; a null from the delegate passes through
    // unchanged.
    return (com.torvatec.psdz.api.data.tal.TAL)verifyVehicleVinFromFaAdvice(pConnection, pSVB, pReadSVTIstFrom, pInstalledECUList, pECUFilterList, pIsBlackList, vinFromFa, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  





  /**
   * Third verifyVehicle overload. It works from a soll FA and IStufe string instead of a
   * Sollverbauung, takes no installed-ECU list, and adds doSAbCheck, which is passed to the
   * delegate unchanged.
   */
  public Map<VerificationTypes, Object> verifyVehicle(com.torvatec.psdz.api.Connection pConnection, com.torvatec.psdz.api.data.FA pFASoll, String pIStufeSoll, String pVIN, com.torvatec.psdz.api.macros.ReadSVTIstFrom pReadSVTIstFrom, List<VerificationTypes> pVerificationTypes, DiagAddress[] pECUFilterList, boolean pIsBlackList, boolean doSAbCheck)
  {
    // Two booleans are boxed separately, giving nine entries in total, which matches the parameter
    // names recorded for verifyVehicleSAbJp.
    JoinPoint joinPoint = Factory.makeJP(verifyVehicleSAbJp, this, this, new Object[] { pConnection, pFASoll, pIStufeSoll, pVIN, pReadSVTIstFrom, pVerificationTypes, pECUFilterList, Conversions.booleanObject(pIsBlackList), Conversions.booleanObject(doSAbCheck) });
    return (Map)verifyVehicleSAbAdvice(pConnection, pFASoll, pIStufeSoll, pVIN, pReadSVTIstFrom, pVerificationTypes, pECUFilterList, pIsBlackList, doSAbCheck, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  


  /**
   * Makes a single delegate call for the combined update and backup. This facade does not split it
   * into updateVCM plus backupVCM, so both steps appear under one join point and one set of entry
   * and exit logs.
   */
  public void updateAndBackupVCM(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTSoll, com.torvatec.psdz.api.data.FA pFA, String pIStufe, com.torvatec.psdz.api.data.IStufeType pIStufeType, boolean pGenerateListOfSerialNo)
  {
    JoinPoint joinPoint = Factory.makeJP(updateAndBackupVCMJp, this, this, new Object[] { pConnection, pSVTSoll, pFA, pIStufe, pIStufeType, Conversions.booleanObject(pGenerateListOfSerialNo) });
    updateAndBackupVCMAdvice(pConnection, pSVTSoll, pFA, pIStufe, pIStufeType, pGenerateListOfSerialNo, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  

  /**
   * Takes only the connection, so it uses the one-argument makeJP overload rather than an
   * Object[]. The recorded arguments are just pConnection.
   */
  public void backupVCM(com.torvatec.psdz.api.Connection pConnection)
  {
    JoinPoint joinPoint = Factory.makeJP(backupVCMJp, this, this, pConnection);
    backupVCMAdvice(pConnection, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  


  /**
   * Forwards a VCM restore using a soll StandardSVT. The serial-number flag is boxed before it
   * enters the argument array, and the advice's null result is dropped because the method is void.
   */
  public void restoreVCM(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTSoll, boolean pGenerateListOfSerialNo)
  {
    JoinPoint joinPoint = Factory.makeJP(restoreVCMJp, this, this, new Object[] { pConnection, pSVTSoll, Conversions.booleanObject(pGenerateListOfSerialNo) });
    restoreVCMAdvice(pConnection, pSVTSoll, pGenerateListOfSerialNo, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  



  /**
   * Pure data operation on SVT objects with no Connection. The two-argument makeJP overload is
   * used, and the replacement array goes in as one argument rather than being spread into separate
   * ones.
   */
  public SVT replaceSVTContent(SVT pOriginalSVT, SVT[] pReplacementSVTs)
  {
    JoinPoint joinPoint = Factory.makeJP(replaceSVTContentJp, this, this, pOriginalSVT, pReplacementSVTs);
    return (SVT)replaceSVTContentAdvice(pOriginalSVT, pReplacementSVTs, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  



  /**
   * Builds a TargetSelector from an IStufe string through the delegate. It also uses the
   * two-argument makeJP overload, with pUseIdent boxed for the join point.
   */
  public com.torvatec.psdz.api.data.TargetSelector buildTargetSelector(String pIStufe, boolean pUseIdent)
  {
    JoinPoint joinPoint = Factory.makeJP(buildTargetSelectorJp, this, this, pIStufe, Conversions.booleanObject(pUseIdent));
    return (com.torvatec.psdz.api.data.TargetSelector)buildTargetSelectorAdvice(pIStufe, pUseIdent, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  
  /**
   * Boolean round trip: the Impl's primitive result is boxed in the advice and unboxed here with
   * Conversions.booleanValue. On a normal return the box is never null, because the advice stores
   * the boxed value directly.
   */
  public boolean checkProgrammingCounter(com.torvatec.psdz.api.Connection pConnection, com.torvatec.psdz.api.data.tal.TAL pTAL, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter)
  {
    JoinPoint joinPoint = Factory.makeJP(checkProgrammingCounterJp, this, this, new Object[] { pConnection, pTAL, pTALFilter });
    return Conversions.booleanValue(checkProgrammingCounterAdvice(pConnection, pTAL, pTALFilter, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint));
  }
  
  /**
   * Checks a list of SGBMID values in the delegate without any Connection. The returned raw List
   * is cast back to List<SGBMID> without checking its elements.
   */
  public List<com.torvatec.psdz.api.data.SGBMID> checkSWEs(List<com.torvatec.psdz.api.data.SGBMID> pSWEList)
  {
    JoinPoint joinPoint = Factory.makeJP(checkSWEsJp, this, this, pSWEList);
    return (List)checkSWEsAdvice(pSWEList, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  



  /**
   * Forwards the connection setup for pIStufeSoll to the delegate. The method is void, so the
   * caller sees only the delegate's side effects and, on failure, the rethrown throwable.
   */
  public void setupConnectionForProgramming(com.torvatec.psdz.api.Connection pConnection, String pIStufeSoll)
  {
    JoinPoint joinPoint = Factory.makeJP(setupConnectionForProgrammingJp, this, this, pConnection, pIStufeSoll);
    setupConnectionForProgrammingAdvice(pConnection, pIStufeSoll, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  

  /**
   * Reads the ist FA over the connection. It uses a single-argument join point, and the FA is cast
   * back from the advice's Object result.
   */
  public com.torvatec.psdz.api.data.FA requestFAist(com.torvatec.psdz.api.Connection pConnection)
  {
    JoinPoint joinPoint = Factory.makeJP(requestFAistJp, this, this, pConnection);
    return (com.torvatec.psdz.api.data.FA)requestFAistAdvice(pConnection, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  

  /**
   * Returns the IStufenTriple produced by the delegate, following the same single-connection
   * pattern as requestFAist.
   */
  public com.torvatec.psdz.api.data.IStufenTriple requestIStufen(com.torvatec.psdz.api.Connection pConnection)
  {
    JoinPoint joinPoint = Factory.makeJP(requestIStufenJp, this, this, pConnection);
    return (com.torvatec.psdz.api.data.IStufenTriple)requestIStufenAdvice(pConnection, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  

  /**
   * pForceUpdate is boxed and passed with the connection through the two-argument makeJP overload.
   * What forcing means for the SVT read is decided by MacrosBCI.
   */
  public SVT requestSVTist(com.torvatec.psdz.api.Connection pConnection, boolean pForceUpdate)
  {
    JoinPoint joinPoint = Factory.makeJP(requestSVTistJp, this, this, pConnection, Conversions.booleanObject(pForceUpdate));
    return (SVT)requestSVTistAdvice(pConnection, pForceUpdate, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  






  /**
   * Hands the caller's installed-ECU list to the delegate as given. This layer does not check that
   * the list matches the vehicle on the connection.
   */
  public SVT requestSVTIstFunctional(com.torvatec.psdz.api.Connection pConnection, List<ECUIdentifier> pInstalledECUList)
  {
    JoinPoint joinPoint = Factory.makeJP(requestSVTIstFunctionalJp, this, this, pConnection, pInstalledECUList);
    return (SVT)requestSVTIstFunctionalAdvice(pConnection, pInstalledECUList, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  













  /**
   * requestSVTSoll overload with an ist StandardSVT as input. Its three IStufe strings come in
   * soll, ist, ship order and reach the delegate in that same order, so swapping two of them would
   * not be caught here.
   */
  public SVT requestSVTSoll(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTIst, String pIStufeSoll, String pIStufeIst, String pIStufeShip, com.torvatec.psdz.api.data.FA pFA, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter)
  {
    JoinPoint joinPoint = Factory.makeJP(requestSVTSollSvtJp, this, this, new Object[] { pConnection, pSVTIst, pIStufeSoll, pIStufeIst, pIStufeShip, pFA, pTALFilter });
    return (SVT)requestSVTSollSvtAdvice(pConnection, pSVTIst, pIStufeSoll, pIStufeIst, pIStufeShip, pFA, pTALFilter, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  









  /**
   * requestSVTSoll overload without the ist SVT. It reaches a different MacrosBCI.requestSVTSoll
   * overload that takes five arguments besides the unwrapped connection.
   */
  public SVT requestSVTSoll(com.torvatec.psdz.api.Connection pConnection, String pIStufeSoll, String pIStufeIst, String pIStufeShip, com.torvatec.psdz.api.data.FA pFA, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter)
  {
    JoinPoint joinPoint = Factory.makeJP(requestSVTSollStringJp, this, this, new Object[] { pConnection, pIStufeSoll, pIStufeIst, pIStufeShip, pFA, pTALFilter });
    return (SVT)requestSVTSollStringAdvice(pConnection, pIStufeSoll, pIStufeIst, pIStufeShip, pFA, pTALFilter, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  




























  /**
   * Widest call in the class: fifteen values, three of them booleans boxed for the join point.
   * pMaximaleLaufzeit is already an Integer object and is never unboxed in this class, so a null
   * value passes through to the delegate.
   */
  public com.torvatec.psdz.api.macros.SollverbauungTAL requestTALEinzelflash(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTist, com.torvatec.psdz.api.data.swt.SWTAction pSWTStatusIst, String pIStufeSoll, String pIStufeShip, com.torvatec.psdz.api.data.FA pFAsoll, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, File pBackupPath, org.xml.sax.InputSource pFSEQFile, org.xml.sax.InputSource pCSEQFile, Integer pMaximaleLaufzeit, boolean pFehlertolerant, List<DiagAddress> pECUsToBeFlashed, boolean pCheckProgrammingcounter, boolean pCheckProgrammingDeps)
  {
    // The Object[] order must match requestTALEinzelflashJp exactly. Adding a parameter means
    // changing this array, the advice and Impl parameter lists, and the recorded signature
    // together.
    JoinPoint joinPoint = Factory.makeJP(requestTALEinzelflashJp, this, this, new Object[] { pConnection, pSVTist, pSWTStatusIst, pIStufeSoll, pIStufeShip, pFAsoll, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pMaximaleLaufzeit, Conversions.booleanObject(pFehlertolerant), pECUsToBeFlashed, Conversions.booleanObject(pCheckProgrammingcounter), Conversions.booleanObject(pCheckProgrammingDeps) });
    return (com.torvatec.psdz.api.macros.SollverbauungTAL)requestTALEinzelflashAdvice(pConnection, pSVTist, pSWTStatusIst, pIStufeSoll, pIStufeShip, pFAsoll, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pMaximaleLaufzeit, pFehlertolerant, pECUsToBeFlashed, pCheckProgrammingcounter, pCheckProgrammingDeps, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  









































  /**
   * Differs from requestTALEinzelflash in two ways: it takes installed-ECU white and black lists
   * instead of a list of ECUs to flash, and it places pMaximaleLaufzeit after those lists. It has
   * sixteen arguments, three of them boxed booleans.
   */
  public com.torvatec.psdz.api.macros.SollverbauungTAL requestTALGesamtflash(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTist, com.torvatec.psdz.api.data.swt.SWTAction pSWTStatusIst, String pIStufeSoll, String pIStufeShip, com.torvatec.psdz.api.data.FA pFAsoll, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, File pBackupPath, org.xml.sax.InputSource pFSEQFile, org.xml.sax.InputSource pCSEQFile, List<DiagAddress> pInstalledECUWhiteList, List<DiagAddress> pInstalledECUBlackList, Integer pMaximaleLaufzeit, boolean pFehlertolerant, boolean pCheckProgrammingcounter, boolean pCheckProgrammingDeps)
  {
    JoinPoint joinPoint = Factory.makeJP(requestTALGesamtflashJp, this, this, new Object[] { pConnection, pSVTist, pSWTStatusIst, pIStufeSoll, pIStufeShip, pFAsoll, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pInstalledECUWhiteList, pInstalledECUBlackList, pMaximaleLaufzeit, Conversions.booleanObject(pFehlertolerant), Conversions.booleanObject(pCheckProgrammingcounter), Conversions.booleanObject(pCheckProgrammingDeps) });
    return (com.torvatec.psdz.api.macros.SollverbauungTAL)requestTALGesamtflashAdvice(pConnection, pSVTist, pSWTStatusIst, pIStufeSoll, pIStufeShip, pFAsoll, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pInstalledECUWhiteList, pInstalledECUBlackList, pMaximaleLaufzeit, pFehlertolerant, pCheckProgrammingcounter, pCheckProgrammingDeps, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  









  /**
   * Deprecated overload that takes a boolean pCheckProgrammingDeps where the other overload takes
   * a TALGenerationConfig. Its Impl builds a config and calls back into the public non-deprecated
   * overload, so each call is logged under this join point and again under
   * requestTALMontagefortschrittJp.
   */
  @Deprecated
  public com.torvatec.psdz.api.data.tal.TAL requestTALMontagefortschritt(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTist, com.torvatec.psdz.api.data.swt.SWTAction pSWTActionIst, Sollverbauung pSVB, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, File pBackupPath, org.xml.sax.InputSource pFSEQFile, org.xml.sax.InputSource pCSEQFile, List<DiagAddress> pInstalledECUWhiteList, List<DiagAddress> pInstalledECUBlackList, boolean pCheckProgrammingDeps, com.torvatec.psdz.api.data.VIN vinFromFa)
  {
    JoinPoint joinPoint = Factory.makeJP(requestTALMontagefortschrittDeprecatedJp, this, this, new Object[] { pConnection, pSVTist, pSWTActionIst, pSVB, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pInstalledECUWhiteList, pInstalledECUBlackList, Conversions.booleanObject(pCheckProgrammingDeps), vinFromFa });
    return (com.torvatec.psdz.api.data.tal.TAL)requestTALMontagefortschrittDeprecatedAdvice(pConnection, pSVTist, pSWTActionIst, pSVB, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pInstalledECUWhiteList, pInstalledECUBlackList, pCheckProgrammingDeps, vinFromFa, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  





  /**
   * Returns the VIN as a String, whereas the verifyVehicle and TAL methods take a VIN object. It
   * uses a single-argument join point.
   */
  public String requestVIN(com.torvatec.psdz.api.Connection pConnection)
  {
    JoinPoint joinPoint = Factory.makeJP(requestVINJp, this, this, pConnection);
    return (String)requestVINAdvice(pConnection, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  









  /**
   * Current requestTALMontagefortschritt overload. The deprecated overload reaches it through this
   * public method rather than through the Impl, so its own logging and warn event run on that path
   * as well.
   */
  public com.torvatec.psdz.api.data.tal.TAL requestTALMontagefortschritt(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTist, com.torvatec.psdz.api.data.swt.SWTAction pSWTActionIst, Sollverbauung pSVB, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, File pBackupPath, org.xml.sax.InputSource pFSEQFile, org.xml.sax.InputSource pCSEQFile, List<DiagAddress> pInstalledECUWhiteList, List<DiagAddress> pInstalledECUBlackList, com.torvatec.psdz.api.data.VIN vinFromFa, com.torvatec.psdz.api.data.tal.TALGenerationConfig pTALGenerationConfig)
  {
    // Twelve object arguments, so no boxing is needed. The names recorded for
    // requestTALMontagefortschrittJp use the long white and black list names of the Impl, not the
    // shorter public parameter names.
    JoinPoint joinPoint = Factory.makeJP(requestTALMontagefortschrittJp, this, this, new Object[] { pConnection, pSVTist, pSWTActionIst, pSVB, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pInstalledECUWhiteList, pInstalledECUBlackList, vinFromFa, pTALGenerationConfig });
    return (com.torvatec.psdz.api.data.tal.TAL)requestTALMontagefortschrittAdvice(pConnection, pSVTist, pSWTActionIst, pSVB, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pInstalledECUWhiteList, pInstalledECUBlackList, vinFromFa, pTALGenerationConfig, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
  
  /**
   * Unwraps the API Connection into the ConnectionInternal the delegate expects. It then forwards
   * the remaining arguments unchanged and returns the delegate's map as is.
   */
  private final Map checkCodingImpl(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVT, String pVIN, DiagAddress[] pECUs, boolean pIsBlackList, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.checkCoding(connectionInternal, pSVT, pVIN, pECUs, pIsBlackList);
  }
  
  /**
   * Logging shape shared by every Advice method: entry log, delegate call, exit log, and on
   * failure a throwable log plus an optional warn event before the rethrow. returnObject starts as
   * null and changes only when the Impl returns normally.
   */
  private final Object checkCodingAdvice(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVT, String pVIN, DiagAddress[] pECUs, boolean pIsBlackList, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    // The entry log is taken outside the try, so a failure while logging entry propagates without
    // passing through ThrowableLogger or the warn event.
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      // Any Throwable from the Impl, errors included, skips the exit log below and goes straight
      // to the catch block.
      returnObject = checkCodingImpl(pConnection, pSVT, pVIN, pECUs, pIsBlackList, pProceedingJoinPoint);
      
      // The exit log sits inside the try, so a failure here is itself caught, logged as a
      // throwable and rethrown. In that case the result already computed never reaches the caller.
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      // The throwable is logged before any event is raised, so the log entry exists even if
      // creating the event fails afterwards.
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      // Only PSdZRuntimeException gets a warn event. Other runtime exceptions and errors are
      // logged and rethrown without one.
      if ((throwable instanceof PSdZRuntimeException))
      {
        // Fetches the event manager held by APILoggingAspect through its static accessor and
        // creates a warn event for the exception. If this call throws, that new exception leaves
        // the method in place of the original.
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      // Rethrows the same object, so the caller sees the original type and stack trace. Java
      // allows rethrowing a Throwable here without a throws clause because the variable is
      // effectively final and the try block declares no checked exceptions.
      throw throwable;
    }
    
    // Reached only on success; returns the Impl's result, which may be null.
    return returnObject;
  }
  
  /**
   * There is no connection to unwrap, so the whole body is the delegate call with the five
   * arguments in their original order.
   */
  private final Map checkSVTImpl(StandardSVT pSVTIst, StandardSVT pSVTSoll, DiagAddress[] pECUs, boolean pIsBlacklist, com.torvatec.psdz.api.data.ProcessClass.PCFilter pPcFilter, JoinPoint paramJoinPoint)
  {
    return mMacrosInternal.checkSVT(pSVTIst, pSVTSoll, pECUs, pIsBlacklist, pPcFilter);
  }
  
  /**
   * Same logging shape as checkCodingAdvice. The wrapped call touches no Connection, so any
   * failure comes from the delegate or from the loggers.
   */
  private final Object checkSVTAdvice(StandardSVT pSVTIst, StandardSVT pSVTSoll, DiagAddress[] pECUs, boolean pIsBlacklist, com.torvatec.psdz.api.data.ProcessClass.PCFilter pPcFilter, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = checkSVTImpl(pSVTIst, pSVTSoll, pECUs, pIsBlacklist, pPcFilter, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  
  /**
   * Unwraps the connection and passes all six remaining arguments, including the execution config,
   * to the delegate in their original order.
   */
  private final String executeTALImpl(com.torvatec.psdz.api.Connection pConnection, com.torvatec.psdz.api.data.tal.TAL pTAL, SVT pSVTSoll, com.torvatec.psdz.api.data.FA pFA, List<SWTApplication> pSWTApplications, com.torvatec.psdz.api.data.VIN pVIN, com.torvatec.psdz.api.data.tal.TALExecutionConfig pTALExecutionConfig, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.executeTAL(connectionInternal, pTAL, pSVTSoll, pFA, pSWTApplications, pVIN, pTALExecutionConfig);
  }
  
  /**
   * Logging wrapper for executeTAL. The String result is held as Object and cast back by the
   * public method; a PSdZRuntimeException from the run produces a warn event before it is
   * rethrown.
   */
  private final Object executeTALAdvice(com.torvatec.psdz.api.Connection pConnection, com.torvatec.psdz.api.data.tal.TAL pTAL, SVT pSVTSoll, com.torvatec.psdz.api.data.FA pFA, List<SWTApplication> pSWTApplications, com.torvatec.psdz.api.data.VIN pVIN, com.torvatec.psdz.api.data.tal.TALExecutionConfig pTALExecutionConfig, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = executeTALImpl(pConnection, pTAL, pSVTSoll, pFA, pSWTApplications, pVIN, pTALExecutionConfig, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  
  /**
   * SVT-typed Impl overload. It forwards directly to the delegate with no connection step.
   */
  private final List getInstalledECUListImpl(StandardSVT pSVT, DiagAddress[] pECUFilterList, boolean pIsBlackList, JoinPoint paramJoinPoint)
  {
    return mMacrosInternal.getInstalledECUList(pSVT, pECUFilterList, pIsBlackList);
  }
  
  /**
   * Advice for the SVT overload. It differs from the FA-typed advice only in its parameter types
   * and the Impl it calls.
   */
  private final Object getInstalledECUListAdvice(StandardSVT pSVT, DiagAddress[] pECUFilterList, boolean pIsBlackList, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = getInstalledECUListImpl(pSVT, pECUFilterList, pIsBlackList, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  
  /**
   * FA-typed Impl overload. It passes the FA and IStufe to the matching delegate overload,
   * together with the filter array and flag.
   */
  private final List getInstalledECUListImpl(com.torvatec.psdz.api.data.FA pFA, String pIStufe, DiagAddress[] pECUFilterList, boolean pIsBlackList, JoinPoint paramJoinPoint)
  {
    return mMacrosInternal.getInstalledECUList(pFA, pIStufe, pECUFilterList, pIsBlackList);
  }
  
  /**
   * Logging wrapper for the FA overload. Apart from its parameter list, its body matches the SVT
   * advice line for line.
   */
  private final Object getInstalledECUListAdvice(com.torvatec.psdz.api.data.FA pFA, String pIStufe, DiagAddress[] pECUFilterList, boolean pIsBlackList, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = getInstalledECUListImpl(pFA, pIStufe, pECUFilterList, pIsBlackList, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  
  /**
   * The Set is raw here; its DiagAddress element type is enforced only by the public signature.
   * The connection is unwrapped before the delegate call.
   */
  private final List readNCDForSVTImpl(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVT, Set pReadFromTheseDAs, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.readNCDForSVT(connectionInternal, pSVT, pReadFromTheseDAs);
  }
  
  /**
   * Logging wrapper for readNCDForSVT. The List of EcuNcdData comes back as Object and is cast by
   * the public method.
   */
  private final Object readNCDForSVTAdvice(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVT, Set pReadFromTheseDAs, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = readNCDForSVTImpl(pConnection, pSVT, pReadFromTheseDAs, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  
  /**
   * Unwraps the connection, then asks the delegate for the BestellNr values of pECU given the soll
   * IStufe and FA.
   */
  private final String[] requestBestellNrForECUImpl(com.torvatec.psdz.api.Connection pConnection, DiagAddress pECU, String pIStufeSoll, com.torvatec.psdz.api.data.FA pFASoll, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.requestBestellNrForECU(connectionInternal, pECU, pIStufeSoll, pFASoll);
  }
  
  /**
   * Logging wrapper for requestBestellNrForECU. A PSdZRuntimeException raised while reading from
   * the ECU gets a warn event before it is rethrown.
   */
  private final Object requestBestellNrForECUAdvice(com.torvatec.psdz.api.Connection pConnection, DiagAddress pECU, String pIStufeSoll, com.torvatec.psdz.api.data.FA pFASoll, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = requestBestellNrForECUImpl(pConnection, pECU, pIStufeSoll, pFASoll, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  
  /**
   * Unwraps the connection and forwards the raw installed-ECU list, so its elements are not
   * checked as ECUIdentifier values on this path.
   */
  private final SVT requestSVTIstFunctionalImpl(com.torvatec.psdz.api.Connection pConnection, List pInstalledECUList, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.requestSVTIstFunctional(connectionInternal, pInstalledECUList);
  }
  
  /**
   * Logging wrapper for requestSVTIstFunctional. The SVT result is stored as Object and cast back
   * to SVT by the public method.
   */
  private final Object requestSVTIstFunctionalAdvice(com.torvatec.psdz.api.Connection pConnection, List pInstalledECUList, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = requestSVTIstFunctionalImpl(pConnection, pInstalledECUList, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  
  /**
   * Delegate overload that takes the ist SVT. The soll, ist, ship IStufe order is kept all the way
   * to MacrosBCI.
   */
  private final SVT requestSVTSollSvtImpl(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTIst, String pIStufeSoll, String pIStufeIst, String pIStufeShip, com.torvatec.psdz.api.data.FA pFA, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.requestSVTSoll(connectionInternal, pSVTIst, pIStufeSoll, pIStufeIst, pIStufeShip, pFA, pTALFilter);
  }
  
  /**
   * Logging wrapper for the SVT-based requestSVTSoll, tied to requestSVTSollSvtJp by its public
   * caller.
   */
  private final Object requestSVTSollSvtAdvice(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTIst, String pIStufeSoll, String pIStufeIst, String pIStufeShip, com.torvatec.psdz.api.data.FA pFA, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = requestSVTSollSvtImpl(pConnection, pSVTIst, pIStufeSoll, pIStufeIst, pIStufeShip, pFA, pTALFilter, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  
  /**
   * Reaches the MacrosBCI.requestSVTSoll overload that has no ist SVT parameter. The connection is
   * still unwrapped first.
   */
  private final SVT requestSVTSollStringImpl(com.torvatec.psdz.api.Connection pConnection, String pIStufeSoll, String pIStufeIst, String pIStufeShip, com.torvatec.psdz.api.data.FA pFA, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.requestSVTSoll(connectionInternal, pIStufeSoll, pIStufeIst, pIStufeShip, pFA, pTALFilter);
  }
  
  /**
   * Logging wrapper for the String-based requestSVTSoll, tied to requestSVTSollStringJp by its
   * public caller.
   */
  private final Object requestSVTSollStringAdvice(com.torvatec.psdz.api.Connection pConnection, String pIStufeSoll, String pIStufeIst, String pIStufeShip, com.torvatec.psdz.api.data.FA pFA, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = requestSVTSollStringImpl(pConnection, pIStufeSoll, pIStufeIst, pIStufeShip, pFA, pTALFilter, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  

  /**
   * Void: unwraps the connection and calls the delegate only for its side effect.
   */
  private final void updateVCMImpl(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTSollNeu, com.torvatec.psdz.api.data.FA pFA, String pIStufe, com.torvatec.psdz.api.data.IStufeType pIStufeVersions, boolean pGenerateListOfSerialNo, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    mMacrosInternal.updateVCM(connectionInternal, pSVTSollNeu, pFA, pIStufe, pIStufeVersions, pGenerateListOfSerialNo);
  }
  
  /**
   * Returns Object even though updateVCM is void, so all Advice methods share one return type. On
   * success it returns null, which the public method ignores.
   */
  private final Object updateVCMAdvice(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTSollNeu, com.torvatec.psdz.api.data.FA pFA, String pIStufe, com.torvatec.psdz.api.data.IStufeType pIStufeVersions, boolean pGenerateListOfSerialNo, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      updateVCMImpl(pConnection, pSVTSollNeu, pFA, pIStufe, pIStufeVersions, pGenerateListOfSerialNo, pProceedingJoinPoint);
      
      // Sets the result explicitly to null for the void call; the exit log that follows runs only
      // if the delegate returned normally.
      returnObject = null;
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  

  /**
   * Unwraps the connection and forwards the FA, IStufe and IStufeType to the delegate's
   * updateVCMBackup.
   */
  private final void updateVCMBackupImpl(com.torvatec.psdz.api.Connection pConnection, com.torvatec.psdz.api.data.FA pFA, String pIStufe, com.torvatec.psdz.api.data.IStufeType pIStufeVersions, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    mMacrosInternal.updateVCMBackup(connectionInternal, pFA, pIStufe, pIStufeVersions);
  }
  
  /**
   * Logging wrapper for updateVCMBackup. It returns null on success and rethrows any failure after
   * logging it.
   */
  private final Object updateVCMBackupAdvice(com.torvatec.psdz.api.Connection pConnection, com.torvatec.psdz.api.data.FA pFA, String pIStufe, com.torvatec.psdz.api.data.IStufeType pIStufeVersions, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      updateVCMBackupImpl(pConnection, pFA, pIStufe, pIStufeVersions, pProceedingJoinPoint);
      
      returnObject = null;
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  






  /**
   * Maps to the delegate verifyVehicle that takes the String VIN and the VerificationTypes list.
   * The raw Lists pass through without element checks.
   */
  private final Map verifyVehicleListImpl(com.torvatec.psdz.api.Connection pConnection, Sollverbauung pSVB, String pVIN, com.torvatec.psdz.api.macros.ReadSVTIstFrom pReadSVTIstFrom, List pInstalledECUList, List pVerificationTypes, DiagAddress[] pECUFilterList, boolean pIsBlackList, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.verifyVehicle(connectionInternal, pSVB, pVIN, pReadSVTIstFrom, pInstalledECUList, pVerificationTypes, pECUFilterList, pIsBlackList);
  }
  






  /**
   * Logging wrapper for the list-based verifyVehicle. Its map result is held as Object until the
   * public method casts it.
   */
  private final Object verifyVehicleListAdvice(com.torvatec.psdz.api.Connection pConnection, Sollverbauung pSVB, String pVIN, com.torvatec.psdz.api.macros.ReadSVTIstFrom pReadSVTIstFrom, List pInstalledECUList, List pVerificationTypes, DiagAddress[] pECUFilterList, boolean pIsBlackList, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = verifyVehicleListImpl(pConnection, pSVB, pVIN, pReadSVTIstFrom, pInstalledECUList, pVerificationTypes, pECUFilterList, pIsBlackList, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  
  /**
   * Maps to the delegate verifyVehicle that returns a TAL and takes vinFromFa as its last
   * argument.
   */
  private final com.torvatec.psdz.api.data.tal.TAL verifyVehicleVinFromFaImpl(com.torvatec.psdz.api.Connection pConnection, Sollverbauung pSVB, com.torvatec.psdz.api.macros.ReadSVTIstFrom pReadSVTIstFrom, List pInstalledECUList, DiagAddress[] pECUFilterList, boolean pIsBlackList, com.torvatec.psdz.api.data.VIN vinFromFa, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.verifyVehicle(connectionInternal, pSVB, pReadSVTIstFrom, pInstalledECUList, pECUFilterList, pIsBlackList, vinFromFa);
  }
  






  /**
   * Logging wrapper for the TAL-returning verifyVehicle. A failure here skips the exit log and is
   * rethrown after the throwable log.
   */
  private final Object verifyVehicleVinFromFaAdvice(com.torvatec.psdz.api.Connection pConnection, Sollverbauung pSVB, com.torvatec.psdz.api.macros.ReadSVTIstFrom pReadSVTIstFrom, List pInstalledECUList, DiagAddress[] pECUFilterList, boolean pIsBlackList, com.torvatec.psdz.api.data.VIN vinFromFa, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = verifyVehicleVinFromFaImpl(pConnection, pSVB, pReadSVTIstFrom, pInstalledECUList, pECUFilterList, pIsBlackList, vinFromFa, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  







  /**
   * Maps to the delegate verifyVehicle that takes the FA, IStufe and doSAbCheck. Both flags stay
   * primitive on this path; only the join point saw them boxed.
   */
  private final Map verifyVehicleSAbImpl(com.torvatec.psdz.api.Connection pConnection, com.torvatec.psdz.api.data.FA pFASoll, String pIStufeSoll, String pVIN, com.torvatec.psdz.api.macros.ReadSVTIstFrom pReadSVTIstFrom, List pVerificationTypes, DiagAddress[] pECUFilterList, boolean pIsBlackList, boolean doSAbCheck, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.verifyVehicle(connectionInternal, pFASoll, pIStufeSoll, pVIN, pReadSVTIstFrom, pVerificationTypes, pECUFilterList, pIsBlackList, doSAbCheck);
  }
  







  /**
   * Logging wrapper for the doSAbCheck overload of verifyVehicle, linked to verifyVehicleSAbJp
   * through its public caller.
   */
  private final Object verifyVehicleSAbAdvice(com.torvatec.psdz.api.Connection pConnection, com.torvatec.psdz.api.data.FA pFASoll, String pIStufeSoll, String pVIN, com.torvatec.psdz.api.macros.ReadSVTIstFrom pReadSVTIstFrom, List pVerificationTypes, DiagAddress[] pECUFilterList, boolean pIsBlackList, boolean doSAbCheck, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = verifyVehicleSAbImpl(pConnection, pFASoll, pIStufeSoll, pVIN, pReadSVTIstFrom, pVerificationTypes, pECUFilterList, pIsBlackList, doSAbCheck, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  

  /**
   * Unwraps the connection and makes a single delegate call that covers both update and backup.
   */
  private final void updateAndBackupVCMImpl(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTSoll, com.torvatec.psdz.api.data.FA pFA, String pIStufe, com.torvatec.psdz.api.data.IStufeType pIStufeType, boolean pGenerateListOfSerialNo, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    mMacrosInternal.updateAndBackupVCM(connectionInternal, pSVTSoll, pFA, pIStufe, pIStufeType, pGenerateListOfSerialNo);
  }
  
  /**
   * Logging wrapper for updateAndBackupVCM. A failure in either step inside the delegate surfaces
   * here as one throwable.
   */
  private final Object updateAndBackupVCMAdvice(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTSoll, com.torvatec.psdz.api.data.FA pFA, String pIStufe, com.torvatec.psdz.api.data.IStufeType pIStufeType, boolean pGenerateListOfSerialNo, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      updateAndBackupVCMImpl(pConnection, pSVTSoll, pFA, pIStufe, pIStufeType, pGenerateListOfSerialNo, pProceedingJoinPoint);
      
      returnObject = null;
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  

  /**
   * Needs only the connection, which the delegate receives in unwrapped form.
   */
  private final void backupVCMImpl(com.torvatec.psdz.api.Connection pConnection, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    mMacrosInternal.backupVCM(connectionInternal);
  }
  
  /**
   * Logging wrapper for backupVCM. It returns null on success.
   */
  private final Object backupVCMAdvice(com.torvatec.psdz.api.Connection pConnection, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      backupVCMImpl(pConnection, pProceedingJoinPoint);
      
      returnObject = null;
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  

  /**
   * Unwraps the connection and forwards the soll SVT and the serial-number flag to the delegate's
   * restoreVCM.
   */
  private final void restoreVCMImpl(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTSoll, boolean pGenerateListOfSerialNo, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    mMacrosInternal.restoreVCM(connectionInternal, pSVTSoll, pGenerateListOfSerialNo);
  }
  
  /**
   * Logging wrapper for restoreVCM. It returns null on success and rethrows after logging on
   * failure.
   */
  private final Object restoreVCMAdvice(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTSoll, boolean pGenerateListOfSerialNo, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      restoreVCMImpl(pConnection, pSVTSoll, pGenerateListOfSerialNo, pProceedingJoinPoint);
      
      returnObject = null;
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  



  /**
   * No connection is involved. The original SVT and the replacement array go to the delegate
   * untouched, so whether pOriginalSVT is changed or a new SVT is built is decided in MacrosBCI.
   */
  private final SVT replaceSVTContentImpl(SVT pOriginalSVT, SVT[] pReplacementSVTs, JoinPoint paramJoinPoint)
  {
    return mMacrosInternal.replaceSVTContent(pOriginalSVT, pReplacementSVTs);
  }
  
  /**
   * Logging wrapper for replaceSVTContent. A failure here can come only from the delegate or the
   * loggers, since no connection is unwrapped.
   */
  private final Object replaceSVTContentAdvice(SVT pOriginalSVT, SVT[] pReplacementSVTs, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = replaceSVTContentImpl(pOriginalSVT, pReplacementSVTs, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  



  /**
   * Direct delegate call with the IStufe string and the ident flag, with no connection step.
   */
  private final com.torvatec.psdz.api.data.TargetSelector buildTargetSelectorImpl(String pIStufe, boolean pUseIdent, JoinPoint paramJoinPoint)
  {
    return mMacrosInternal.buildTargetSelector(pIStufe, pUseIdent);
  }
  
  /**
   * Logging wrapper for buildTargetSelector. The TargetSelector is held as Object until the public
   * method casts it.
   */
  private final Object buildTargetSelectorAdvice(String pIStufe, boolean pUseIdent, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = buildTargetSelectorImpl(pIStufe, pUseIdent, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  
  /**
   * Returns a primitive boolean, which the advice must box to fit its Object result.
   */
  private final boolean checkProgrammingCounterImpl(com.torvatec.psdz.api.Connection pConnection, com.torvatec.psdz.api.data.tal.TAL pTAL, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.checkProgrammingCounter(connectionInternal, pTAL, pTALFilter);
  }
  
  /**
   * Logging wrapper for checkProgrammingCounter. It is the one Advice method whose Impl returns a
   * primitive.
   */
  private final Object checkProgrammingCounterAdvice(com.torvatec.psdz.api.Connection pConnection, com.torvatec.psdz.api.data.tal.TAL pTAL, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      // Boxes the Impl's result with Conversions.booleanObject, so on success returnObject is a
      // Boolean and never null.
      returnObject = Conversions.booleanObject(checkProgrammingCounterImpl(pConnection, pTAL, pTALFilter, pProceedingJoinPoint));
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  
  /**
   * Raw List in and out; the SGBMID element type is enforced only by the public signature.
   */
  private final List checkSWEsImpl(List pSWEList, JoinPoint paramJoinPoint)
  {
    return mMacrosInternal.checkSWEs(pSWEList);
  }
  
  /**
   * Logging wrapper for checkSWEs. Like the other connection-free calls, it fails only through the
   * delegate or the loggers.
   */
  private final Object checkSWEsAdvice(List pSWEList, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = checkSWEsImpl(pSWEList, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  

  /**
   * Unwraps the connection and hands it to the delegate with pIStufeSoll.
   */
  private final void setupConnectionForProgrammingImpl(com.torvatec.psdz.api.Connection pConnection, String pIStufeSoll, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    mMacrosInternal.setupConnectionForProgramming(connectionInternal, pIStufeSoll);
  }
  
  /**
   * Logging wrapper for setupConnectionForProgramming. It returns null on success.
   */
  private final Object setupConnectionForProgrammingAdvice(com.torvatec.psdz.api.Connection pConnection, String pIStufeSoll, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      setupConnectionForProgrammingImpl(pConnection, pIStufeSoll, pProceedingJoinPoint);
      
      returnObject = null;
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  
  /**
   * Unwraps the connection and returns the delegate's ist FA unchanged.
   */
  private final com.torvatec.psdz.api.data.FA requestFAistImpl(com.torvatec.psdz.api.Connection pConnection, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.requestFAist(connectionInternal);
  }
  
  /**
   * Logging wrapper for requestFAist. The FA is held as Object until the public method casts it.
   */
  private final Object requestFAistAdvice(com.torvatec.psdz.api.Connection pConnection, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = requestFAistImpl(pConnection, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  

  /**
   * Unwraps the connection and returns the delegate's IStufenTriple unchanged.
   */
  private final com.torvatec.psdz.api.data.IStufenTriple requestIStufenImpl(com.torvatec.psdz.api.Connection pConnection, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.requestIStufen(connectionInternal);
  }
  
  /**
   * Logging wrapper for requestIStufen.
   */
  private final Object requestIStufenAdvice(com.torvatec.psdz.api.Connection pConnection, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = requestIStufenImpl(pConnection, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  

  /**
   * Unwraps the connection; pForceUpdate reaches the delegate unchanged as a primitive.
   */
  private final SVT requestSVTistImpl(com.torvatec.psdz.api.Connection pConnection, boolean pForceUpdate, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.requestSVTist(connectionInternal, pForceUpdate);
  }
  
  /**
   * Logging wrapper for requestSVTist. The SVT result is cast back by the public method.
   */
  private final Object requestSVTistAdvice(com.torvatec.psdz.api.Connection pConnection, boolean pForceUpdate, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = requestSVTistImpl(pConnection, pForceUpdate, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  























  /**
   * Unwraps the connection and forwards all fourteen remaining arguments in declaration order.
   * pECUsToBeFlashed stays a raw List.
   */
  private final com.torvatec.psdz.api.macros.SollverbauungTAL requestTALEinzelflashImpl(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTist, com.torvatec.psdz.api.data.swt.SWTAction pSWTStatusIst, String pIStufeSoll, String pIStufeShip, com.torvatec.psdz.api.data.FA pFAsoll, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, File pBackupPath, org.xml.sax.InputSource pFSEQFile, org.xml.sax.InputSource pCSEQFile, Integer pMaximaleLaufzeit, boolean pFehlertolerant, List pECUsToBeFlashed, boolean pCheckProgrammingcounter, boolean pCheckProgrammingDeps, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.requestTALEinzelflash(connectionInternal, pSVTist, pSWTStatusIst, pIStufeSoll, pIStufeShip, pFAsoll, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pMaximaleLaufzeit, pFehlertolerant, pECUsToBeFlashed, pCheckProgrammingcounter, pCheckProgrammingDeps);
  }
  































  /**
   * Logging wrapper for requestTALEinzelflash. A PSdZRuntimeException from TAL generation gets a
   * warn event before it is rethrown.
   */
  private final Object requestTALEinzelflashAdvice(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTist, com.torvatec.psdz.api.data.swt.SWTAction pSWTStatusIst, String pIStufeSoll, String pIStufeShip, com.torvatec.psdz.api.data.FA pFAsoll, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, File pBackupPath, org.xml.sax.InputSource pFSEQFile, org.xml.sax.InputSource pCSEQFile, Integer pMaximaleLaufzeit, boolean pFehlertolerant, List pECUsToBeFlashed, boolean pCheckProgrammingcounter, boolean pCheckProgrammingDeps, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = requestTALEinzelflashImpl(pConnection, pSVTist, pSWTStatusIst, pIStufeSoll, pIStufeShip, pFAsoll, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pMaximaleLaufzeit, pFehlertolerant, pECUsToBeFlashed, pCheckProgrammingcounter, pCheckProgrammingDeps, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  










































  /**
   * Unwraps the connection and forwards the fifteen remaining arguments in declaration order,
   * including both installed-ECU lists as raw Lists.
   */
  private final com.torvatec.psdz.api.macros.SollverbauungTAL requestTALGesamtflashImpl(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTist, com.torvatec.psdz.api.data.swt.SWTAction pSWTStatusIst, String pIStufeSoll, String pIStufeShip, com.torvatec.psdz.api.data.FA pFAsoll, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, File pBackupPath, org.xml.sax.InputSource pFSEQFile, org.xml.sax.InputSource pCSEQFile, List pInstalledECUWhiteList, List pInstalledECUBlackList, Integer pMaximaleLaufzeit, boolean pFehlertolerant, boolean pCheckProgrammingcounter, boolean pCheckProgrammingDeps, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.requestTALGesamtflash(connectionInternal, pSVTist, pSWTStatusIst, pIStufeSoll, pIStufeShip, pFAsoll, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pInstalledECUWhiteList, pInstalledECUBlackList, pMaximaleLaufzeit, pFehlertolerant, pCheckProgrammingcounter, pCheckProgrammingDeps);
  }
  


























  /**
   * Logging wrapper for requestTALGesamtflash. The SollverbauungTAL result is held as Object until
   * the public method casts it.
   */
  private final Object requestTALGesamtflashAdvice(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTist, com.torvatec.psdz.api.data.swt.SWTAction pSWTStatusIst, String pIStufeSoll, String pIStufeShip, com.torvatec.psdz.api.data.FA pFAsoll, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, File pBackupPath, org.xml.sax.InputSource pFSEQFile, org.xml.sax.InputSource pCSEQFile, List pInstalledECUWhiteList, List pInstalledECUBlackList, Integer pMaximaleLaufzeit, boolean pFehlertolerant, boolean pCheckProgrammingcounter, boolean pCheckProgrammingDeps, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = requestTALGesamtflashImpl(pConnection, pSVTist, pSWTStatusIst, pIStufeSoll, pIStufeShip, pFAsoll, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pInstalledECUWhiteList, pInstalledECUBlackList, pMaximaleLaufzeit, pFehlertolerant, pCheckProgrammingcounter, pCheckProgrammingDeps, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  








































  /**
   * Does not unwrap the connection or call the delegate itself. It wraps pCheckProgrammingDeps
   * into a TALGenerationConfig and calls the public overload, which unwraps the connection and
   * delegates.
   */
  private final com.torvatec.psdz.api.data.tal.TAL requestTALMontagefortschrittDeprecatedImpl(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTist, com.torvatec.psdz.api.data.swt.SWTAction pSWTActionIst, Sollverbauung pSVB, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, File pBackupPath, org.xml.sax.InputSource pFSEQFile, org.xml.sax.InputSource pCSEQFile, List pInstalledECUWhiteList, List pInstalledECUBlackList, boolean pCheckProgrammingDeps, com.torvatec.psdz.api.data.VIN vinFromFa, JoinPoint paramJoinPoint)
  {
    // The config gets pCheckProgrammingDeps as its first value and false as its second. The second
    // value is fixed, so callers of this overload cannot choose it.
    TALGenerationConfig talGenerationConfig = new TALGenerationConfig(pCheckProgrammingDeps, false);
    
    // Calling the public method rather than its Impl gives the inner call its own join point and
    // its own logs. A failure is therefore logged twice, once by each advice, and a
    // PSdZRuntimeException raises two warn events.
    return requestTALMontagefortschritt(pConnection, pSVTist, pSWTActionIst, pSVB, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pInstalledECUWhiteList, pInstalledECUBlackList, vinFromFa, talGenerationConfig);
  }
  































  /**
   * Outer logging wrapper for the deprecated overload; its exit log runs only after the inner
   * call's exit log has already run.
   */
  private final Object requestTALMontagefortschrittDeprecatedAdvice(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTist, com.torvatec.psdz.api.data.swt.SWTAction pSWTActionIst, Sollverbauung pSVB, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, File pBackupPath, org.xml.sax.InputSource pFSEQFile, org.xml.sax.InputSource pCSEQFile, List pInstalledECUWhiteList, List pInstalledECUBlackList, boolean pCheckProgrammingDeps, com.torvatec.psdz.api.data.VIN vinFromFa, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = requestTALMontagefortschrittDeprecatedImpl(pConnection, pSVTist, pSWTActionIst, pSVB, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pInstalledECUWhiteList, pInstalledECUBlackList, pCheckProgrammingDeps, vinFromFa, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  













  /**
   * Unwraps the connection and returns the delegate's VIN string unchanged.
   */
  private final String requestVINImpl(com.torvatec.psdz.api.Connection pConnection, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.requestVIN(connectionInternal);
  }
  
  /**
   * Logging wrapper for requestVIN.
   */
  private final Object requestVINAdvice(com.torvatec.psdz.api.Connection pConnection, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = requestVINImpl(pConnection, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  










































  /**
   * The long list names are the ones recorded for requestTALMontagefortschrittJp. They are passed
   * to the delegate in the same positions that the public white and black list arguments held.
   */
  private final com.torvatec.psdz.api.data.tal.TAL requestTALMontagefortschrittImpl(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTist, com.torvatec.psdz.api.data.swt.SWTAction pSWTActionIst, Sollverbauung pSVB, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, File pBackupPath, org.xml.sax.InputSource pFSEQFile, org.xml.sax.InputSource pCSEQFile, List pWhiteListRelevantForAddingEcuInInstalledEcuListSollFromTal, List pBlackListRelevantForIgnoringEcuInInstalledEcuListSollFromTal, com.torvatec.psdz.api.data.VIN vinFromFa, TALGenerationConfig pTALGenerationConfig, JoinPoint paramJoinPoint)
  {
    ConnectionInternal connectionInternal = ConnectionBF.unwrapConnectionInternal(pConnection);
    return mMacrosInternal.requestTALMontagefortschritt(connectionInternal, pSVTist, pSWTActionIst, pSVB, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pWhiteListRelevantForAddingEcuInInstalledEcuListSollFromTal, pBlackListRelevantForIgnoringEcuInInstalledEcuListSollFromTal, vinFromFa, pTALGenerationConfig);
  }
  





































  /**
   * Logging wrapper for the current requestTALMontagefortschritt. When reached from the deprecated
   * overload, it runs nested inside that overload's advice.
   */
  private final Object requestTALMontagefortschrittAdvice(com.torvatec.psdz.api.Connection pConnection, StandardSVT pSVTist, com.torvatec.psdz.api.data.swt.SWTAction pSWTActionIst, Sollverbauung pSVB, com.torvatec.psdz.api.data.tal.talfilter.TALFilter pTALFilter, File pBackupPath, org.xml.sax.InputSource pFSEQFile, org.xml.sax.InputSource pCSEQFile, List pWhiteListRelevantForAddingEcuInInstalledEcuListSollFromTal, List pBlackListRelevantForIgnoringEcuInInstalledEcuListSollFromTal, com.torvatec.psdz.api.data.VIN vinFromFa, TALGenerationConfig pTALGenerationConfig, JoinPoint thisJoinPoint, APILoggingAspect aspectInstance, ProceedingJoinPoint pProceedingJoinPoint)
  {
    Object returnObject = null;
    
    BeforeExecutionLogger beforeExecutionLogger = new BeforeExecutionLogger(pProceedingJoinPoint);
    beforeExecutionLogger.log();
    
    try
    {
      returnObject = requestTALMontagefortschrittImpl(pConnection, pSVTist, pSWTActionIst, pSVB, pTALFilter, pBackupPath, pFSEQFile, pCSEQFile, pWhiteListRelevantForAddingEcuInInstalledEcuListSollFromTal, pBlackListRelevantForIgnoringEcuInInstalledEcuListSollFromTal, vinFromFa, pTALGenerationConfig, pProceedingJoinPoint);
      
      AfterExecutionLogger afterExecutionLogger = new AfterExecutionLogger(pProceedingJoinPoint);
      afterExecutionLogger.log();
    }
    catch (Throwable throwable)
    {
      ThrowableLogger throwableLogger = new ThrowableLogger(pProceedingJoinPoint);
      throwableLogger.log(throwable);
      
      if ((throwable instanceof PSdZRuntimeException))
      {
        APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal().createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
      }
      
      throw throwable;
    }
    
    return returnObject;
  }
  
  /**
   * Runs when the class is initialized, before any instance exists, so every join point field is
   * set before a public method can read it.
   */
  static
  {
    initJoinPoints();
  }
  
  /**
   * Creates one Factory for this class and one static signature record per public method. Each
   * record describes a method execution whose parameter types, names and return type mirror the
   * public method. The assignments are not in declaration order, and their order does not matter
   * because each one fills its own field.
   */
  private static void initJoinPoints() { Factory factory = new Factory("MacrosBF.java", MacrosBF.class);
    // makeMethodSig takes modifiers "1" (public), the name, the declaring type, the
    // colon-separated parameter types, the parameter names, the exceptions, and the return type.
    // Array types use JVM descriptor form, for example "[Lcom.torvatec.psdz.api.data.ecu.DiagAddress;".
    // The last number is the source line recorded for the log.
    checkCodingJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkCoding", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT:java.lang.String:[Lcom.torvatec.psdz.api.data.ecu.DiagAddress;:boolean", "pConnection:pSVT:pVIN:pECUs:pIsBlackList", "", "java.util.Map"), 57);
    // ProcessClass$PCFilter uses the binary name with a dollar sign because PCFilter is a nested
    // type, while the Java signature spells it ProcessClass.PCFilter.
    checkSVTJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkSVT", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.data.StandardSVT:com.torvatec.psdz.api.data.StandardSVT:[Lcom.torvatec.psdz.api.data.ecu.DiagAddress;:boolean:com.torvatec.psdz.api.data.ProcessClass$PCFilter", "pSVTIst:pSVTSoll:pECUs:pIsBlacklist:pPcFilter", "", "java.util.Map"), 66);
    // A void method records its return type as the string void; the matching advice still returns
    // null as Object.
    updateVCMJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateVCM", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT:com.torvatec.psdz.api.data.FA:java.lang.String:com.torvatec.psdz.api.data.IStufeType:boolean", "pConnection:pSVTSollNeu:pFA:pIStufe:pIStufeVersions:pGenerateListOfSerialNo", "", "void"), 138);
    updateVCMBackupJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateVCMBackup", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.FA:java.lang.String:com.torvatec.psdz.api.data.IStufeType", "pConnection:pFA:pIStufe:pIStufeVersions", "", "void"), 148);
    // List parameters are recorded without element types because generics are erased; the
    // VerificationTypes and ECUIdentifier element types appear only in the Java signature.
    verifyVehicleListJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "verifyVehicle", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.svb.Sollverbauung:java.lang.String:com.torvatec.psdz.api.macros.ReadSVTIstFrom:java.util.List:java.util.List:[Lcom.torvatec.psdz.api.data.ecu.DiagAddress;:boolean", "pConnection:pSVB:pVIN:pReadSVTIstFrom:pInstalledECUList:pVerificationTypes:pECUFilterList:pIsBlackList", "", "java.util.Map"), 156);
    // Same method name as the record above. Only the parameter list and the TAL return type tell
    // the two records apart.
    verifyVehicleVinFromFaJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "verifyVehicle", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.svb.Sollverbauung:com.torvatec.psdz.api.macros.ReadSVTIstFrom:java.util.List:[Lcom.torvatec.psdz.api.data.ecu.DiagAddress;:boolean:com.torvatec.psdz.api.data.VIN", "pConnection:pSVB:pReadSVTIstFrom:pInstalledECUList:pECUFilterList:pIsBlackList:vinFromFa", "", "com.torvatec.psdz.api.data.tal.TAL"), 168);
    verifyVehicleSAbJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "verifyVehicle", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.FA:java.lang.String:java.lang.String:com.torvatec.psdz.api.macros.ReadSVTIstFrom:java.util.List:[Lcom.torvatec.psdz.api.data.ecu.DiagAddress;:boolean:boolean", "pConnection:pFASoll:pIStufeSoll:pVIN:pReadSVTIstFrom:pVerificationTypes:pECUFilterList:pIsBlackList:doSAbCheck", "", "java.util.Map"), 179);
    updateAndBackupVCMJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateAndBackupVCM", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT:com.torvatec.psdz.api.data.FA:java.lang.String:com.torvatec.psdz.api.data.IStufeType:boolean", "pConnection:pSVTSoll:pFA:pIStufe:pIStufeType:pGenerateListOfSerialNo", "", "void"), 190);
    // A single parameter type and name, matching the one-argument makeJP call in backupVCM.
    backupVCMJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "backupVCM", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection", "pConnection", "", "void"), 200);
    restoreVCMJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "restoreVCM", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT:boolean", "pConnection:pSVTSoll:pGenerateListOfSerialNo", "", "void"), 207);
    replaceSVTContentJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "replaceSVTContent", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.data.SVT:[Lcom.torvatec.psdz.api.data.SVT;", "pOriginalSVT:pReplacementSVTs", "", "com.torvatec.psdz.api.data.SVT"), 215);
    buildTargetSelectorJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "buildTargetSelector", "com.torvatec.psdz.facade.MacrosBF", "java.lang.String:boolean", "pIStufe:pUseIdent", "", "com.torvatec.psdz.api.data.TargetSelector"), 220);
    // Recorded after buildTargetSelector even though executeTAL is declared first; a record's
    // position here has no effect.
    executeTALJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "executeTAL", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.tal.TAL:com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.FA:java.util.List:com.torvatec.psdz.api.data.VIN:com.torvatec.psdz.api.data.tal.TALExecutionConfig", "pConnection:pTAL:pSVTSoll:pFA:pSWTApplications:pVIN:pTALExecutionConfig", "", "java.lang.String"), 73);
    // The primitive boolean return is recorded as boolean, although the advice hands back a boxed
    // value.
    checkProgrammingCounterJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkProgrammingCounter", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.tal.TAL:com.torvatec.psdz.api.data.tal.talfilter.TALFilter", "pConnection:pTAL:pTALFilter", "", "boolean"), 225);
    checkSWEsJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkSWEs", "com.torvatec.psdz.facade.MacrosBF", "java.util.List", "pSWEList", "", "java.util.List"), 232);
    setupConnectionForProgrammingJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setupConnectionForProgramming", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:java.lang.String", "pConnection:pIStufeSoll", "", "void"), 237);
    requestFAistJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestFAist", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection", "pConnection", "", "com.torvatec.psdz.api.data.FA"), 247);
    requestIStufenJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestIStufen", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection", "pConnection", "", "com.torvatec.psdz.api.data.IStufenTriple"), 254);
    requestSVTistJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestSVTist", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:boolean", "pConnection:pForceUpdate", "", "com.torvatec.psdz.api.data.SVT"), 261);
    // The maximum runtime parameter is recorded as java.lang.Integer, not int, matching the boxed
    // parameter that can carry null.
    requestTALEinzelflashJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestTALEinzelflash", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT:com.torvatec.psdz.api.data.swt.SWTAction:java.lang.String:java.lang.String:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.tal.talfilter.TALFilter:java.io.File:org.xml.sax.InputSource:org.xml.sax.InputSource:java.lang.Integer:boolean:java.util.List:boolean:boolean", "pConnection:pSVTist:pSWTStatusIst:pIStufeSoll:pIStufeShip:pFAsoll:pTALFilter:pBackupPath:pFSEQFile:pCSEQFile:pMaximaleLaufzeit:pFehlertolerant:pECUsToBeFlashed:pCheckProgrammingcounter:pCheckProgrammingDeps", "", "com.torvatec.psdz.api.macros.SollverbauungTAL"), 268);
    requestTALGesamtflashJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestTALGesamtflash", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT:com.torvatec.psdz.api.data.swt.SWTAction:java.lang.String:java.lang.String:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.tal.talfilter.TALFilter:java.io.File:org.xml.sax.InputSource:org.xml.sax.InputSource:java.util.List:java.util.List:java.lang.Integer:boolean:boolean:boolean", "pConnection:pSVTist:pSWTStatusIst:pIStufeSoll:pIStufeShip:pFAsoll:pTALFilter:pBackupPath:pFSEQFile:pCSEQFile:pInstalledECUWhiteList:pInstalledECUBlackList:pMaximaleLaufzeit:pFehlertolerant:pCheckProgrammingcounter:pCheckProgrammingDeps", "", "com.torvatec.psdz.api.macros.SollverbauungTAL"), 285);
    // Shares the name requestTALMontagefortschritt with the record for the current overload. The
    // two differ by the boolean in place of TALGenerationConfig.
    requestTALMontagefortschrittDeprecatedJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestTALMontagefortschritt", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT:com.torvatec.psdz.api.data.swt.SWTAction:com.torvatec.psdz.api.data.svb.Sollverbauung:com.torvatec.psdz.api.data.tal.talfilter.TALFilter:java.io.File:org.xml.sax.InputSource:org.xml.sax.InputSource:java.util.List:java.util.List:boolean:com.torvatec.psdz.api.data.VIN", "pConnection:pSVTist:pSWTActionIst:pSVB:pTALFilter:pBackupPath:pFSEQFile:pCSEQFile:pInstalledECUWhiteList:pInstalledECUBlackList:pCheckProgrammingDeps:vinFromFa", "", "com.torvatec.psdz.api.data.tal.TAL"), 303);
    requestVINJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestVIN", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection", "pConnection", "", "java.lang.String"), 318);
    getInstalledECUListSvtJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getInstalledECUList", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.data.StandardSVT:[Lcom.torvatec.psdz.api.data.ecu.DiagAddress;:boolean", "pSVT:pECUFilterList:pIsBlackList", "", "java.util.List"), 82);
    // Parameter names here are the long Impl names, not the public method's pInstalledECUWhiteList
    // and pInstalledECUBlackList.
    requestTALMontagefortschrittJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestTALMontagefortschritt", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT:com.torvatec.psdz.api.data.swt.SWTAction:com.torvatec.psdz.api.data.svb.Sollverbauung:com.torvatec.psdz.api.data.tal.talfilter.TALFilter:java.io.File:org.xml.sax.InputSource:org.xml.sax.InputSource:java.util.List:java.util.List:com.torvatec.psdz.api.data.VIN:com.torvatec.psdz.api.data.tal.TALGenerationConfig", "pConnection:pSVTist:pSWTActionIst:pSVB:pTALFilter:pBackupPath:pFSEQFile:pCSEQFile:pWhiteListRelevantForAddingEcuInInstalledEcuListSollFromTal:pBlackListRelevantForIgnoringEcuInInstalledEcuListSollFromTal:vinFromFa:pTALGenerationConfig", "", "com.torvatec.psdz.api.data.tal.TAL"), 325);
    getInstalledECUListFaJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getInstalledECUList", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.data.FA:java.lang.String:[Lcom.torvatec.psdz.api.data.ecu.DiagAddress;:boolean", "pFA:pIStufe:pECUFilterList:pIsBlackList", "", "java.util.List"), 88);
    readNCDForSVTJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "readNCDForSVT", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT:java.util.Set", "pConnection:pSVT:pReadFromTheseDAs", "", "java.util.List"), 95);
    // The String[] return type is written in descriptor form, as with the DiagAddress array
    // parameters.
    requestBestellNrForECUJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestBestellNrForECU", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.ecu.DiagAddress:java.lang.String:com.torvatec.psdz.api.data.FA", "pConnection:pECU:pIStufeSoll:pFASoll", "", "[Ljava.lang.String;"), 103);
    requestSVTIstFunctionalJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestSVTIstFunctional", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:java.util.List", "pConnection:pInstalledECUList", "", "com.torvatec.psdz.api.data.SVT"), 111);
    // SVT-based requestSVTSoll: StandardSVT in second position is what sets this record apart from
    // the one below.
    requestSVTSollSvtJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestSVTSoll", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT:java.lang.String:java.lang.String:java.lang.String:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.tal.talfilter.TALFilter", "pConnection:pSVTIst:pIStufeSoll:pIStufeIst:pIStufeShip:pFA:pTALFilter", "", "com.torvatec.psdz.api.data.SVT"), 118);
    // String-based requestSVTSoll: five parameters follow the connection, and there is no
    // StandardSVT.
    requestSVTSollStringJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestSVTSoll", "com.torvatec.psdz.facade.MacrosBF", "com.torvatec.psdz.api.Connection:java.lang.String:java.lang.String:java.lang.String:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.tal.talfilter.TALFilter", "pConnection:pIStufeSoll:pIStufeIst:pIStufeShip:pFA:pTALFilter", "", "com.torvatec.psdz.api.data.SVT"), 128);
  }
}
