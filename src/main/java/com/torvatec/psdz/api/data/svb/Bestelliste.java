/*
 * Keeps an order list of ECU variant instances and a unit count for them. parseXMLFromElement
 * reads the instances from "bntnVarianteInstanzen" elements, and putInXML writes them back under
 * the same tag. handleCombinedECUs works on a list that is already filled: it finds type-2
 * orderable parts that share a TAIS part number and links their instances to one another.
 */
package com.torvatec.psdz.api.data.svb;

import com.torvatec.psdz.api.data.SVT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Bestelliste {
   private static final String BNTNVITAG = "bntnVarianteInstanzen";
   private List<ECUVariantInstance> mBNTNVI = new ArrayList();
   /**
    * Only setBNTNVarianteInstanzen syncs this with the list size; setAnzahlEinheiten overrides it
    * freely, so the two can differ.
    */
   private int mAnzahlEinheiten = 0;

   public int getAnzahlEinheiten() {
      return this.mAnzahlEinheiten;
   }

   public void setAnzahlEinheiten(int pAnzahlEinheiten) {
      this.mAnzahlEinheiten = pAnzahlEinheiten;
   }

   public List<ECUVariantInstance> getBNTNVarianteInstanzen() {
      return this.mBNTNVI;
   }

   /**
    * Replaces the list and resets the unit count to its size, so an empty list gives a count of 0.
    */
   public void setBNTNVarianteInstanzen(@Nonnull List<ECUVariantInstance> pListOf) {
      this.mBNTNVI = pListOf;
      this.mAnzahlEinheiten = pListOf.size();
   }

   /**
    * Only writes the instances; no enclosing element is emitted here, so the caller must open and
    * close any surrounding tag.
    */
   public void putInXML(@Nonnull TransformerHandler handler) {
      for (int i = 0; i < this.mBNTNVI.size(); i++) {
         ECUVariantInstance vi = this.mBNTNVI.get(i);
         vi.putInXML(handler, "bntnVarianteInstanzen");
      }
   }

   /**
    * Builds a fresh list from every matching descendant element, then goes through the setter so
    * the unit count matches the number parsed.
    */
   public void parseXMLFromElement(@Nonnull Element root) {
      NodeList nl = root.getElementsByTagName("bntnVarianteInstanzen");
      List<ECUVariantInstance> l = new ArrayList<>();

      for (int i = 0; i < nl.getLength(); i++) {
         Element e = (Element)nl.item(i);
         ECUVariantInstance vi = new ECUVariantInstance(e);
         l.add(vi);
      }

      this.setBNTNVarianteInstanzen(l);
   }

   /**
    * Changes the instances inside pBL in place and returns the same object. Parts whose type is
    * not 2, or whose TAIS part number is null, are left alone. Example: instances A, B and C share
    * one number, so A gets [B, C], B gets [A, C] and C gets [A, B]. A group with only one member
    * gets an empty list.
    */
   public static Bestelliste handleCombinedECUs(@Nonnull Bestelliste pBL, @Nullable SVT pSVT) {
      // groups the type-2 parts by their TAIS part number
      Map<String, List<ECUVariantInstance>> cem = new HashMap();
      List<ECUVariantInstance> vis = pBL.getBNTNVarianteInstanzen();

      for (ECUVariantInstance bntnvi : vis) {
         BestellTeil bt = bntnvi.getBestellbaresTeil();
         int typ = bt.getTyp();
         if (typ == 2) {
            String sanrtais = bt.getSachNrTAIS();
            if (sanrtais != null) {
               if (cem.containsKey(sanrtais)) {
                  List<ECUVariantInstance> ces = cem.get(sanrtais);
                  ces.add(bntnvi);
               } else {
                  List<ECUVariantInstance> ces = new ArrayList<>();
                  ces.add(bntnvi);
                  cem.put(sanrtais, ces);
               }
            }
         }
      }

      // each group member is combined with the other members of its group
      for (Map.Entry<String, List<ECUVariantInstance>> entry : cem.entrySet()) {
         List<ECUVariantInstance> ces = entry.getValue();

         for (ECUVariantInstance bntnvi : ces) {
            // A new copy is made for each member, so no two instances share one combined-with
            // list.
            List<ECUVariantInstance> clone = new ArrayList(ces);
            // indexOf uses equals and removes only the first match, so the member is left out of
            // its own list.
            int idx = clone.indexOf(bntnvi);
            if (idx != -1) {
               clone.remove(idx);
            }

            bntnvi.setCombinedWith(clone);
         }
      }

      return pBL;
   }
}
