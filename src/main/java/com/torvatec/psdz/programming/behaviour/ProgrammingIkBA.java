/*
 * Declares one operation that takes a connection session and a TAL, starts executing it without
 * waiting for completion, and returns a String result.
 */
package com.torvatec.psdz.programming.behaviour;

import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.programming.behaviour.impl.ProgrammingIkBAImpl;

/**
 * The registry supplies ProgrammingIkBAImpl as the single shared instance behind this interface.
 */
@RegistryTypeInternal(implementor = ProgrammingIkBAImpl.class, scope = ServiceConfiguration.ServiceScope.SINGLETON)
public interface ProgrammingIkBA {
    String executeAsync(ConnectionSessionData connectionSessionData, TAL tal);
}
