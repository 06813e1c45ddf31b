package com.torvatec.psdz.common.base.file;

import com.torvatec.psdz.common.base.LoggerFactory;

import java.io.Closeable;
import java.io.IOException;

import javax.annotation.Nullable;

import org.apache.log4j.Logger;

/**
 * Closing of streams in finally blocks.
 */
public final class Closeables {

  private static final Logger sLogger = LoggerFactory.create();

  private Closeables() {
  }

  /**
   * Closes the given resource. Null is accepted, so a stream that was never opened can be passed;
   * an IOException on closing is logged and not thrown.
   * 
   * @param pCloseable
   *          the resource to close, may be null
   */
  public static void closeQuietly(@Nullable Closeable pCloseable) {
    if (pCloseable == null) {
      return;
    }
    try {
      pCloseable.close();
    } catch (IOException e) {
      // Only IOException is caught. A RuntimeException thrown by close still reaches the caller.
      sLogger.warn("could not close " + pCloseable, e);
    }
  }
}
