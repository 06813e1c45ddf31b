package com.torvatec.psdz.api.data;

import javax.annotation.Nonnull;

/**
 * Triple with [shipment - last - current] I-Stufe.
 */
public class IStufenTriple {

  /* shipment i-stufe */
  private final IStufe mIStufeShipment;

  /* last i-stufe */
  private final IStufe mIStufeLast;

  /* current i-stufe */
  private final IStufe mIStufeCurrent;

  /* ----------------------------------------------------------------------- */

  /**
   * Constructor with string types.
   */
  public IStufenTriple(@Nonnull String pIStufeShipment, @Nonnull String pIStufeLast, @Nonnull String pIStufeCurrent) {
    // Each string is checked by IStufe.valueOf, which throws on an invalid or null value.
    this(IStufe.valueOf(pIStufeShipment), IStufe.valueOf(pIStufeLast), IStufe.valueOf(pIStufeCurrent));
  }

  /**
   * Constructor with specialized types.
   */
  public IStufenTriple(@Nonnull IStufe pIStufeShipment, @Nonnull IStufe pIStufeLast, @Nonnull IStufe pIStufeCurrent) {
    // No null check is made here; a null IStufe fails only later, when a getter calls toString on
    // it.
    this.mIStufeShipment = pIStufeShipment;
    this.mIStufeLast = pIStufeLast;
    this.mIStufeCurrent = pIStufeCurrent;
  }

  /* ----------------------------------------------------------------------- */

  /**
   * get shipment I-Stufe as string.
   * 
   * @return shipment I-Stufe as string.
   */
  public String getIStufeShipment() {
    return mIStufeShipment.toString();
  }

  /**
   * get last I-Stufe as string.
   */
  public String getIStufeLast() {
    return mIStufeLast.toString();
  }

  /**
   * get current I-Stufe as string.
   * 
   * @return current I-Stufe as string.
   */
  public String getIStufeCurrent() {
    return mIStufeCurrent.toString();
  }

  /* ----------------------------------------------------------------------- */

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // The fields are listed as current, last, shipment, which is the reverse of the constructor
    // order.
    return "IStufenTriple [mIStufeCurrent=" + mIStufeCurrent + ", mIStufeLast=" + mIStufeLast + ", mIStufeShipment=" + mIStufeShipment + "]";
  }

}
