/*
 * Guards a TAL and forwards it to the injected TAL executor with fixed settings. It rejects null
 * arguments, then any TAL using process classes outside the allowed IK set, before building a
 * serial NCD execution config and a constant VIN. The executor's return string is passed back
 * unchanged.
 */
package com.torvatec.psdz.programming.behaviour.impl;

import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionConfig;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.programming.behaviour.ProgrammingIkBA;
import com.torvatec.psdz.talexecutor.spec.TALExecutorBCI;

import java.util.Set;

public class ProgrammingIkBAImpl implements ProgrammingIkBA {
    private final TALExecutorBCI mTalExecutor;

    public ProgrammingIkBAImpl(TALExecutorBCI pTalExecutorBCI) {
        this.mTalExecutor = pTalExecutorBCI;
    }

    @Override // com.torvatec.psdz.programming.behaviour.ProgrammingIkBA
    public String executeAsync(ConnectionSessionData pConnectionSessionData, TAL pTAL) {
        Precondition.notNull(pConnectionSessionData, "pConnectionSessionData");
        Precondition.notNull(pTAL, "pTAL");
        // Collects the process classes in the TAL that are not in the allowed set; an empty result
        // means every class present is permitted.
        Set<ProcessClass> forbiddenProcessClasses = TALs.searchOtherProcessClassesIn(pTAL, TALs.FOR_IK_ALLOWED_PROCESS_CLASSES);
        if (!forbiddenProcessClasses.isEmpty()) {
            // The error carries both the offending classes and the allowed set.
            throw new PSdZArgumentException(PSdZErrorCodes.INVALID_PROCESS_CLASSES__FOUND__, new Object[]{forbiddenProcessClasses, TALs.FOR_IK_ALLOWED_PROCESS_CLASSES});
        }
        TALExecutionConfig talExecutionConfig = new TALExecutionConfig();
        // Disabling parallel execution makes the executor handle the TAL serially.
        talExecutionConfig.setParallel(false);
        talExecutionConfig.setCodingType(CodingType.NCD);
        // Every call uses this same constant VIN.
        VIN industrialCustomerVirtualVin = new VIN("0000000");
        return this.mTalExecutor.executeTALAsync(pConnectionSessionData, pTAL, null, null, null, null, industrialCustomerVirtualVin, talExecutionConfig);
    }
}
