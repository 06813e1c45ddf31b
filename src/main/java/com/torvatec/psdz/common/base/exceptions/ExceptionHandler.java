package com.torvatec.psdz.common.base.exceptions;

/**
 * The excpetion handler.
 * 
 *
 */
public final class ExceptionHandler {

  private ExceptionHandler() {
  }

  /**
   * Rethrow the exception. If the exception is an runtime exception, just rethrow it, otherwise wrap
   * it
   * 
   * @param pException
   *          The exception to handle.
   */
  public static void rethrowAsRuntimeException(Exception pException) {
    // Runtime exceptions keep their own type; checked ones are wrapped, so this method never
    // returns normally.
    if (pException instanceof RuntimeException) {
      throw (RuntimeException) pException;
    }
    throw new RuntimeException(pException);
  }

  /**
   * Splits the class name of the first stack trace element into package and simple class name. If
   * the class name contains no '.', the whole name is used as package and the class name is empty.
   * 
   * @param pStacktrace
   *          the stack trace; its first element is evaluated
   * 
   * @return ClassAndPackageDataBean
   */
  public static ClassAndPackageDataBean extractClassAndPackageOfCaller(StackTraceElement[] pStacktrace) {
    // An empty or null stack trace makes this throw.
    String fullClassName = pStacktrace[0].getClassName();
    int pos = fullClassName.lastIndexOf('.');
    // A class in the default package has no '.'; the whole name then goes into the package field.
    if (pos == -1) {
      return new ClassAndPackageDataBean(fullClassName, "");
    }
    // Splits at the last dot, so "a.b.C" gives package "a.b" and class "C", and a nested "a.B$C"
    // gives class "B$C".
    return new ClassAndPackageDataBean(fullClassName.substring(0, pos), fullClassName.substring(pos + 1));
  }

}
