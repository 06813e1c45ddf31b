/*
 * Represents one ECU variant instance: its orderable part, its replacement parts and the ECU it
 * belongs to. It can be built from a DOM element, which reads the nested orderable part, the
 * replacement parts and the "ecu" element's attributes. putInXML writes the same structure back.
 * combinedWith is filled by Bestelliste.handleCombinedECUs with the other instances that share its
 * orderable part number.
 */
package com.torvatec.psdz.api.data.svb;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ECUVariantInstance extends LogistischesTeil {
   private static final String BESTTEIL = "bestellbaresTeil";
   private static final String ECUTAG = "ecu";
   private static final String ERSATZTEIL = "ersatzteil";
   private static final String BASE_VARIANT = "baseVariantName";
   private static final String DIAG_ADDRESS = "diagnosticAddress";
   private ECU mECU;
   /**
    * Empty until setCombinedWith is called; the setter stores the caller's list itself.
    */
   private List<ECUVariantInstance> mCombinedWith = new ArrayList();
   private List<ReplacementPart> mErsatzteile = new ArrayList();
   private BestellTeil mBestellbaresTeil;

   public ECUVariantInstance(@Nonnull String pSachNrTAIS, @Nonnull String pNameTAIS, int pTyp) {
      super(pSachNrTAIS, pNameTAIS, pTyp);
   }

   public ECUVariantInstance(@Nonnull String pSachNrTAIS, @Nonnull String pNameTAIS, int pTyp, @Nullable String pZusatzTextRef) {
      super(pSachNrTAIS, pNameTAIS, pTyp, pZusatzTextRef);
   }

   public ECU getECU() {
      return this.mECU;
   }

   public void setECU(@Nonnull ECU pECU) {
      this.mECU = pECU;
   }

   public List<ECUVariantInstance> getCombinedWith() {
      return this.mCombinedWith;
   }

   public BestellTeil getBestellbaresTeil() {
      return this.mBestellbaresTeil;
   }

   public void setBestellbaresTeil(@Nonnull BestellTeil pBT) {
      this.mBestellbaresTeil = pBT;
   }

   public void setCombinedWith(@Nonnull List<ECUVariantInstance> pL) {
      this.mCombinedWith = pL;
   }

   /**
    * Expects at least one "bestellbaresTeil" and one "ecu" descendant; the first of each is used.
    * Every "ersatzteil" descendant becomes a ReplacementPart. The ECU gets a single diagnostic
    * address and a base variant, both taken from the "ecu" element.
    */
   public ECUVariantInstance(@Nonnull Element pElement) {
      super(pElement);
      this.mBestellbaresTeil = new BestellTeil((Element)pElement.getElementsByTagName("bestellbaresTeil").item(0));
      NodeList nl = pElement.getElementsByTagName("ersatzteil");
      this.mErsatzteile = new ArrayList();

      for (int i = 0; i < nl.getLength(); i++) {
         this.mErsatzteile.add(new ReplacementPart((Element)nl.item(i)));
      }

      this.mECU = new ECU();
      ECUIdentifier id = parseECUIdentifier(pElement.getElementsByTagName("ecu").item(0));
      List<DiagAddress> das = new ArrayList();
      das.add(id.getDiagAddress());
      this.mECU.setDiagAddresses(das);
      this.mECU.setBaseVariant(id.getBaseVariant());
   }

   private static ECUIdentifier parseECUIdentifier(@Nonnull Node pNode) {
      Element ecuIdElement = (Element)pNode;
      String diagAddressString = ecuIdElement.getAttribute("diagnosticAddress");

      // A diagnosticAddress attribute that is not a decimal integer falls back to offset 0. For
      // example, "18" gives 18, but "0x12" or an absent attribute gives 0.
      int offset;
      try {
         offset = Integer.parseInt(diagAddressString);
      } catch (NumberFormatException e) {
         offset = 0;
      }

      DiagAddress diagAddress = new DiagAddress(offset);
      String baseVariant = ecuIdElement.getAttribute("baseVariantName");
      return new ECUIdentifier(diagAddress, baseVariant);
   }

   /**
    * Child order is fixed: the orderable part first, then the replacement parts, then the "ecu"
    * element. The orderable part must be set, because it is written without a null check.
    * Exceptions go to ExceptionHandler.handleXMLException.
    */
   @Override
   public void putInXML(@Nonnull TransformerHandler handler, @Nonnull String pOuterTagName) {
      try {
         this.putStartTag(handler, pOuterTagName);
         this.mBestellbaresTeil.putInXML(handler, "bestellbaresTeil");
         if (this.mErsatzteile != null) {
            for (int i = 0; i < this.mErsatzteile.size(); i++) {
               ReplacementPart teil = this.mErsatzteile.get(i);
               teil.putInXML(handler, "ersatzteil");
            }
         }

         this.writeEcuId(handler);
         handler.endElement("", "", pOuterTagName);
      } catch (Exception e) {
         ExceptionHandler.handleXMLException(e);
      }
   }

   /**
    * Writes an empty "ecu" element whose attributes are the base variant and the decimal
    * diagnostic offset, both taken from the ECU's primary key. These are the same attributes that
    * parseECUIdentifier reads.
    */
   private void writeEcuId(@Nonnull TransformerHandler pHandler) throws SAXException {
      AttributesImpl attr = new AttributesImpl();
      attr.addAttribute("", "", "baseVariantName", "CDATA", this.mECU.getPrimaryKey().getBaseVariant());
      Integer offsetAsInteger = this.mECU.getPrimaryKey().getDiagAddress().getOffsetAsInt();
      String offset = offsetAsInteger.toString();
      attr.addAttribute("", "", "diagnosticAddress", "CDATA", offset);
      pHandler.startElement("", "", "ecu", attr);
      pHandler.endElement("", "", "ecu");
   }
}
