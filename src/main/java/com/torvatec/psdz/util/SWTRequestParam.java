/*
 * Turns a vehicle status response into a StatusLesenResult. The text splits on '#' into exactly
 * four fields: root certificate status, a skipped field, software signature status, and a
 * '$'-separated list of entries. Each entry splits on ':' into at least six fields, read in fixed
 * order, and becomes one SWIDStatus; fields past the sixth are ignored.
 */
package com.torvatec.psdz.util;

import com.torvatec.psdz.api.data.swt.FSCSCertStatus;
import com.torvatec.psdz.api.data.swt.FSCSStatus;
import com.torvatec.psdz.api.data.swt.RootCertStatus;
import com.torvatec.psdz.api.data.swt.SWIDStatus;
import com.torvatec.psdz.api.data.swt.SWSigStatus;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.swt.SWTType;
import com.torvatec.psdz.api.data.swt.StatusLesenResult;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.StringTokenizer;

public final class SWTRequestParam {

    private SWTRequestParam() {

    }

    /**
     * Parse respString from vehicle.
     * 
     * @param pRespString - the result respstring from vehicle.
     * @return a {@link StatusLesenResult} object.
     * @throws PSdZSystemException if the response has a wrong number of tokens
     */
    public static StatusLesenResult parseStatusLesenResult(String pRespString) {
        StatusLesenResult slr = new StatusLesenResult();

        StringTokenizer root_tkz;
        StringTokenizer id_status_tkz;
        int no;
        root_tkz = new StringTokenizer(pRespString, "#");

        // StringTokenizer returns no empty tokens, so "A##C#D" counts only three tokens and is
        // rejected here.
        no = root_tkz.countTokens();
        if (no != 4) {
            throw new PSdZSystemException(PSdZErrorCodes.WRONG_NUMBER_OF_TOKENS);
        }

        slr.setRootCertStatus(RootCertStatus.parse(root_tkz.nextToken()));

        // second token is skipped
        root_tkz.nextToken();

        // STATUS Software signature
        slr.setSWSigStatus(SWSigStatus.parse(root_tkz.nextToken()));

        // SW-ID Status Liste
        String SWIDs = root_tkz.nextToken();

        // A list made only of '$' yields no entries, leaving the result's list as it was.
        StringTokenizer SWID_tkz = new StringTokenizer(SWIDs, "$");
        while (SWID_tkz.hasMoreTokens()) {
            String SWID = SWID_tkz.nextToken();
            id_status_tkz = new StringTokenizer(SWID, ":");

            no = id_status_tkz.countTokens();
            // Wrong counts raise PSdZSystemException, not a partial result.
            if (no < 6) {
                throw new PSdZSystemException(PSdZErrorCodes.WRONG_NUMBER_OF_TOKENS);
            }
            SWIDStatus sws = new SWIDStatus();

            sws.setFSCSCertStatus(FSCSCertStatus.parse(id_status_tkz.nextToken()));

            sws.setFSCStatus(FSCSStatus.parse(id_status_tkz.nextToken()));

            sws.setSWTType(SWTType.parse(id_status_tkz.nextToken()));

            // A field that is not a decimal integer makes parseInt throw NumberFormatException,
            // which is not wrapped.
            int applNo = Integer.parseInt(id_status_tkz.nextToken()); // appl.No.
            int upgrIdx = Integer.parseInt(id_status_tkz.nextToken());

            sws.setSWID(new SWTApplicationID(applNo, upgrIdx));

            // Any value above zero counts as true: "2" gives true, "0" or "-1" gives false.
            boolean backup_possible = Integer.parseInt(id_status_tkz.nextToken()) > 0;
            sws.setBackupPossible(backup_possible);
            slr.getSWIDStatusses().add(sws);
        }
        return slr;
    }
}
