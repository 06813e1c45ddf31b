/*
 * Reads the diagnostic address out of a logical link name and recognises KWP2000 links by a
 * protocol substring. Both public parsers reject null or empty names through Precondition before
 * looking at the text.
 */
package com.torvatec.psdz.vehicle.connection.util;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

public final class LinkHelper {

  private static final Logger sLogger = LoggerFactory.create();

  /**
   * Matches exactly two uppercase hex digits between underscores; the greedy leading .* makes the
   * last such pair win, so "A_12_B_3F_C" yields "3F".
   */
  private static final Pattern DIAG_ADDRESS_IN_LOGICAL_LINK =
      Pattern.compile(".*_([0-9A-F]" + "{2}+)_.*");

  private static final String KWP2000_PROTOCOL = "ISO_14230";

  private LinkHelper() {

  }

  public static Pattern getPatternFromDiagAddressInLogicalLink() {
    return DIAG_ADDRESS_IN_LOGICAL_LINK;
  }

  /**
   * Extracts the hexadecimal diagnostic address from a logical link name. For non-Ethernet links
   * it is the two-digit part between underscores, for Ethernet links the last underscore-separated
   * part. If no address can be parsed, the offset is -1.
   */
  public static DiagAddress getDiagAddressFromLinkAsString(@Nonnull String pLink) {
    Precondition.notNull(pLink, "pLink");
    Precondition.notEmpty(pLink, "pLink");
    String diagAddressString = "";
    Matcher matcher = DIAG_ADDRESS_IN_LOGICAL_LINK.matcher(pLink);
    if (matcher.matches() && !pLink.contains("ETHERNET_")) {
      diagAddressString = matcher.group(1);
    } else if (pLink.contains("ETHERNET_")) {
      // Ethernet names use the segment after the last underscore, so a name ending in "_40" gives
      // "40", which parses as hex to offset 64; the segment's length is not checked.
      String[] subStrings = pLink.split("_");
      diagAddressString = subStrings[subStrings.length - 1];
    }
    // If neither branch set a value, or the text is not hex, parseInt throws, a warning is logged
    // and the -1 offset is kept.
    int offset = -1;
    try {
      offset = Integer.parseInt(diagAddressString, 16);
    } catch (NumberFormatException pException) {
      sLogger.warn(
          "could not parse Integer from " + "\"" + diagAddressString + "\"" + " due to exception",
          pException);
    }
    return new DiagAddress(offset);
  }

  public static boolean isKwp2000(@Nonnull String pLink) {
    Precondition.notNull(pLink, "pLink");
    Precondition.notEmpty(pLink, "pLink");
    return pLink.contains(KWP2000_PROTOCOL);
  }
}
