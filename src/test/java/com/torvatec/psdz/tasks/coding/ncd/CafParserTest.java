/*
 * Checks CafParser on a CAF resource for one SGBM ID. It reads block address, function bit mask
 * and condition parameters, and confirms that CafSerializer output parses back to the same text.
 * It also rejects a CAF whose ID differs from the expected one, a main series the CAF does not
 * support, and a root element that is no CAF type.
 */
package com.torvatec.psdz.tasks.coding.ncd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.tasks.coding.ncd.data.CafInternal;
import com.torvatec.psdz.tasks.coding.ncd.data.FunctionInternal;

import java.io.StringReader;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * The CAF a coding line is computed from, read as the serializer writes it.
 */
class CafParserTest {

    /**
     * The ID matches the resource's file name, version included. The parser compares the two.
     */
    private static final SGBMID CAF_ID = SGBMID.valueOf("cafd_00003c04-001_001_001");
    /** The CAF of the stand-in vehicle's body controller (BDC), which the Macros tests also read from the data root. */
    private static InputSource caf() {
        // A new stream is opened on every call because each parse consumes the stream it gets.
        return new InputSource(CafParserTest.class.getResourceAsStream("/caf/cafd_00003c04.caf.001_001_001"));
    }

    private final CafParser mParser = new CafParser();

    @Test
    void readsTheCafTheSerializerWrites() {
        // The main series S15A is one the CAF supports; its default expression is read below.
        CafInternal caf = mParser.parseXml(caf(), CAF_ID, "S15A");
        FunctionInternal function = caf.getDataGroups().get(0).getFunctions().get(0);
        // The first data group's block starts at 0x3000, and its first function covers bit mask 6.
        assertEquals(0x3000, caf.getDataGroups().get(0).getBlockAddress());
        assertEquals(6, function.getBitMask());
        assertArrayEquals(new byte[] {2}, function.getConditionParameters().get(0).getValue());
        assertEquals("true()", function.getConditionParameters().get(0).getDefaultExpressionForMainSeries("S15A"));

        // Composing, re-parsing and composing again must give identical text, so nothing the
        // serializer writes is lost or changed on the way back. The re-parse passes a null series,
        // which skips the series check.
        String written = CafSerializer.compose(caf);
        assertEquals(written, CafSerializer.compose(mParser.parseXml(new InputSource(new StringReader(written)), CAF_ID, null)));
    }

    @Test
    void refusesACafOfAnotherIdOrSeries() {
        assertCode(PSdZErrorCodes.ID_OF_CAF__DOES_NOT_MATCH_WITH_FILENAME__, () -> mParser.parseXml(
                caf(), SGBMID.valueOf("cafd_00003c04-001_001_002"), null));
        assertCode(PSdZErrorCodes.CAF__DOES_NOT_SUPPORT_MAIN_SERIES__,
                () -> mParser.parseXml(caf(), CAF_ID, "F020"));
        assertCode(PSdZErrorCodes.UNKNOWN_CAFTYP__,
                () -> mParser.parseXml(new InputSource(new StringReader("<fa/>")), CAF_ID, null));
    }

    private static void assertCode(PSdZErrorCodes pCode, org.junit.jupiter.api.function.Executable pCall) {
        // Every refusal here comes as a PSdZStateException. Only its message ID is compared.
        assertEquals(pCode.getId(), assertThrows(PSdZStateException.class, pCall).getMessageId());
    }
}
