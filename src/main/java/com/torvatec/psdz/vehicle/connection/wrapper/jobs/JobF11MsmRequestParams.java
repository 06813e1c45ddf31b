/*
 * Plain enum naming request parameters as constants, with no fields or methods; four names also
 * occur in the six-member CSM enum, such as Param_ID_Version and Param_F30_exists, but the two
 * remain separate types.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.jobs;

public enum JobF11MsmRequestParams {
    Param_BE_auth,
    Param_Cert_MSM,
    Param_F12_exists,
    Param_F14_exists,
    Param_F30,
    Param_F30_exists,
    Param_F300_exists,
    Param_F50,
    Param_F50_exists,
    Param_F71_exists,
    Param_FsCSMIntegrCheck,
    Param_FsCSM_KK,
    Param_FsCSM_Version,
    Param_FsCSM_VK,
    Param_GetKey_exists,
    Param_ID_Version,
    Param_Number_Clients,
    Param_PairingCheck,
    Param_TIME_START_SW_CHECK,
    Param_TSL_state,
    Param_VerifyMessage_exists;
}
