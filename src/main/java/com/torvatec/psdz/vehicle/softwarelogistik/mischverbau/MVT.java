/*
 * StandardMVT whose addECU appends an ECU to the list returned by getECUs; the no-arg constructor
 * passes a null TargetSelector.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.ECU;

public class MVT extends StandardMVT {
   public MVT() {
      this(null);
   }

   public MVT(TargetSelector pTargetSelector) {
      super(pTargetSelector);
   }

   public void addECU(ECU pECU) {
      this.getECUs().add(pECU);
   }
}
