package com.torvatec.psdz.common.base.codes;

/**
 * identifier interface for all error enums.
 * <p/>
 */
public interface PSdZErrorCode extends PSdZCode {

}
