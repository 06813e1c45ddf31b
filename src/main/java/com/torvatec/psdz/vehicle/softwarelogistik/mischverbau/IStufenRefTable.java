/*
 * Lookup from an IStufen reference string to an IStufe string. add overwrites an existing key, and
 * map returns null for keys never added.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import java.util.HashMap;
import java.util.Map;

public class IStufenRefTable {
   private final Map<String, String> mMapping = new HashMap<>();

   public IStufenRefTable() {
   }

   public String map(String pIRef) {
      return this.mMapping.get(pIRef);
   }

   public void add(String pIStufenRef, String pIStufe) {
      this.mMapping.put(pIStufenRef, pIStufe);
   }
}
