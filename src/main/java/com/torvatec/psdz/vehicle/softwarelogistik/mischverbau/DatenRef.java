/*
 * Value type pairing a PrgRef with a data-version string and a one-character creator mark,
 * compared by all three fields. INVALID is a shared sentinel whose string and char hold only 0xFF
 * characters. The public no-arg constructor leaves every field null for the setters to fill.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.data.mvb.PrgRef;

public class DatenRef {
   public static final DatenRef INVALID = new DatenRef(PrgRef.INVALID, "\u00ff\u00ff\u00ff\u00ff", '\u00ff');
   private PrgRef mPrgRef;
   private String mDatenVersion;
   private char mErstellerDatenVersion;

   public DatenRef() {
   }

   private DatenRef(PrgRef pPrgRef, String pDatenVersion, char pErstellerDatenVersion) {
      this.mPrgRef = pPrgRef;
      this.mDatenVersion = pDatenVersion;
      this.mErstellerDatenVersion = pErstellerDatenVersion;
   }

   @Override
   public String toString() {
      return "DatenRef, DatenVersion: " + this.mDatenVersion + " Ersteller: " + this.mErstellerDatenVersion + " PrgRef: " + this.mPrgRef.toString();
   }

   /**
    * Joins the PrgRef text, the creator char and the version with no separator, so PrgRef text
    * "P", creator 'A' and version "0101" give "PA0101".
    */
   public String getAsString() {
      return this.mPrgRef.getAsString() + this.mErstellerDatenVersion + this.mDatenVersion;
   }

   public String getDatenVersion() {
      return this.mDatenVersion;
   }

   public void setDatenVersion(String pDatenVersion) {
      this.mDatenVersion = pDatenVersion;
   }

   public char getErstellerDatenVersion() {
      return this.mErstellerDatenVersion;
   }

   public void setErstellerDatenVersion(char pErstellerDatenVersion) {
      this.mErstellerDatenVersion = pErstellerDatenVersion;
   }

   public PrgRef getPrgRef() {
      return this.mPrgRef;
   }

   public void setPrgRef(PrgRef pPrgRef) {
      this.mPrgRef = pPrgRef;
   }

   @Override
   public boolean equals(Object o) {
      if (o == null) {
         return false;
      } else if (!(o instanceof DatenRef)) {
         return false;
      } else {
         // The other object's version and PrgRef are dereferenced directly, so they must be set
         // before comparing.
         DatenRef other = (DatenRef)o;
         if (!other.mDatenVersion.equals(this.mDatenVersion)) {
            return false;
         } else if (other.mErstellerDatenVersion != this.mErstellerDatenVersion) {
            return false;
         } else {
            return other.mPrgRef.equals(this.mPrgRef);
         }
      }
   }

   @Override
   public int hashCode() {
      // Leaves out the creator char, which equals also checks, so objects equal under equals still
      // share a hash. Because all fields are mutable, changing one while the object is a map key
      // breaks lookup.
      return this.mDatenVersion.hashCode() ^ this.mPrgRef.hashCode();
   }
}
