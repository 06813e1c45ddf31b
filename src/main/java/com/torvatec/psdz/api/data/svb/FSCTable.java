/*
 * Keeps the FSC data of all ECUs and converts it to and from XML. Each "fscecu" element carries a
 * decimal diagnosticAddress attribute and contains "fsc" elements; each of those holds one "id"
 * element and one "bestellinfo" element per TAIS part number. putInXML and parseXMLFromElement use
 * the same tags, so a written table can be parsed back. requestFSCECU looks up an ECU by its
 * numeric diagnostic offset.
 */
package com.torvatec.psdz.api.data.svb;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.common.base.xml.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.AttributesImpl;

public class FSCTable {
   /**
    * Starts as an empty array, so lookups and output work before any parsing or setting; they just
    * find or write nothing.
    */
   private FSCECU[] mECUs = new FSCECU[0];
   private static final String DIAGNOSTICADR = "diagnosticAddress";
   private static final String FSCECUTAG = "fscecu";
   private static final String FSCS = "fsc";
   private static final String ID = "id";
   private static final String BESTELLINFO = "bestellinfo";

   public FSCECU[] getFSCECUs() {
      return this.mECUs;
   }

   public void setFSCECUs(@Nonnull FSCECU[] pECUs) {
      this.mECUs = pECUs;
   }

   /**
    * Compares the integer offsets, not DiagAddress objects, and returns the first ECU with an
    * equal offset, or null if none matches.
    */
   public FSCECU requestFSCECU(@Nonnull DiagAddress pDA) {
      for (int i = 0; i < this.mECUs.length; i++) {
         FSCECU ecu = this.mECUs[i];
         if (ecu.getDiagAddress().getOffsetAsInt() == pDA.getOffsetAsInt()) {
            return ecu;
         }
      }

      return null;
   }

   public void putInXML(@Nonnull TransformerHandler pTransformerHandler) {
      try {
         // One empty attribute set is reused for every element that has no attributes.
         AttributesImpl stdAttr = new AttributesImpl();

         for (int i = 0; i < this.mECUs.length; i++) {
            FSCECU ecu = this.mECUs[i];
            AttributesImpl ai = new AttributesImpl();
            ai.addAttribute("", "", "diagnosticAddress", "CDATA", Integer.toString(ecu.getDiagAddress().getOffsetAsInt()));
            pTransformerHandler.startElement("", "", "fscecu", ai);
            FSC[] fscs = ecu.getFSCs();

            // getFSCs returns a copy, so this loop works on a snapshot of the ECU's array.
            for (int j = 0; j < fscs.length; j++) {
               FSC fsc = fscs[j];
               pTransformerHandler.startElement("", "", "fsc", stdAttr);
               pTransformerHandler.startElement("", "", "id", stdAttr);
               fsc.getID().addAsXML(pTransformerHandler);
               pTransformerHandler.endElement("", "", "id");
               List<String> sanr = fsc.getBestellInfo().getSachNrTAIS();

               // Each part number becomes its own "bestellinfo" element with the number as text.
               // An empty list gives an "fsc" element that holds only its "id".
               for (int k = 0; k < sanr.size(); k++) {
                  String s = sanr.get(k);
                  pTransformerHandler.startElement("", "", "bestellinfo", stdAttr);
                  pTransformerHandler.characters(s.toCharArray(), 0, s.length());
                  pTransformerHandler.endElement("", "", "bestellinfo");
               }

               pTransformerHandler.endElement("", "", "fsc");
            }

            pTransformerHandler.endElement("", "", "fscecu");
         }
      } catch (Exception e) {
         ExceptionHandler.handleXMLException(e);
      }
   }

   /**
    * Builds a complete new array and replaces the whole table with it, so ECUs parsed earlier are
    * dropped.
    */
   public void parseXMLFromElement(@Nonnull Element pRoot) {
      NodeList nl = pRoot.getElementsByTagName("fscecu");
      FSCECU[] ecus = new FSCECU[nl.getLength()];

      for (int i = 0; i < nl.getLength(); i++) {
         Element e = (Element)nl.item(i);
         // Integer.parseInt throws NumberFormatException if the attribute is missing or not
         // decimal; nothing in this method catches it.
         int da = Integer.parseInt(e.getAttribute("diagnosticAddress"));
         NodeList inl = e.getElementsByTagName("fsc");
         FSC[] fscs = new FSC[inl.getLength()];

         for (int j = 0; j < inl.getLength(); j++) {
            Element ie = (Element)inl.item(j);
            // Only the first "id" descendant of each "fsc" element is read.
            SGBMID id = SGBMID.parseXML((Element)ie.getElementsByTagName("id").item(0));
            FSCBestellInfo fbi = new FSCBestellInfo();
            NodeList iinl = ie.getElementsByTagName("bestellinfo");
            List<String> sanrs = new ArrayList<>();

            for (int k = 0; k < iinl.getLength(); k++) {
               Element iie = (Element)iinl.item(k);
               String bi = XmlUtil.getContent(iie);
               sanrs.add(bi);
            }

            // The part numbers keep their document order, matching the order in which putInXML
            // writes them.
            fbi.setSachNrTAIS(sanrs);
            FSC fsc = new FSC(id, fbi);
            fscs[j] = fsc;
         }

         FSCECU fe = new FSCECU(new DiagAddress(da), fscs);
         ecus[i] = fe;
      }

      this.setFSCECUs(ecus);
   }
}
