/*
 * Fills in missing network coding data (NCD) for the coding deploy actions of a TAL, writing
 * results and failures back into the TAL itself. One CAF reader and one CAF evaluator are built
 * per call from the FDL, coding type, FA and FP. Each action that needs data gets its CAF by
 * SGBMID and the FA's Entwicklungsbaureihe, and the evaluator turns it into an NCD over the live
 * connection. A failure marks the action, its deploy and its TAL line as finished with error and
 * adds the ECU to a caller-supplied list instead of throwing.
 */
package com.torvatec.psdz.uc;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.CDDeploy;
import com.torvatec.psdz.api.data.tal.CDDeployTA;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.core.common.exceptions.BasicExceptionHandler;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.coding.bci.CafReaderFactoryBCI;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluator;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluatorFactory;
import com.torvatec.psdz.tasks.coding.ncd.CafReader;
import com.torvatec.psdz.tasks.coding.ncd.data.CafInternal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Fills missing NCDs in the coding deploy TAs of a TAL.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = FillNcd.class)
public class FillNcd {

   private static final Logger sLogger = LoggerFactory.create();

   private final ConnectionInternal mConnectionInternal;

   private final CafReaderFactoryBCI mCafReaderFactory;

   private final CafEvaluatorFactory mCafEvaluatorFactory;

   private final TaskApi mTaskApi;

   public FillNcd(ConnectionInternal pConnectionInternal, CafReaderFactoryBCI pCafReaderFactory, CafEvaluatorFactory pCafEvaluatorFactory,
      TaskApi pTaskApi)
   {
      mConnectionInternal = pConnectionInternal;
      mCafReaderFactory = pCafReaderFactory;
      mCafEvaluatorFactory = pCafEvaluatorFactory;
      mTaskApi = pTaskApi;
   }

   /**
    * Fills all necessary NCD in TAs.
    */
   public boolean fillNcd(TAL pTal, FA pFa, FP pFp, FDL pFdl, CodingType pCodingType, List<ECUIdentifier> pErrorECUs) {

      // Start time for the UC_TIMING log entry at the end; the measured span includes creating the
      // reader and evaluator.
      long start = System.currentTimeMillis();
      Precondition.notNull(pTal, "pTAL");
      Precondition.notNull(pFa, "pFA");
      Precondition.notNull(pFp, "pFP");

      sLogger.trace("Will fill NCD in TAL.");
      boolean didSomething = false;

      // Created once and reused for every action in the TAL; pFdl and pCodingType are passed
      // through without a null check here.
      CafReader cafReader = mCafReaderFactory.createCafReader(pFdl, pCodingType);
      CafEvaluator cafEvaluator = mCafEvaluatorFactory.createCafEvaluator(pFa, pFp, null, pCodingType);

      // Output parameter, emptied first so that it reports only failures from this call; it must
      // be a non-null, mutable list.
      pErrorECUs.clear();

      List<TALLine> talLines = pTal.getTALLines();
      for (int i = 0; i < talLines.size(); i++) {
         TALLine talLine = talLines.get(i);
         CDDeploy cdDeploy = talLine.getCDDeploy();
         // Only deploys still EXECUTABLE are visited, so a deploy already finished, or set to
         // error by an earlier call, is left untouched.
         if (cdDeploy.getStatus() == ExecutionStatus.EXECUTABLE) {
            List<TA> deployTAs = cdDeploy.getTAs();
            for (int j = 0; j < deployTAs.size(); j++) {
               // The cast sits outside the try block, so a non-CDDeployTA in the list raises a
               // ClassCastException that propagates to the caller.
               CDDeployTA deployTA = (CDDeployTA) deployTAs.get(j);
               if (deployTA.getStatus() == ExecutionStatus.EXECUTABLE//
                  && !deployTA.getNCD().isValid())
               {
                  // TA is executable but NCD is still missing
                  try {
                     SGBMID sgbdID = deployTA.getSGBMID();
                     CafInternal caf = cafReader.getCaf(sgbdID, (pFa.getEntwicklungsbaureihe()));
                     // The evaluator is given the connection and the line's ECU, so generating an
                     // NCD may talk to the vehicle.
                     NCD ncd = cafEvaluator.evaluate(caf, mConnectionInternal, talLine.getECUIdentifier(), deployTA.getSGBMID());
                     deployTA.setNCD(ncd);
                  } catch (RuntimeException exception) {
                     // Each failure gets a fresh exception ID from the task API; a
                     // PSdZRuntimeException is passed to its own constructor overload.
                     PSdZTALThrowable psdzTalThrowable;
                     if (exception instanceof PSdZRuntimeException) {
                        psdzTalThrowable = new PSdZTALThrowable((PSdZRuntimeException) exception, deployTA,
                           mTaskApi.getNextExceptionID());
                     } else {
                        psdzTalThrowable = new PSdZTALThrowable(exception, deployTA, mTaskApi.getNextExceptionID());
                     }
                     deployTA.addPSdZTALThrowable(psdzTalThrowable);
                     deployTA.addFailureCause(psdzTalThrowable);
                     // The error state is set at all three levels (action, deploy, line), and the
                     // line records the deploy's ID as its cause reference.
                     deployTA.setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
                     cdDeploy.setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
                     talLine.addFailureCause(psdzTalThrowable);
                     talLine.addCauseReferenceID(cdDeploy.getId());
                     talLine.setStatus(ExecutionStatus.FINISHED_WITH_ERROR);
                     BasicExceptionHandler.handleTaskExceptions(talLine.getID(), Arrays.asList(exception));
                     ECUIdentifier ecuID = talLine.getECUIdentifier();
                     sLogger.warn("error during NCD generation on " + ecuID, exception);
                     pErrorECUs.add(ecuID);
                     // Leaves only the inner loop: later actions of this line keep their missing
                     // NCD, while the outer loop continues with the next line. The exception is
                     // not rethrown.
                     break;
                  }
               }
               // Set for every visited action that did not fail, even one whose NCD was already
               // valid, so the result is true as soon as an executable deploy has one such action.
               didSomething = true;
            }
         }
      }

      long stop = System.currentTimeMillis();
      sLogger.log(LogLevel.UC_TIMING, "fillNCD all data calculated, took " + (stop - start) + " msec");
      return didSomething;
   }

   /**
    * Walks the cause chain and keeps only the first PSdZCommunicationException, followed by the
    * root. For example, root → X → PSdZCommunicationException → Y gives [that communication
    * exception, root], and a chain without one gives [root].
    */
   private static List<Throwable> buildCauseList(Exception pRoot) {
      List<Throwable> causes = new ArrayList<Throwable>();
      Throwable cause = pRoot;

      while ((cause = cause.getCause()) != null) {
         if (cause instanceof PSdZCommunicationException) {
            causes.add(cause);
            break;
         }
      }

      causes.add(pRoot);
      return causes;
   }
}
