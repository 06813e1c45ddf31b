/*
 * Runs the diagnostic jobs around TAL execution: a prepare job before it, a finalize job after it,
 * and a programming power check against the AEP system function. Each job takes the same path:
 * open a link from the pool, prepare a LegacyJobWrapper with the job name, set request parameters,
 * execute, check for errors, read the response, then close the wrapper and the link in a finally
 * block. Any MCDException on the way is rethrown through MCDErrorHandling with the wrapper's
 * context. Prepare and finalize share one helper that reads the failed ECU list from the response.
 * Request parameters that an older job version rejects become warning events instead of failures.
 */
package com.torvatec.psdz.vehicle.connection.bf;

import asam.d.MCDException;
import asam.d.MCDParameterizationException;
import asam.d.MCDResponseParameters;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.jobs.api.AEPProgrammingStatus;
import com.torvatec.psdz.vehicle.base.ecu.ECUIdentifierConstant;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolBCI;
import com.torvatec.psdz.vehicle.connection.bci.TalSystemFunctionBCI;
import com.torvatec.psdz.vehicle.connection.data.ApprovalChargingState;
import com.torvatec.psdz.vehicle.connection.data.ECUPrerequisite;
import com.torvatec.psdz.vehicle.connection.data.FeTraFlaECU;
import com.torvatec.psdz.vehicle.connection.data.FinalizeTALExecutionResult;
import com.torvatec.psdz.vehicle.connection.data.PrepareTALExecutionResult;
import com.torvatec.psdz.vehicle.connection.util.JobVersionHelper;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.SystemFunctionLink;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.log4j.Logger;

/**
 * Each call builds its own job wrapper and link, so the three collaborators set in the constructor
 * are the only state shared between calls.
 */
public class TalSystemFunctionBF implements TalSystemFunctionBCI {
  private static final Logger sLogger = LoggerFactory.create();

  private final ConnectionInternal mConnectionInternal;

  private final LinkPoolBCI mLinkPool;

  private final EventManagerInternal mEventManager;

  public TalSystemFunctionBF(
      ConnectionInternal pConnectionInternal,
      EventManagerInternal pEventManager,
      LinkPoolBCI pLinkPool) {
    this.mConnectionInternal = pConnectionInternal;
    this.mEventManager = pEventManager;
    this.mLinkPool = pLinkPool;
  }

  /**
   * Returns the CF continue flag, flash prerequisites, FeTraFla modes, the job context and the
   * failed ECUs. The two lists stay empty when the job version rejected the matching request
   * parameter.
   */
  @Override
  public PrepareTALExecutionResult prepareTALExecution(
      List<ECUIdentifier> pInstalledECUList,
      boolean pThereWillBeFlashing,
      boolean pManageRoe) {
    sLogger.trace("prepareTALExecution started");
    boolean continueProgramming = false;
    List<FeTraFlaECU> feTraFlaECUs = new ArrayList<>();
    List<ECUPrerequisite> flashPreReqs = new ArrayList<>();

    Link logicalLink = null;
    MCDResponseParameters respParams = null;

    // The wrapper is built before the link is opened, so its context is available for error
    // conversion even when opening the link fails. It uses the DUMMY identifier because the job
    // runs over a multi-ECU link.
    final LegacyJobWrapper jobWrapper =
        new LegacyJobWrapper(
            this.mConnectionInternal, ECUIdentifierConstant.DUMMY, ContextCategory.TAL);
    try {
      logicalLink = this.mLinkPool.openMultipleEcuLink();
    } catch (MCDException e) {
      // The main try/finally has not been entered yet, so the wrapper is closed here. A secondary
      // exception is only logged, so the original MCDException is the one rethrown.
      try {
        jobWrapper.close();
      } catch (Exception ignored) {
        sLogger.info("follow up exception after problems with link creation", ignored);
      }
      throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
    }

    try {
      jobWrapper.prepare(logicalLink, "PREPARE_TAL_EXECUTION");

      jobWrapper.setJobRequestParameter(
          "BUSNAME", this.mConnectionInternal.getMasterGatewayAccessBus().toString());
      ParameterUtil.setJobParamDefaultComParams(
          jobWrapper.getRequestParameters(), this.mConnectionInternal);
      ParameterUtil.setJobParamEcuIdList(
          jobWrapper.getRequestParameters(), "IEL", pInstalledECUList);

      // Older job versions do not know this parameter; its result is then skipped
      boolean useFetraFlaParam = true;
      try {
        // Sends 1 when flashing is expected and 0 otherwise. REPORT_FLASHPREREQS below is encoded
        // the same way.
        jobWrapper.setJobRequestParameter("CHECK_FETRAFLA_MODE", pThereWillBeFlashing ? 1 : 0);
      } catch (MCDException e) {
        this.mEventManager.firePSdZEvent(
            new PSdZWarnEvent(
                this,
                e,
                PSdZEventCodes.CANNOT_RETAIN_FE_TRA_FLA_MODE_BECAUSE_AN_OLD_JOB_VERSION_IS_USED));
        // Clearing the flag skips the FETRAFLAEL parsing after execution and leaves feTraFlaECUs
        // empty.
        useFetraFlaParam = false;
      }

      boolean useFlashPrereqParam = true;
      try {
        jobWrapper.setJobRequestParameter("REPORT_FLASHPREREQS", pThereWillBeFlashing ? 1 : 0);
      } catch (MCDException e) {
        this.mEventManager.firePSdZEvent(
            new PSdZWarnEvent(
                this,
                e,
                PSdZEventCodes
                    .CANNOT_RETAIN_REPORT_FLASHPREREQS_BECAUSE_AN_OLD_JOB_VERSION_IS_USED));
        useFlashPrereqParam = false;
      }

      // IS_MANAGE_ROE_ENABLED is set only when the session data says the job version supports it,
      // so pManageRoe is otherwise ignored.
      if (JobVersionHelper.setManageRoeParameter(this.mConnectionInternal.getConnectionSessionData())) {
        jobWrapper.setJobRequestParameter("IS_MANAGE_ROE_ENABLED", pManageRoe);
      }

      jobWrapper.execute();

      jobWrapper.terminateOnError();

      // This is the only place respParams is assigned. It is kept past the finally block so the
      // failed ECU list can be read for the result.
      respParams = jobWrapper.getResponseParameters();
      continueProgramming = jobWrapper.getResponseParameterValueAsBoolean("CF");

      if (useFetraFlaParam) {
        MCDResponseParameters feTraFlaParams =
            respParams.getItemByName("FETRAFLAEL").getParameters();
        // Each FETRAFLAEL entry is a struct holding an ECU struct (DIAG_ADDRESS and BV) and
        // FETRAFLA_MODE. DIAG_ADDRESS arrives as a decimal string, so "18" becomes
        // DiagAddress(18).
        for (long i = 0, n = feTraFlaParams.getCount(); i < n; ++i) {
          MCDResponseParameters ecuStruct = feTraFlaParams.getItemByIndex(i).getParameters();
          MCDResponseParameters ecuParams = ecuStruct.getItemByName("ECU").getParameters();
          long da = Long.parseLong(ecuParams.getItemByName("DIAG_ADDRESS").getValue().getUnicode2string());
          String bv = ecuParams.getItemByName("BV").getValue().getUnicode2string();
          String mode =
              ecuStruct.getItemByName("FETRAFLA_MODE").getValue().getUnicode2string();
          feTraFlaECUs.add(new FeTraFlaECU(new ECUIdentifier(new DiagAddress((int) da), bv), mode));
        }
      }

      // The MCDParameterizationException is caught only around this block, so a response without
      // FLASHPREREQS yields a warning event and the result is still returned. Entries added before
      // the exception stay in flashPreReqs.
      try {
        if (useFlashPrereqParam) {
          MCDResponseParameters flashPreReqsParams =
              respParams.getItemByName("FLASHPREREQS").getParameters();
          for (long i = 0, n = flashPreReqsParams.getCount(); i < n; ++i) {
            MCDResponseParameters ecuStruct = flashPreReqsParams.getItemByIndex(i).getParameters();
            MCDResponseParameters ecuParams = ecuStruct.getItemByName("ECU").getParameters();
            long da = Long.parseLong(ecuParams.getItemByName("DIAG_ADDRESS").getValue().getUnicode2string());
            String bv = ecuParams.getItemByName("BV").getValue().getUnicode2string();
            ECUIdentifier ecu = new ECUIdentifier(new DiagAddress((int) da), bv);
            MCDResponseParameters preReqEcuParams =
                ecuStruct.getItemByName("PREREQ_ECU").getParameters();
            long prereqDA = Long.parseLong(preReqEcuParams.getItemByName("DIAG_ADDRESS").getValue().getUnicode2string());
            String prereqBV = preReqEcuParams.getItemByName("BV").getValue().getUnicode2string();
            ECUIdentifier prereqECU = new ECUIdentifier(new DiagAddress((int) prereqDA), prereqBV);
            // The prerequisite ECU is passed first and the ECU that named it second.
            flashPreReqs.add(new ECUPrerequisite(prereqECU, ecu));
          }
        }
      } catch (MCDParameterizationException e) {
        this.mEventManager.firePSdZEvent(
            new PSdZWarnEvent(
                this,
                PSdZEventCodes
                    .CANNOT_RETRIEVE_FLASH_DEPENDENCIES_BECAUSE_AN_OLD_JOB_VERSION_IS_USED,
                e));
      }
    } catch (MCDException e) {
      throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
    } finally {
      // The wrapper is closed before the link goes back to the pool. Both happen on success and on
      // a rethrown exception.
      jobWrapper.close();
      this.mLinkPool.close(logicalLink);
      sLogger.trace("prepareTALExecution finished");
    }

    // Reaching this line means no MCDException escaped, so respParams has been assigned. The
    // helper still tolerates null.
    return new PrepareTALExecutionResult(
        continueProgramming,
        flashPreReqs,
        feTraFlaECUs,
        jobWrapper.getContext(),
        getFailedECUListFromMCDResponse(respParams));
  }

  /**
   * Runs the same sequence as prepare, without the FeTraFla and prerequisite handling. The link is
   * opened inside the try here, so if opening fails the finally still closes the wrapper and
   * passes a null logicalLink to the pool.
   */
  @Override
  public FinalizeTALExecutionResult finalizeTALExecution(
      List<ECUIdentifier> pInstalledECUList, boolean pManageRoe) {
    sLogger.trace("finalizeTALExecution started");
    Link logicalLink = null;
    MCDResponseParameters responseParameters = null;
    // This wrapper is given a programming status and the UNKNOWN TA category instead of a context
    // category.
    final LegacyJobWrapper jobWrapper =
        new LegacyJobWrapper(
            this.mConnectionInternal,
            ECUIdentifierConstant.DUMMY,
            PSdZProgrammingStatus.finalizeTALExecution,
            TACategories.UNKNOWN);

    try {
      logicalLink = this.mLinkPool.openMultipleEcuLink();
      jobWrapper.prepare(logicalLink, "FINALIZE_TAL_EXECUTION");
      jobWrapper.setJobRequestParameter(
          "BUSNAME", this.mConnectionInternal.getMasterGatewayAccessBus().toString());
      ParameterUtil.setJobParamDefaultComParams(
          jobWrapper.getRequestParameters(), this.mConnectionInternal);
      ParameterUtil.setJobParamEcuIdList(
          jobWrapper.getRequestParameters(), "IEL", pInstalledECUList);

      if (JobVersionHelper.setManageRoeParameter(this.mConnectionInternal.getConnectionSessionData())) {
        jobWrapper.setJobRequestParameter("IS_MANAGE_ROE_ENABLED", pManageRoe);
      }

      jobWrapper.execute();

      jobWrapper.terminateOnError();
      responseParameters = jobWrapper.getResponseParameters();
    } catch (MCDException e) {
      throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
    } finally {
      jobWrapper.close();
      this.mLinkPool.close(logicalLink);
      sLogger.trace("finalizeTALExecution finished");
    }
    return new FinalizeTALExecutionResult(getFailedECUListFromMCDResponse(responseParameters));
  }

  /**
   * Returns null when the vehicle has no AEP system function. Otherwise a timeout maps to
   * NOK_no_response and a negative response to NOK_negative_response. Any other outcome reads PPO
   * and passes it to Enum.valueOf, which throws IllegalArgumentException for a string that is not
   * an exact constant name.
   */
  @Override
  public ApprovalChargingState checkProgrammingPower(
      int pDuration, AEPProgrammingStatus pAEPProgStatus) {
    sLogger.trace("systemFunction_checkProgrammingPower started");
    ApprovalChargingState approvalChargingState = null;

    if (hasAEP()) {
      // This link is used only to learn the AEP ECU identifier. The job itself runs over a second
      // link opened with that identifier.
      SystemFunctionLink link = this.mLinkPool.openLink(SystemFunction.AEP);
      final LegacyJobWrapper jobWrapper =
          new LegacyJobWrapper(
              this.mConnectionInternal, link.getECUIdentifier(), ContextCategory.VEHICLE);
      Link logicalLink = null;
      try {
        logicalLink = this.mLinkPool.openLink(link.getECUIdentifier(), true);
        jobWrapper.prepare(logicalLink, "CHECK_PROGRAMMING_POWER");
        jobWrapper.setJobRequestParameter("DURATION", pDuration);
        jobWrapper.setJobRequestParameter("AEP_PROGSTATUS", pAEPProgStatus.getName());
        jobWrapper.execute();

        // Timeout and negative response are checked before terminateOnError, so they come back as
        // charging states rather than going through the error path.
        if (jobWrapper.hasTimeout()) {
          approvalChargingState = ApprovalChargingState.NOK_no_response;
        } else if (jobWrapper.isNegativeResponse()) {
          approvalChargingState = ApprovalChargingState.NOK_negative_response;
        } else {
          jobWrapper.terminateOnError();

          String approvalChargingStateString =
              (String) jobWrapper.getResponseParameterValue("PPO");
          approvalChargingState = ApprovalChargingState.valueOf(approvalChargingStateString);
        }
      } catch (MCDException e) {
        throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
      } finally {
        jobWrapper.close();
        // logicalLink is still null if openLink threw before assigning it.
        if (logicalLink != null) {
          this.mLinkPool.close(logicalLink);
        }
      }
    }
    sLogger.trace("systemFunction_checkProgrammingPower finished");
    return approvalChargingState;
  }

  private boolean hasAEP() {
    sLogger.trace("hasAEP started");
    // The pool answers from its own data, and checkProgrammingPower relies on this result to
    // decide whether to open any link at all.
    boolean hasAEP = this.mLinkPool.doesSystemFunctionExist(SystemFunction.AEP);
    sLogger.trace("hasAEP finished");
    return hasAEP;
  }

  /**
   * Returns an empty list when the response is null or when FAILED_ECU_LIST cannot be read. In the
   * second case the MCDException is logged at debug level and not rethrown.
   */
  private static List<ECUIdentifier> getFailedECUListFromMCDResponse(
          @Nullable MCDResponseParameters pResponseParameters) {
      if (pResponseParameters == null) {
          return new ArrayList<>();
      }
      List<ECUIdentifier> extractedECUs = new ArrayList<>();
      try {
          MCDResponseParameters params =
                  pResponseParameters.getItemByName("FAILED_ECU_LIST").getParameters();
          // Each entry is parsed like the ECU structs in prepare: DIAG_ADDRESS as a decimal string
          // and BV as the base variant.
          for (long i = 0, n = params.getCount(); i < n; i++) {
              MCDResponseParameters tempParam =
                      params.getItemByIndex(i).getParameters();
              long diagAddress =
                      Long.parseLong(
                              tempParam.getItemByName("DIAG_ADDRESS").getValue().getUnicode2string());
              String baseVariant = tempParam.getItemByName("BV").getValue().getUnicode2string();
              extractedECUs.add((new ECUIdentifier(new DiagAddress((int)diagAddress), baseVariant)));
          }
          return extractedECUs;
      } catch (MCDException exception) {
          sLogger.debug(
                  "Job did not return a list of ecus which failed to answer to RoE. Maybe the jobversion is too old. Cause was: ",
                  exception);
          return new ArrayList<>();
      }
  }
}
