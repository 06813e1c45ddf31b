package com.torvatec.psdz.common.base.codes;

/**
 * identifier interface for common error and event code enums.
 * <p/>
 */
public interface PSdZCommonCode extends PSdZCode {

}
