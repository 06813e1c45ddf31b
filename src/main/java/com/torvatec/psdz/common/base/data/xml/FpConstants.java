/*
 * Names used when writing and reading the standard FP XML format, plus the namespace value. Some
 * constants share one string, so a name cannot be told apart from another by value alone.
 */
package com.torvatec.psdz.common.base.data.xml;

/**
 * All constants needed for the Standard-FP xml format serialization.
 * 
 */
public final class FpConstants {

  /**
   * The private constructor keeps the class from being instantiated.
   */
  private FpConstants() {
  }

  public static final String FP = "fp";

  public static final String HEADER = "header";

  public static final String STANDARDFP = "standardFP";

  public static final String KATEGORIE = "cat";

  public static final String KRITERIUM = "crit";

  public static final String NS = "xmlns";

  /**
   * Namespace value paired with the NS name.
   */
  public static final String NS_VERSION = "http://torvatec.com/2005/psdz.data.fp";

  public static final String VINLONG = "vinLong";

  public static final String DATE = "date";

  public static final String TIME = "time";

  public static final String CREATEDBY = "createdBy";

  public static final String ENTWICKLUNGSBAUREIHE = "series";

  public static final String BAUREIHENVERBUND = "mainSeries";

  public static final String MINORVERSION = "minorVersion";

  public static final String MAJORVERSION = "majorVersion";

  public static final String PATCHVERSION = "patchVersion";

  public static final String FP_VERSION = "fpVersion";

  public static final String KRITERIUM_WERT = "val";

  /**
   * Same string as KRITERIUM_WERT; only where it is used tells the two apart.
   */
  public static final String KATEGORIEID = "val";

  public static final String KATEGORIEBEZEICHNUNG = "name";

  public static final String KRITERIUMBEZEICHNUNG = "name";
  
  /**
   * Same string as KRITERIUMBEZEICHNUNGEN, just as both plain names share "name".
   */
  public static final String KATEGORIEBEZEICHNUNGEN = "nameEN";
  
  public static final String KRITERIUMBEZEICHNUNGEN = "nameEN";
}
