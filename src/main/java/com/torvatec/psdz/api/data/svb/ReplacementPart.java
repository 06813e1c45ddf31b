package com.torvatec.psdz.api.data.svb;

import javax.annotation.Nonnull;

import org.w3c.dom.Element;

/**
 * A replacement part (Ersatzteil) of an ECU variant instance, read from and written as an
 * ersatzteil element.
 */
public class ReplacementPart extends LogistischesTeil {

   public ReplacementPart(@Nonnull Element pElement) {
      // All values come from the element's attributes, as read by LogistischesTeil.
      super(pElement);
   }
}
