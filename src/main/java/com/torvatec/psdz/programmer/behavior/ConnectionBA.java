/*
 * Declares the session-scoped service for locking and unlocking the programming target; the
 * registry annotation binds it to ConnectionBAImpl.
 */
package com.torvatec.psdz.programmer.behavior;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.programmer.behavior.impl.ConnectionBAImpl;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = ConnectionBAImpl.class)
public interface ConnectionBA {

    void lockProgrammingTarget();

    void unlockProgrammingTarget();
}
