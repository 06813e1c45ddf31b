package com.torvatec.psdz.common.base.exceptions;

/**
 * Holds the package and the simple class name of a class.
 * 
 */
public final class ClassAndPackageDataBean {

  /**
   * Either field may be null, because the constructor does not check its arguments.
   */
  private final String mPackage;
  private final String mClassName;

  public ClassAndPackageDataBean(String pPackage, String pClassName) {
    super();
    mPackage = pPackage;
    mClassName = pClassName;
  }

  /**
   * @return the package
   */
  public String getPackage() {
    return mPackage;
  }

  /**
   * @return the className
   */
  public String getClassName() {
    return mClassName;
  }
}
