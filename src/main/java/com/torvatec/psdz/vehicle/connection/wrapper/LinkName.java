/*
 * Value type holding a logical link's short name, compared and hashed by that name alone. It also
 * has static helpers that build a functional-addressing link name and derive a bus name from a
 * database logical link.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import asam.d.MCDDbLogicalLink;
import asam.d.MCDException;

import com.torvatec.psdz.api.data.ecu.BusName;

public class LinkName {
   private static final String DIRECT_LL_SUFFIX = "_DIRECT";
   private static final String MULTIPLE_ECU_JOB_LOGICAL_LINK_NAME = "#RtGen_MultipleEcuJob_LogicalLink";
   static final String BUS = "BUS_";
   static final String DIRECT = "DIRECT_";
   /**
    * Shared instance for this fixed name, so other LinkName values can be compared against it
    * through equals.
    */
   static final LinkName MULTIPLE_ECU_JOB = new LinkName("#RtGen_MultipleEcuJob_LogicalLink");
   private static final String UNKNOWN = "UNKNOWN";
   private final String mShortName;

   public LinkName(MCDDbLogicalLink pLink) throws MCDException {
      this.mShortName = pLink.getShortName();
   }

   public LinkName(String pShortName) {
      this.mShortName = pShortName;
   }

   /**
    * Prefixes "SWT_UDS_DF_" to the string form of the given bus name.
    */
   public static LinkName forSWTFunctionalAddressing(BusName pOver) {
      return new LinkName("SWT_UDS_DF_" + pOver);
   }

   /**
    * Starts from the short name of the link's physical vehicle link or interface. When that name
    * ends with "_DIRECT", it is cut at the first "_DIRECT", and so is the link name if it has the
    * same suffix. Example: bus "CAN_DIRECT", link "X_CAN_DIRECT" become "CAN" and "X_CAN", so
    * "CAN" is returned. Any exception yields "UNKNOWN".
    */
   public static String getBusName(MCDDbLogicalLink pLogicalLink) {
      try {
         String busName = pLogicalLink.getDbPhysicalVehicleLinkOrInterface().getShortName();
         String linkName = pLogicalLink.getShortName();
         if (busName.endsWith("_DIRECT")) {
            busName = busName.substring(0, busName.indexOf("_DIRECT"));
            if (linkName.endsWith("_DIRECT")) {
               linkName = linkName.substring(0, linkName.indexOf("_DIRECT"));
            }
         }

         if (!linkName.endsWith(busName)) {
            // Shortens the bus name to its longest prefix that ends the link name.
            String tmp = null;

            // Example: bus "KCAN2", link "LL_KCAN": at i = 4 the prefix is "KCAN", which ends the
            // link name, so "KCAN" is returned. At i = 0 the prefix is empty and ends any link
            // name, so the loop breaks at the latest there.
            int i;
            for(i = busName.length() - 1; i >= 0; --i) {
               tmp = busName.substring(0, i);
               if (linkName.endsWith(tmp)) {
                  break;
               }
            }

            if (i >= 0) {
               busName = tmp;
            }
         }

         return busName;
      } catch (Exception e) {
         return "UNKNOWN";
      }
   }

   @Override
   public boolean equals(Object o) {
      // Equal only for exactly the same class with equal short names, two null names counting as
      // equal; hashCode uses the same name, so the two stay consistent.
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         LinkName linkName = (LinkName)o;
         if (this.mShortName != null) {
            if (!this.mShortName.equals(linkName.mShortName)) {
               return false;
            }
         } else if (linkName.mShortName != null) {
            return false;
         }

         return true;
      } else {
         return false;
      }
   }

   public String getShortName() {
      return this.mShortName;
   }

   @Override
   public int hashCode() {
      return this.mShortName != null ? this.mShortName.hashCode() : 0;
   }

   public boolean isBus() {
      // True for names starting with "BUS_" or "DIRECT_BUS_", for example "DIRECT_BUS_K", but
      // false for "K_BUS_".
      return this.mShortName.matches("^(DIRECT_)?BUS_.*$");
   }

   @Override
   public String toString() {
      return "LinkName [mShortName=" + this.mShortName + "]";
   }
}
