/*
 * Holds three IStufe strings labelled current, last and ship, set through the constructor and
 * changeable through the setters. None is checked, so any may be null.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

public class IStufeReferences {
   private String mIStufeCurrent;
   private String mIStufeLast;
   private String mIStufeShip;

   /**
    * Arguments are stored in the order current, last, ship. Swapping two at a call site goes
    * unnoticed because all are plain strings.
    */
   public IStufeReferences(String pIStufeCurrent, String pIStufeLast, String pIStufeShip) {
      this.mIStufeCurrent = pIStufeCurrent;
      this.mIStufeLast = pIStufeLast;
      this.mIStufeShip = pIStufeShip;
   }

   public String getIStufeCurrent() {
      return this.mIStufeCurrent;
   }

   public String getIStufeLast() {
      return this.mIStufeLast;
   }

   public String getIStufeShip() {
      return this.mIStufeShip;
   }

   public void setIStufeCurrent(String pIStufeCurrent) {
      this.mIStufeCurrent = pIStufeCurrent;
   }

   public void setIStufeLast(String pIStufeLast) {
      this.mIStufeLast = pIStufeLast;
   }

   public void setIStufeShip(String pIStufeShip) {
      this.mIStufeShip = pIStufeShip;
   }
}
