/*
 * Enumerates three authentication levels, each holding a fixed int code that getIntValue returns;
 * the codes match the AUTH_LEVEL constants of AuSSecurity.
 */
package com.torvatec.psdz.sad.data;

public enum AuthenticationLevelEnum {

    AUTH_LEVEL_SAFTEY(0x43),

    AUTH_LEVEL_PROG(0x02),

    AUTH_LEVEL_CODING(0x41);

    private final int mAuthenticationLevel;

    private AuthenticationLevelEnum(int pAuthenticationLevel) {
        this.mAuthenticationLevel = pAuthenticationLevel;
    }

    public int getIntValue() {
        return mAuthenticationLevel;
    }
}
