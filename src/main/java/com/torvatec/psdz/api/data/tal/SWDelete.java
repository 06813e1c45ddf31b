package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import javax.annotation.Nonnull;

/**
 * <p>
 * The SWDELETE task contains all task adapters of type {@link SWDeleteTA}
 */
public class SWDelete extends TACategory {

  /**
   * Creates a new, empty {@code SWDelete} task. All member fields are initialized with their
   * appropriate default values.
   */
  public SWDelete() {
    // intentionally blank
  }

  /**
   * Copy constructor
   */
  public SWDelete(@Nonnull SWDelete pSWDelete) {
    super(pSWDelete);
  }

  @Override
  protected void checkTA(Object pObject) {
    // Only SWDeleteTA instances may be placed in this category; anything else, including null, is
    // rejected.
    if (!(pObject instanceof SWDeleteTA)) {
      throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_SWDELETE_TA, new Object[] { pObject });
    }
  }

}
