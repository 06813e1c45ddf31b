package com.torvatec.psdz.common.base.codes;

/**
 * identifier interface for all event enums.
 * <p/>
 */
public interface PSdZEventCode extends PSdZCode {

}
