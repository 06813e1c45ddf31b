/*
 * Holds an orderable part together with its "lieferumfaenge" and "muster" sub-parts, each kept as
 * a plain LogistischesTeil. It can be built from values or parsed from a DOM element, and putInXML
 * writes it back through a SAX TransformerHandler. Both directions use the same child tag names,
 * so written XML can be read back into equivalent lists. The base class supplies the part number,
 * name, type and the outer start tag.
 */
package com.torvatec.psdz.api.data.svb;

import com.torvatec.psdz.api.exceptions.ExceptionHandler;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BestellTeil extends LogistischesTeil {
   /**
    * Starts as an empty list, but setLieferumfaenge may store null; putInXML checks for null
    * before writing and simply writes no children of that kind.
    */
   private List<LogistischesTeil> mLieferumfaenge = new ArrayList();
   private List<LogistischesTeil> mMuster = new ArrayList();
   private static final String LUMF = "lieferumfaenge";
   private static final String MUSTER = "muster";

   public BestellTeil(@Nonnull String pSachNrTAIS, @Nonnull String pNameTAIS, int pTyp) {
      super(pSachNrTAIS, pNameTAIS, pTyp);
   }

   public BestellTeil(@Nonnull String pSachNrTAIS, @Nonnull String pNameTAIS, int pTyp, @Nullable String pZusatzTextRef) {
      super(pSachNrTAIS, pNameTAIS, pTyp, pZusatzTextRef);
   }

   public List<LogistischesTeil> getLieferumfaenge() {
      return this.mLieferumfaenge;
   }

   public List<LogistischesTeil> getMuster() {
      return this.mMuster;
   }

   /**
    * Stores the caller's list itself, so later changes the caller makes to that list are seen
    * here.
    */
   public void setLieferumfaenge(@Nullable List<LogistischesTeil> pListOf) {
      this.mLieferumfaenge = pListOf;
   }

   public void setMuster(@Nullable List<LogistischesTeil> pListOf) {
      this.mMuster = pListOf;
   }

   /**
    * getElementsByTagName matches descendants at any depth, in document order, so each matching
    * element under pElement becomes one sub-part. Both lists are rebuilt, so the values set by the
    * field initializers are replaced. With no matching elements, both lists end up empty.
    */
   public BestellTeil(@Nonnull Element pElement) {
      super(pElement);
      NodeList nl = pElement.getElementsByTagName("lieferumfaenge");
      this.mLieferumfaenge = new ArrayList();

      for (int i = 0; i < nl.getLength(); i++) {
         this.mLieferumfaenge.add(new LogistischesTeil((Element)nl.item(i)));
      }

      nl = pElement.getElementsByTagName("muster");
      this.mMuster = new ArrayList();

      for (int i = 0; i < nl.getLength(); i++) {
         this.mMuster.add(new LogistischesTeil((Element)nl.item(i)));
      }
   }

   /**
    * Writes the start tag, then every delivery-scope part and every sample part as its own child
    * element, then the end tag. Any exception, including SAX errors from the handler, goes to
    * ExceptionHandler.handleXMLException instead of propagating to the caller.
    */
   @Override
   public void putInXML(@Nonnull TransformerHandler handler, @Nonnull String pOuterTagName) {
      try {
         this.putStartTag(handler, pOuterTagName);
         if (this.mLieferumfaenge != null) {
            for (int i = 0; i < this.mLieferumfaenge.size(); i++) {
               LogistischesTeil lt = this.mLieferumfaenge.get(i);
               lt.putInXML(handler, "lieferumfaenge");
            }
         }

         if (this.mMuster != null) {
            for (int i = 0; i < this.mMuster.size(); i++) {
               LogistischesTeil lt = this.mMuster.get(i);
               lt.putInXML(handler, "muster");
            }
         }

         handler.endElement("", "", pOuterTagName);
      } catch (Exception e) {
         ExceptionHandler.handleXMLException(e);
      }
   }
}
