/*
 * Plain enum naming six request parameters as constants, with no fields or behaviour.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.jobs;

public enum JobF11CsmRequestParams {
    Param_ID_Version,
    Param_F30_exists,
    Param_F50_exists,
    Param_FSCSM_KK,
    Param_FSCSM_VK,
    Param_F71_exists;
}
