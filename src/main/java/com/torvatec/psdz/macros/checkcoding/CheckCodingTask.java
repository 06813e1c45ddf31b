/*
 * A single-ECU task that reads the ECU's coding certification stamp through CodingJobsBCI and
 * compares it with an expected stamp. execute runs the one Execution step, which stores the read
 * stamp, or a zero-filled fallback if the read throws, and always reports FINISHED. CheckCoding
 * then asks each task whether the stamps differ and fetches a copy of the actual stamp. The
 * topology is used only to log the diagnostic bus when the task starts.
 */
package com.torvatec.psdz.macros.checkcoding;

import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.TaskStep;
import com.torvatec.psdz.topology.bci.Topology;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.connection.bci.CodingJobsBCI;

import java.util.Arrays;
import java.util.List;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.log4j.Logger;

@NotThreadSafe
public class CheckCodingTask extends Task {

    //////////////////////////////////////////////////////////////////////////////
    //          Constants
    //////////////////////////////////////////////////////////////////////////////
    private static final byte[] EMPTY_CODING_CERTIFICATION_STAMP = new byte[7];// 7 byte with 0 values
    /**
     * Receives warnings about failed stamp reads and failed bus logging.
     */
    private static final Logger SLOGGER = LoggerFactory.create();
    /**
     * Separate logger that records only the diagnostic bus at task start.
     */
    private static final Logger SMONITORLOGGER = PSdZMonitorLogger.getLogger();


    //////////////////////////////////////////////////////////////////////////////
    //          Fields
    //////////////////////////////////////////////////////////////////////////////
    private final CodingJobsBCI mCodingJobs;
    private final Topology mTopology;
    private final ECUIdentifier mEcuId;
    /**
     * Built once in the constructor and reused by toString and getNDCInformation.
     */
    private final String mECULogString;
    private final byte[] mExpectedCodingCertificationStamp;
    /**
     * Stays null until the execution step runs; afterwards it holds either the read stamp or the
     * shared fallback array.
     */
    private byte[] mActualCodingCertificationStamp;
    /**
     * A single step instance that both getExecutionSteps and execute use.
     */
    private final TaskStep mExecution = new Execution();


    //////////////////////////////////////////////////////////////////////////////
    //          Constructors
    //////////////////////////////////////////////////////////////////////////////
    public CheckCodingTask(CodingJobsBCI pCodingJobs, ECUIdentifier pEcuId, byte[] pExpectedCodingCertificationStamp,
                   VIN pVin, Topology pTopology) {
        super(pVin);
        mCodingJobs = pCodingJobs;
        mEcuId = pEcuId;
        mTopology = pTopology;
        // Example: base variant X with an offset printed as 12 gives "ecu:X - da:0x12".
        mECULogString = new StringBuilder("ecu:").append(mEcuId.getBaseVariant()).append(" - da:0x")
                .append(mEcuId.getDiagAddress().getOffsetAsHex()).toString();
        // The clone keeps later changes to the caller's array from altering the comparison; a null
        // expected stamp stays null.
        mExpectedCodingCertificationStamp = pExpectedCodingCertificationStamp == null ? null
                                                                                      : pExpectedCodingCertificationStamp.clone();
    }

    //////////////////////////////////////////////////////////////////////////////
    //          Private execution class
    //////////////////////////////////////////////////////////////////////////////
    private class Execution extends TaskStep {
        @Override
        public TaskResult doExecute() {
            try {
                // Any exception from the read is caught, so one unreadable ECU does not abort the
                // other tasks.
                mActualCodingCertificationStamp = mCodingJobs.requestCPSfromECU(mEcuId);
            } catch (Exception e) {
                SLOGGER.warn(new StringBuilder("error in executing CPS check for ").append(mEcuId)
                        .append(". Add empty CPS.").toString(), e);
                // Assigns the shared constant by reference; getActualCodingCertificationStamp
                // returns a copy, so callers can never alter it.
                mActualCodingCertificationStamp = EMPTY_CODING_CERTIFICATION_STAMP;
            }
            // FINISHED is returned on failure too, so a failed read shows up only as a stamp that
            // differs from the expected one, unless the expected stamp equals the fallback.
            return new TaskResult(TaskReturnCode.FINISHED);
        }
    }

    
    //////////////////////////////////////////////////////////////////////////////
    //          @Override
    //////////////////////////////////////////////////////////////////////////////
    @Override
    public void onStart() {
        // NOP
    }

    @Override
    public void onFinish() {
        // NOP
    }

    @Override
    public List<TaskStep> getExecutionSteps() {
        // The task runs exactly one step.
        return Arrays.asList(mExecution);
    }

    @Override
    public TALElement getAccordingTalElement() {
        // The task has no matching TAL element.
        return null;
    }

    @Override
    public void extractAndRegisterTasksIDependOn(TaskList pOn) {
        // NOP
    }
    
    public ECUIdentifier getEcuIdentifier(){
        return mEcuId;
    }

    public boolean isCodingCertificationStampOtherThanExpected(){
        // Arrays.equals treats two nulls as equal and null against non-null as different, so a
        // null expected stamp counts as a mismatch once a stamp has been read.
        return !Arrays.equals(mActualCodingCertificationStamp, mExpectedCodingCertificationStamp);
    }

    public byte[] getActualCodingCertificationStamp() {
        // Precondition: execution must have run first, since the actual stamp is null before that.
        byte[] copyOfCodingCertificationStamp =
                new byte[mActualCodingCertificationStamp.length];
        System.arraycopy(mActualCodingCertificationStamp, 0, copyOfCodingCertificationStamp, 0,
                mActualCodingCertificationStamp.length);
        return copyOfCodingCertificationStamp;
    }
    
    @Override
    public TaskResult execute(){
        // Runs the step directly and returns its result, which is always FINISHED.
        return mExecution.execute();
    }
    
    @Override
    public String getNDCInformation(){
        // String.valueOf turns a null base NDC into "null" rather than failing.
        return new StringBuilder(String.valueOf(super.getNDCInformation())).append(" - ").append(mECULogString).toString();
    }
    
    @Override
    protected void logStart(){
        try{
            // The node lookup and bus name are wrapped in a catch, so a logging failure is only
            // warned about and never fails the task.
            Node node = mTopology.getNode(mEcuId.getDiagAddress());
            String ourBus = node.getDiagnosticBus().getName().toString();
            SMONITORLOGGER.info(new StringBuilder("starting execution with diagnostic bus: [").append(ourBus).append("]").toString());
        }catch(Exception ignored){
            SLOGGER.warn("exception while we tried to log our diagnostic bus for our start of execution",ignored);
        }
    }

    /**
     * We do not have duration estimation for every task.
     */
    @Override
    public long getEstimatedDuration() {
        // Zero means no estimate.
        return 0L;
    }
    
    @Override
    public String toString(){
        return new StringBuilder("CheckCoding: ").append(mECULogString).toString();
    }
    
}
