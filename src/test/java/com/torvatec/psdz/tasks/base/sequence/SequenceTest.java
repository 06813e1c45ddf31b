/*
 * Checks the three sequence files used for TALs. FSeq turns ECU order pairs into prerequisites
 * between SW deploy lines and marks which ECUs may flash in parallel over MOST. CSeq rejects an
 * incomplete order entry with its error code. SWESeq takes the SWE preconditions of one bootloader
 * section, and TopologicalOrder uses them to order the TAs of a line, refusing a cycle.
 */
package com.torvatec.psdz.tasks.base.sequence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.Prerequisite;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

/**
 * The sequence files the TAL generation and execution rest on: ECU order between TAL lines, SWE
 * order within a line.
 */
class SequenceTest {

    /**
     * Fixed ECUs with distinct diagnostic addresses. KOMBI appears only in the FSeq order in the
     * first test, never as a TAL line there.
     */
    private static final ECUIdentifier ZGW = new ECUIdentifier(new DiagAddress(0x10), "ZGW");
    private static final ECUIdentifier KOMBI = new ECUIdentifier(new DiagAddress(0x60), "KOMBI");
    private static final ECUIdentifier MMC = new ECUIdentifier(new DiagAddress(0x63), "MMC");

    @TempDir
    Path mDir;

    @Test
    void flashOrderGivesPrerequisitesThroughEcusBetweenButLeavesOtherCategories() {
        TAL tal = new TAL();
        tal.createSWDeployTA(ZGW, SGBMID.valueOf("swfl_00000001-001_000_000"));
        tal.createSWDeployTA(MMC, SGBMID.valueOf("swfl_00000003-001_000_000"));
        // A CD deploy line for MMC sits next to its SW deploy line, so the test can show that the
        // order touches only one category.
        tal.createCDDeployTA(MMC, SGBMID.valueOf("cafd_00000004-001_000_000"), Collections.<SGBMID> emptyList());
        FSeq fseq = new FSeq();
        // The order reads ZGW before KOMBI before MMC. The MOST entry uses the lowercase name
        // "mmc".
        fseq.parseXML(new InputSource(new StringReader("<fseq parallelMostFlash='true'><most ecu='mmc'/>"
                + "<order before='ZGW' after='KOMBI'/><order before='KOMBI' after='MMC'/></fseq>")));
        fseq.apply(tal);

        int zgwLine = tal.getTALLine(ZGW, TACategories.SW_DEPLOY).getID();
        // The TAL has no KOMBI line, yet the MMC SW line still depends on the ZGW line. The order
        // is followed through KOMBI (ZGW→KOMBI→MMC gives ZGW→MMC).
        assertEquals(new HashSet<>(Arrays.asList(new Prerequisite(zgwLine))),
                tal.getTALLine(MMC, TACategories.SW_DEPLOY).getPrerequisites());
        // The MMC CD line gets no prerequisite, because the ZGW line it would follow is in the SW
        // deploy category.
        assertTrue(tal.getTALLine(MMC, TACategories.CD_DEPLOY).getPrerequisites().isEmpty());
        assertTrue(tal.getTALLine(ZGW, TACategories.SW_DEPLOY).getPrerequisites().isEmpty());
        // The lowercase "mmc" entry still enables MMC. ZGW, which has no MOST entry, stays
        // disabled.
        assertTrue(fseq.isMostParallelEnabled(MMC));
        assertFalse(fseq.isMostParallelEnabled(ZGW));
    }

    @Test
    void unreadableSequenceFileIsReportedWithItsCode() {
        // An order entry without its after attribute makes the CSeq file unreadable, and the error
        // carries COULD_NOT_READ_CSEQ_FILE__.
        PSdZStateException e = assertThrows(PSdZStateException.class,
                () -> new CSeq().parseXML(new InputSource(new StringReader("<cseq><order before='ZGW'/></cseq>"))));
        assertEquals(PSdZErrorCodes.COULD_NOT_READ_CSEQ_FILE__.getId(), e.getMessageId());
    }

    @Test
    void swesOfALineComeAfterTheirPreconditionsAndALoopIsRefused() throws IOException {
        File file = mDir.resolve("sweseq.xml").toFile();
        // In section 00004321, SWE 2 needs SWE 3 and SWE 3 needs SWE 1. In section 00009999, SWEs
        // 1 and 2 need each other, which forms a loop.
        Files.write(file.toPath(), ("<sweseq><btld id='00004321'>"
                + "<swe sgbm='SWFL_00000002'><precondition sgbm='SWFL_00000003'/></swe>"
                + "<swe sgbm='SWFL_00000003'><precondition sgbm='SWFL_00000001'/></swe></btld>"
                + "<btld id='00009999'><swe sgbm='SWFL_00000001'><precondition sgbm='SWFL_00000002'/></swe>"
                + "<swe sgbm='SWFL_00000002'><precondition sgbm='SWFL_00000001'/></swe></btld>"
                + "</sweseq>").getBytes("UTF-8"));
        TAL tal = new TAL();
        TA first = tal.createSWDeployTA(KOMBI, SGBMID.valueOf("swfl_00000001-001_000_000"));
        TA second = tal.createSWDeployTA(KOMBI, SGBMID.valueOf("swfl_00000002-001_000_000"));
        // The third TA has version 002 while its precondition names only SWFL_00000003. The
        // version does not affect the match.
        TA third = tal.createSWDeployTA(KOMBI, SGBMID.valueOf("swfl_00000003-002_000_000"));
        // The sequence reads only the btld section whose ID matches this bootloader's number.
        SWESeq seq = new SWESeq(file, SGBMID.valueOf("btld_00004321-001_000_000"));

        assertTrue(seq.atLeastOneSgbmidHasPreconditions(KOMBI, Arrays.asList(second)));
        // Input order is 2, 1, 3. SWE 1 has no precondition, 3 needs 1, and 2 needs 3, so the
        // result is 1, 3, 2.
        assertArrayEquals(new TA[] {first, third, second},
                TopologicalOrder.topologicalSort(KOMBI, seq, Arrays.asList(second, first, third)));

        SWESeq loop = new SWESeq(file, SGBMID.valueOf("btld_00009999-001_000_000"));
        // In the 00009999 section, 1 and 2 each wait for the other, so no order exists. The sort
        // fails instead of returning a partial result.
        PSdZStateException e = assertThrows(PSdZStateException.class,
                () -> TopologicalOrder.topologicalSort(KOMBI, loop, Arrays.asList(first, second)));
        assertEquals(PSdZErrorCodes.CIRCULAR_DEPENDENCIES_BETWEEN_SWES.getId(), e.getMessageId());
    }
}
