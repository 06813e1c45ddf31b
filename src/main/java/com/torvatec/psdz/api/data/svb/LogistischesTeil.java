package com.torvatec.psdz.api.data.svb;

import com.torvatec.psdz.api.exceptions.ExceptionHandler;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A logistic part: TAIS part number, TAIS name, type and an optional additional text reference.
 * It is written as an element whose attributes hold these values; subclasses add child elements
 * between putStartTag and the end tag.
 */
public class LogistischesTeil {
   private static final String SACHNRTAIS = "sachNrTAIS";
   private static final String NAMETAIS = "nameTAIS";
   private static final String TYP = "typ";
   private static final String ZUSATZTEXTREF = "zusatzTextRef";
   private String mSachNrTAIS;
   private String mNameTAIS;
   private int mTyp;
   private String mZusatzTextRef;

   public LogistischesTeil(@Nonnull String pSachNrTAIS, @Nonnull String pNameTAIS, int pTyp) {
      this(pSachNrTAIS, pNameTAIS, pTyp, null);
   }

   public LogistischesTeil(@Nonnull String pSachNrTAIS, @Nonnull String pNameTAIS, int pTyp, @Nullable String pZusatzTextRef) {
      this.mSachNrTAIS = pSachNrTAIS;
      this.mNameTAIS = pNameTAIS;
      this.mTyp = pTyp;
      this.mZusatzTextRef = pZusatzTextRef;
   }

   /**
    * Reads the attributes written by putStartTag; a missing text attribute gives null, and a
    * missing or non-numeric type throws NumberFormatException.
    */
   public LogistischesTeil(@Nonnull Element pElement) {
      this.mSachNrTAIS = getAttributeOrNull(pElement, SACHNRTAIS);
      this.mNameTAIS = getAttributeOrNull(pElement, NAMETAIS);
      // DOM getAttribute gives "" for a missing attribute, and parseInt("") throws
      // NumberFormatException.
      this.mTyp = Integer.parseInt(pElement.getAttribute(TYP));
      this.mZusatzTextRef = getAttributeOrNull(pElement, ZUSATZTEXTREF);
   }

   private static String getAttributeOrNull(@Nonnull Element pElement, @Nonnull String pName) {
      // hasAttribute is needed because getAttribute gives "", not null, for a missing attribute.
      // Without it, an absent value would read back as empty rather than unset.
      return pElement.hasAttribute(pName) ? pElement.getAttribute(pName) : null;
   }

   public String getSachNrTAIS() {
      return this.mSachNrTAIS;
   }


   public int getTyp() {
      return this.mTyp;
   }


   /**
    * Opens the element pOuterTagName with this part's values as attributes; null values are left
    * out. The caller closes the element.
    */
   protected void putStartTag(@Nonnull TransformerHandler handler, @Nonnull String pOuterTagName) throws SAXException {
      AttributesImpl attr = new AttributesImpl();
      if (this.mSachNrTAIS != null) {
         attr.addAttribute("", "", SACHNRTAIS, "CDATA", this.mSachNrTAIS);
      }

      if (this.mNameTAIS != null) {
         attr.addAttribute("", "", NAMETAIS, "CDATA", this.mNameTAIS);
      }

      // The type is always written, so an element written here always has a type that the Element
      // constructor can parse.
      attr.addAttribute("", "", TYP, "CDATA", Integer.toString(this.mTyp));
      if (this.mZusatzTextRef != null) {
         attr.addAttribute("", "", ZUSATZTEXTREF, "CDATA", this.mZusatzTextRef);
      }

      // Only the start tag is written. Subclasses add child elements before the end tag.
      handler.startElement("", "", pOuterTagName, attr);
   }

   public void putInXML(@Nonnull TransformerHandler handler, @Nonnull String pOuterTagName) {
      try {
         this.putStartTag(handler, pOuterTagName);
         // With nothing between start and end tag, this writes an empty element.
         handler.endElement("", "", pOuterTagName);
      } catch (Exception e) {
         // SAX errors go to the exception handler and are not thrown from here as SAXException.
         ExceptionHandler.handleXMLException(e);
      }
   }
}
