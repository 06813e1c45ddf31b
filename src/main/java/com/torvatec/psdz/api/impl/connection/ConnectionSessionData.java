/*
 * Holds the state of one connection session: a replaceable target selector, the interface
 * configurator, Baureihe and IStufe fixed at construction, a simulation flag and a lock on the
 * programming target. It is registered with itself as implementor in session-provider scope.
 * Identity decides equality, since equals is not overridden, and the hash code is a random number
 * fixed for the instance's lifetime.
 */
package com.torvatec.psdz.api.impl.connection;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.iconf.InterfaceConfigurator;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;

/**
 * This class carries connection specific session data such as flags, mBaureihe, iStufe, etc.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION_PROVIDER, implementor = ConnectionSessionData.class)
public class ConnectionSessionData {
    private TargetSelector mTargetSelector;
    private final InterfaceConfigurator mInterfaceType;
    private final Baureihe mBaureihe;
    private final IStufe mBauIStufe;
    /**
     * False until setFzgSim changes it.
     */
    private boolean mIsFzgSim;

    /**
     * Starts false; lockProgrammingTarget sets it and unlockProgrammingTarget clears it.
     */
    private boolean mProgrammingTargetLocked;

    // random per-instance hash code
    private final int hashCode = (int) (Math.random() * 1E9);

    public ConnectionSessionData(
            final TargetSelector targetSelector,
            final InterfaceConfigurator interfaceType,
            final Baureihe baureihe,
            final IStufe bauIStufe) {

        // Only the target selector is checked here; the other three arguments are stored as given,
        // null included.
        Precondition.notNull(targetSelector, "pTargetSelector");

        mTargetSelector = targetSelector;
        mInterfaceType = interfaceType;
        mBaureihe = baureihe;
        mBauIStufe = bauIStufe;
    }

    /**
     * @return a String representation of the object.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints the six fields in declaration order, but not the hash code.
        builder.append("ConnectionSessionData [mTargetSelector=")
               .append(mTargetSelector)
               .append(", mInterfaceType=")
               .append(mInterfaceType)
               .append(", mBaureihe=")
               .append(mBaureihe)
               .append(", mBauIStufe=")
               .append(mBauIStufe)
               .append(", mIsFzgSim=")
               .append(mIsFzgSim)
               .append(", mProgrammingTargetLocked=")
               .append(mProgrammingTargetLocked)
               .append("]");

        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Math.random() lies in [0, 1), so the value ranges from 0 to 999,999,999, e.g. 0.25 gives
        // 250,000,000; two instances with equal fields still differ, which matches identity
        // equals.
        return hashCode;
    }

    /**
     * Lock programming target of the current vehicle context.
     * 
     * @throws PSdZStateException if the programming target is already locked
     */
    public void lockProgrammingTarget() {
        // Lock, then lock again: the second call throws PSdZStateException with
        // THE_PROGRAMMING_TARGET_IS_LOCKED, and the flag stays true until unlock.
        if (this.mProgrammingTargetLocked) {
            throw new PSdZStateException(PSdZErrorCodes.THE_PROGRAMMING_TARGET_IS_LOCKED);
        }

        this.mProgrammingTargetLocked = true;
    }

    /**
     * Unlock programming target of the current vehicle context.
     */
    public void unlockProgrammingTarget() {
        // There is no check, so unlocking a target that is not locked does nothing.
        this.mProgrammingTargetLocked = false;
    }

    public TargetSelector getTargetSelector() {
        return mTargetSelector;
    }

    /**
     * Unlike the constructor, this setter accepts null.
     */
    public void setTargetSelector(final TargetSelector targetSelector) {
        this.mTargetSelector = targetSelector;
    }

    public InterfaceConfigurator getInterfaceType() {
        return mInterfaceType;
    }

    public Baureihe getBaureihe() {
        return mBaureihe;
    }

    public IStufe getBauIStufe() {
        return mBauIStufe;
    }

    public boolean isFzgSim() {
        return mIsFzgSim;
    }

    public void setFzgSim(boolean isFzgSim) {
        this.mIsFzgSim = isFzgSim;
    }
}
