/*
 * Fetches OBD data for several ECUs with one multi-ECU diagnostic job, REQUEST_OBD_RELEVANT_DATA,
 * and turns the response into a map from ECU identifier to ObdData. requestRelevantObdData sets
 * the job's request parameters, runs it and, on success, passes the response to
 * createRelevantObdDataFrom. That method walks the OBD config list and, for each entry, parses the
 * ECU identifier and builds ObdData from the status and the OBD triples. It attaches the SGBMID
 * list the caller gave for that ECU. The parsing helpers log any Throwable and return null, so a
 * broken entry is dropped instead of failing the whole result.
 */
package com.torvatec.psdz.vehicle.connection.bf;

import asam.d.MCDException;
import asam.d.MCDResponseParameters;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.SubCVN;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.obd.CalId;
import com.torvatec.psdz.api.data.obd.ObdData;
import com.torvatec.psdz.api.data.obd.ObdTripleValue;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.jobs.api.ParamKey;
import com.torvatec.psdz.vehicle.connection.bci.ObdJobsBCI;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.jcip.annotations.Immutable;

import org.apache.log4j.Logger;

/**
 * The only fields are the connection and the job wrapper factory, both final and set in the
 * constructor. Each call creates and closes its own job wrapper, so calls share no per-call state.
 */
@Immutable
public final class ObdJobs implements ObdJobsBCI {
  private static final Logger
      sLogger =
      LoggerFactory.create();

  private final ConnectionInternal
      mConnectionInternal;

  private final JobWrapperFactoryInternalBCI
      mJobWrapperFactory;

  public ObdJobs(ConnectionInternal pConnectionInternal,
      JobWrapperFactoryInternalBCI pJobWrapperFactory) {
    mConnectionInternal = pConnectionInternal;
    mJobWrapperFactory = pJobWrapperFactory;
  }

  @Override
  public Map<ECUIdentifier, ObdData> requestRelevantObdData(Set<ECUIdentifier> pInstalledEcuList,
      Map<ECUIdentifier, List<SGBMID>> pEcusWithRelevantObdSgbmids)
      throws PSdZMCDErrorException {
    // Declared before the try and left null so the finally block closes the wrapper only when
    // creating it succeeded.
    JobWrapperFactory.JobWrapper
        job =
        null;
    try {
      job =
          mJobWrapperFactory.createJobWrapperForMultipleEcus("REQUEST_OBD_RELEVANT_DATA");
      // The bus parameter is the string form of the master gateway's access bus, read from the
      // connection on every call.
      job.setRequestParameter("BUSNAME",
          mConnectionInternal.getMasterGatewayAccessBus().toString());

      job.setRequestParameter("IEL",
          ParameterConversions.fromEcuIdentifiers(pInstalledEcuList));

      // Only the keys of the caller's map are sent, so the job is asked about exactly those ECUs
      // that have relevant SGBMIDs.
      job.setRequestParameter(ParamKey.OBD_ECU_LIST,
          ParameterConversions.fromEcuIdentifiers(pEcusWithRelevantObdSgbmids.keySet()));

      TAResult
          taResult =
          job.execute();

      Map<ECUIdentifier, ObdData>
          result;

      if (taResult.getTAReturnCode() == TAReturnCode.SUCCESS) {
        result =
            createRelevantObdDataFrom(job.getResponseParameters(), pEcusWithRelevantObdSgbmids);
      } else {
        // A non-success return code does not throw: the caller gets an empty map and only the log
        // records the failure.
        taResult =
            new TAResult(TAReturnCode.FAILED,
                taResult.getException());
        sLogger.error("Job REQUEST_OBD_RELEVANT_DATA failed with " + taResult.getTAReturnCode());
        result = new HashMap<>();
      }
      return result;
    } catch (PSdZMCDErrorException PSdZMcdErrorException) {
      throw PSdZMcdErrorException;
    } catch (Throwable e) {
      sLogger.error("Something went wrong by calling REQUEST_OBD_RELEVANT_DATA: " + e.getMessage());
      throw new PSdZMCDErrorException(e.getMessage(), e.getMessage(), new ExecutionContext());
    } finally {
      if (job != null) {
        job.close();
      }
    }
  }

  /**
   * Builds the result from the items of OBD_CONFIG_LIST and skips any entry whose ECU identifier
   * or ObdData could not be parsed. For example, three entries with one unparsable ECU give a map
   * of two. If two entries have the same ECU, the later one replaces the earlier one.
   */
  private static Map<ECUIdentifier, ObdData> createRelevantObdDataFrom(
      MCDResponseParameters pMcdResponseParams,
      Map<ECUIdentifier, List<SGBMID>> pEcusWithRelevantObdSgbmids) throws MCDException {
    Map<ECUIdentifier, ObdData>
        result =
        new HashMap<>();

    MCDResponseParameters
        ecusWithObdData =
        pMcdResponseParams.getItemByName(ParamKey.OBD_CONFIG_LIST).getParameters();
    // The count and the index are long because the MCD parameter collection counts with long.
    long
        counterForValues =
        ecusWithObdData.getCount();
    for (long currECUIndex = 0L; currECUIndex < counterForValues; currECUIndex++) {
      MCDResponseParameters
          parametersForCurrentEcuWithObdData =
          ecusWithObdData.getItemByIndex(currECUIndex).getParameters();

      ECUIdentifier
          oneEcu =
          createEcuIdentifierFrom(parametersForCurrentEcuWithObdData);

      ObdData
          obdData =
          null;

      List<SGBMID>
          obdRelevantSgbmidsFromCvnPosFile =
          pEcusWithRelevantObdSgbmids.get(oneEcu);
      // An ECU the caller did not list still gets ObdData, with an empty SGBMID list instead of
      // null.
      obdRelevantSgbmidsFromCvnPosFile =
          obdRelevantSgbmidsFromCvnPosFile == null ? new ArrayList<SGBMID>()
              : obdRelevantSgbmidsFromCvnPosFile;
      obdData =
          createObdDataFrom(parametersForCurrentEcuWithObdData, obdRelevantSgbmidsFromCvnPosFile);

      if ((oneEcu != null) && (obdData != null)) {
        result.put(oneEcu, obdData);
      }
    }
    return result;
  }

  /**
   * Returns null, after logging, when the identifier cannot be parsed, so the caller can skip that
   * entry.
   */
  private static ECUIdentifier createEcuIdentifierFrom(MCDResponseParameters pMcdResponseParams) {
    try {
      return ParameterUtil.parseEcuIdentifier(pMcdResponseParams);
    } catch (Throwable throwable) {
      sLogger.error("Throwable for createEcuIdentifierFrom thrown: ", throwable);
    }
    return null;
  }

  /**
   * RESPONSE_STATUS must spell an ObdData.ResponseStatusFromEcu constant exactly. Any other text
   * makes valueOf throw, and the whole ECU is then dropped by returning null. Triples go into a
   * HashSet, so triples that are equal under ObdTripleValue's equals and hashCode are kept once.
   */
  private static ObdData createObdDataFrom(MCDResponseParameters pMcdResponseParams,
      List<SGBMID> pEcusWithRelevantObdSgbmids) {
    try {
      final String status = pMcdResponseParams.getItemByName("RESPONSE_STATUS").getValue().getUnicode2string();
      final ObdData.ResponseStatusFromEcu responseStatus = ObdData.ResponseStatusFromEcu.valueOf(status);
      Collection<ObdTripleValue> values = new HashSet<>();

      MCDResponseParameters
          obdTripleValues =
          pMcdResponseParams.getItemByName("OBD_TRIPLE").getParameters();
      long counterForValues = obdTripleValues.getCount();
      for (long currECUIndex = 0L; currECUIndex < counterForValues; currECUIndex++) {
        MCDResponseParameters
            currentObdTriple =
            obdTripleValues.getItemByIndex(currECUIndex).getParameters();

        ObdTripleValue
            oneValue =
            createObdTripleValueFrom(currentObdTriple);

        // A triple that failed to parse is left out, and the ECU keeps its other triples.
        if (oneValue != null) {
          values.add(oneValue);
        }
      }
      return new ObdData(values, pEcusWithRelevantObdSgbmids, responseStatus);
    } catch (Throwable throwable) {
      sLogger.error("Throwable for createEcuIdentifierFrom thrown: ", throwable);
    }
    return null;
  }

  /**
   * Reads OBD_IDENTIFIKATOR, SUB_CVN and CAL_ID as strings. SUB_CVN passes through
   * StringUtil.toHexString before it is wrapped. A missing item or a failed read gives null
   * instead of an exception.
   */
  private static ObdTripleValue createObdTripleValueFrom(MCDResponseParameters pMcdResponseParams) {
    try {
      String
          obdIdentifikator =
          pMcdResponseParams.getItemByName("OBD_IDENTIFIKATOR").getValue().getUnicode2string();

      String
          subCvn =
          pMcdResponseParams.getItemByName("SUB_CVN").getValue().getUnicode2string();

      String
          calId =
          pMcdResponseParams.getItemByName("CAL_ID").getValue().getUnicode2string();

      return new ObdTripleValue(obdIdentifikator, new SubCVN(StringUtil.toHexString(subCvn)),
          new CalId(calId));
    } catch (Throwable throwable) {
      sLogger.error("Throwable for createObdTripleValueFrom thrown: ", throwable);
    }
    return null;
  }
}
