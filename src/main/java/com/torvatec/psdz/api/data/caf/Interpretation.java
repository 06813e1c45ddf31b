package com.torvatec.psdz.api.data.caf;

/**
 * The Interpretation class serves to transmit data from the CAF server. It contains the
 * interpretation parameter of the calculation.
 */
public interface Interpretation {

  /**
   * ID of test
   * 
   * @return testID
   */
  public String getTestID();

  /**
   * Name of parameter
   * 
   * @return Parameter
   */
  public String getParamName();

  /**
   * Expected value
   * 
   * @return Value
   */
  public int[] getValue();
}
