/*
 * Answers whether an ECU identifier counts as an MMC address and whether resetting such an ECU is
 * allowed; Reset consults both.
 */
package com.torvatec.psdz.tasks.extensions.impl;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

public interface ResetMMCCondition {

    boolean isMMCAddress(ECUIdentifier pCame);

    boolean isResetAllowedForMMCAddress(ECUIdentifier pCame);
}
