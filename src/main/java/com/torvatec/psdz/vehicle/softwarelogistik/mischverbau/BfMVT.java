/*
 * Converts a vehicle's ECU configuration between an MVT object and a packed byte layout, in both
 * directions. One path builds per-ECU records from an MVT in the constructor and serializes them
 * with getAsByteField. The other starts from the TargetSelector constructor, reads bytes with
 * getFromByteField and rebuilds an MVT with getAsMVT, so getFromByteField must run first on such
 * an object. The layout is a header (version, ECU count and a table of two-byte offsets), then one
 * record per ECU, then six signature bytes and four date bytes. The header version decides whether
 * records carry a gateway byte and whether SVK streams skip the fingerprint.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUDetailInfo;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.ecu.ECUStatusInfo;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConnectionFactoryInternal;
import com.torvatec.psdz.common.base.ByteUtil;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.NumberFormats;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class BfMVT {

    private static final Logger S_LOGGER = LoggerFactory.create();
    private static final int HO_SIGNATURE_SIZE = 6;
    private static final int HO_SIGNATURE_DATE_SIZE = 4;
    /**
     * The trailer after the last ECU record is six signature bytes followed by four date bytes,
     * and getByteFieldLength adds these ten bytes.
     */
    private static final int HO_SIGNATURE_TOTAL_SIZE = HO_SIGNATURE_SIZE + HO_SIGNATURE_DATE_SIZE;
    /**
     * The same pattern is used to pack the current date into bytes and to parse those bytes back
     * in getAsMVT.
     */
    private static final String HO_FORMAT = "ddMMyyyy";
    private BfSVTHeader mHeader;
    private byte[] mHOSignature;
    private byte[] mHODate;
    /**
     * One record per ECU, in the same order as the header count and offset table; filled by the
     * MVT constructor or by getFromByteField.
     */
    private BfSVTSGInfo[] mSGInfo;
    /**
     * Used in getAsMVT to map stored one-byte bus IDs back to BusName objects.
     */
    private final BusName[] mAvailableBusses;
    private TargetSelector mTargetSelector;

    public BfMVT(final TargetSelector pTargetSelector) {
        mTargetSelector = pTargetSelector;
        // Only the bus list is fetched here; header, records, signature and date stay null until
        // getFromByteField fills them, so getAsMVT or getAsByteField called earlier fails.
        mAvailableBusses = Registry.getInstance().get(ConnectionFactoryInternal.class).getAvailableBusses(pTargetSelector);
    }

    public BfMVT(final MVT pMVT) {
        mHeader = new BfSVTHeader();

        mHeader.setAnzahl(pMVT.getECUs().size());
        mHeader.setVersion((byte) pMVT.getVersion());
        // The offset table is sized to the ECU count but left at zero; getAsByteField writes the
        // real offsets and the HO offset from the actual record positions.
        mHeader.setOffset(new int[pMVT.getECUs().size()]);

        mSGInfo = new BfSVTSGInfo[pMVT.getECUs().size()];

        fillBfSVTSGInfoWithEcuInformation(pMVT);
        mAvailableBusses = pMVT.getAvailableBusses();
        mHeader.setOffsetKennungHO(0);
        fillHODateWithCurrentDate();
        fillHOSignatureWithMVT(pMVT);
    }

    private void fillHOSignatureWithMVT(MVT pMVT) {
        try {
            mHOSignature = new byte [HO_SIGNATURE_SIZE];
            for (int i = 0; i < HO_SIGNATURE_SIZE; i++) {
                // The signature is read once per byte, so a null signature or one shorter than six
                // bytes throws, and the catch leaves a zero-filled array that getAsMVT treats as
                // no signature.
                mHOSignature[i] = pMVT.getHOSignature() [i];
            }
        } catch (final Exception ignored) {
            mHOSignature = new byte [HO_SIGNATURE_SIZE];
        }
    }

    private void fillHODateWithCurrentDate() {
        mHODate = new byte [HO_SIGNATURE_DATE_SIZE];
        final DateFormat formatter = new SimpleDateFormat(HO_FORMAT);
        final String hoDate = formatter.format(new Date(System.currentTimeMillis()));

        // The eight decimal digits are read as a hex number, so each digit becomes one nibble and
        // digits 1 and 2 turn into the byte 0x12; the loop then fills the four bytes from the last
        // one, taking the low byte each time, which gives big-endian order.
        long hoDateHex = Long.parseLong(hoDate, 16);
        for (int i = mHODate.length - 1; i >= 0; i--) {
            mHODate[i] = (byte) (hoDateHex & 0xff);
            hoDateHex = hoDateHex >> 8;
        }
    }

    private void fillBfSVTSGInfoWithEcuInformation(MVT pMVT) {
        for (int position = 0; position < pMVT.getECUs().size(); position++) {
            final ECU ecu = pMVT.getECUs().get(position);
            final BfSVTSGInfo inf = new BfSVTSGInfo ( );
            mSGInfo[position] = inf;
            ECUStatusInfo ecuStatusInfo = ecu.getStatusInfo();
            if (ecuStatusInfo != null) {
                // Without status info, the second flag byte is written as 7.
                inf.setSGInfoFlagsByte2(ecuStatusInfo.getValue());
            } else {
                inf.setSGInfoFlagsByte2((byte) 7);
            }
            ECUDetailInfo ecuDetailInfo = ecu.getDetailInfo();
            // Without detail info, the first flag byte keeps the value BfSVTSGInfo starts with,
            // and getAsMVT later picks the ECU class from that value.
            if (ecuDetailInfo != null) {
                inf.setSGInfoFlagsByte1(ecuDetailInfo.getValue());
            }
            DiagAddress gatewayDA = ecu.getGatewayDA();
            if (gatewayDA != null) {
                inf.setGatewayDA((byte) gatewayDA.getOffsetAsInt());
            }
            inf.setAnzahlDiagAdr((byte) ecu.getDiagAddresses().size());
            final byte[] das = new byte [ecu.getDiagAddresses().size()];

            for (int j = 0; j < ecu.getDiagAddresses().size(); j++) {
                DiagAddress da = ecu.getDiagAddresses().get(j);
                // Each address is stored as one byte, so values above 127 become negative bytes;
                // getAsMVT adds 256 to restore them.
                das [j] = (byte) da.getOffsetAsInt();
            }

            inf.setDiagAddrs(das);
            BusName diagnosticBus = ecu.getDiagnosticBus();
            if (diagnosticBus != null) {
                inf.setDiagnosticBusID((byte) diagnosticBus.getId());
            }
            List<BusName> bussesWithoutEthernetModeChangeBusses = new ArrayList<>();
            for (BusName currentBus : ecu.getBusConnections()) {
                // Ethernet mode-change busses are left out of the record unless the bus is the
                // ECU's diagnostic bus.
                if (currentBus.equals(diagnosticBus) || !currentBus.isEthernetModeChangeBus()) {
                    bussesWithoutEthernetModeChangeBusses.add(currentBus);
                }
            }
            // The count is stored as one byte, and the loop below copies the bus IDs in list
            // order.
            final byte numberOfBusses = (byte) bussesWithoutEthernetModeChangeBusses.size();
            inf.setAnzahlBusse(numberOfBusses);

            final byte[] busses = new byte [numberOfBusses];
            for (int j = 0; j < numberOfBusses; j++) {

                BusName bn = bussesWithoutEthernetModeChangeBusses.get(j);
                busses [j] = (byte) bn.getId();
            }

            inf.setBusID(busses);

            // ISO 14229 ECUs store their identification as a standard SVK stream; all others are
            // cast to MECU and store a BN2000 block, which makeECUIdentBN2000ByteField refuses to
            // build when it is missing.
            if (ecuDetailInfo != null && ecuDetailInfo.isISO14229Enabled()) {
                inf.setSGKennung(makeSVKByteField(ecu));
            } else {
                inf.setSGKennung(makeECUIdentBN2000ByteField((MECU) ecu));
            }
        }
    }

    public MVT getAsMVT() {

        // Rebuilds the ECUs in header order, so mHeader and mSGInfo must already be set.
        final MVT res = new MVT(mTargetSelector);

        res.setVersion(mHeader.getVersion());

        final int ecus = mHeader.getAnzahl();

        for (int i = 0; i < ecus; i++) {
            final BfSVTSGInfo inf = mSGInfo[i];

            final ECU ecu;
            // The ISO 14229 bit in the first flag byte selects the ECU class, matching the choice
            // made when the record was built, and therefore also how the identification block is
            // parsed below.
            if (new ECUDetailInfo(inf.getSGInfoFlagsByte1()).isISO14229Enabled()) {
                ecu = new ECU();
            } else {
                ecu = new MECU();
            }
            ecu.setDetailInfo(new ECUDetailInfo(inf.getSGInfoFlagsByte1()));
            ecu.setStatusInfo(new ECUStatusInfo(inf.getSGInfoFlagsByte2()));
            final byte[] das = inf.getDiagAddrs();

            final List<DiagAddress> ldas = new ArrayList<DiagAddress> ( );
            for (final int da : das) {
                int da2 = da;
                // Restores the unsigned address, so a stored byte 0xF1, read as -15, becomes 241.
                if (da2 < 0) {
                    da2 += 256;
                }

                ldas.add(new DiagAddress(da2));
            }

            ecu.setDiagAddresses(ldas);
            final byte[] busses = inf.getBusIDs();

            List<BusName> bussesWithoutEthernetModeChangeBusses = new ArrayList<BusName>();
            for (final byte busse : busses) {
                // Bus IDs are masked to 0..255 and resolved against mAvailableBusses.
                int busId = busse & 0xff;
                BusName busName = BusName.getBusName(mAvailableBusses, busId);
                bussesWithoutEthernetModeChangeBusses.add(busName);
            }

            ecu.setBusConnections(bussesWithoutEthernetModeChangeBusses);

            // Diagnostic bus and gateway address are restored only from version 6, the version
            // whose records contain the gateway byte.
            if (mHeader.getVersion() >= 6) {
                int diagBus = inf.getDiagnosticBusID() & 0xff;
                ecu.setDiagnosticBus(BusName.getBusName(mAvailableBusses, diagBus));
                ecu.setGatewayDA(new DiagAddress(inf.getGatewayDA()));
                
            }

            if (ecu instanceof MECU) {

                final BfECUIdentBN2000 beu = new BfECUIdentBN2000();
                beu.getFromByteField(inf.getSGKennung(), 0);
                ((MECU) ecu).setIDBN2000(beu.getAsECUIdentBN2000());

            } else {
                StandardSVK svk = new StandardSVK();
                // The whole identification block is parsed, and fingerprint handling follows the
                // header version through ignoreFingerprint.
                svk.parseStream(inf.getSGKennung(), 0, inf.getSGKennung().length, ignoreFingerprint());
                ecu.setSVK (svk);
            }

            res.getECUs().add(ecu);
        }
        boolean hoSet = false;
        // The signature counts as set when any of its six bytes is non-zero; otherwise the result
        // gets neither a signature nor a date.
        for (int i = 0; (mHOSignature != null) && (i < mHOSignature.length); i++) {

            if (mHOSignature [i] != 0) {
                hoSet = true;
                break;
            }
        }

        if (hoSet) {
            res.setHOSignature(mHOSignature);

            long hoDateHex = 0;
            // Joins the four date bytes big-endian into one number, undoing
            // fillHODateWithCurrentDate.
            for (int i = 0; i < mHODate.length; i++) {
                hoDateHex = (hoDateHex << 8) + (mHODate [i] & 0xff);
            }
            if (hoDateHex < 0) {
                S_LOGGER.warn("Invalid date for HO signature");
                hoDateHex = 0xA0;
            }
            // Formatting as eight hex digits gives back the decimal digits: each byte yields two
            // characters, so a byte 0x12 gives "12".
            String hoDate = NumberFormats.formatAsEightDigitHex((int) hoDateHex);

            String up = hoDate.toUpperCase();
            if ((up.indexOf('A') > -1) || (up.indexOf('B') > -1)
                    || (up.indexOf('C') > -1)//
                    || (up.indexOf('D') > -1) || (up.indexOf('E') > -1)
                    || (up.indexOf('F') > -1)) {
                // The date contains hex digits and cannot be parsed as
                // ddMMyyyy, so a fixed placeholder date is used instead.
                Calendar cal = Calendar.getInstance();
                // The year 1111 marks a date that could not be read
                cal.set(1111, 00, 01); // 00 is January
                res.setHOSignatureDate(cal.getTime());

            } else {
                final DateFormat formatter = new SimpleDateFormat(HO_FORMAT);
                try {
                    res.setHOSignatureDate(formatter.parse(hoDate));
                } catch (final ParseException e) {
                    throw new PSdZStateException(PSdZErrorCodes.INVALID_DATE, e);
                }
            }
        }

        return res;
    }

    /**
     * Gets the standard svk as byte array for initial VCM data through the
     * {@link BfSVTSGInfo#setSGKennung}
     * 
     * @param pECU
     *            a ECU
     * @return a byte array of a the ECU in a standard SVK Version
     */
    private byte[] makeSVKByteField(final ECU pECU) {
        // Fingerprint handling follows the header version, so the version must be set before this
        // runs, as the MVT constructor does before building the records.
        return pECU.getSVK().getAsStream(ignoreFingerprint());
    }

    /**
     * Returns a byte array containing the values from the corresponding member
     * field
     * 
     * @param pMECU
     *            a {@link MECU}
     * @return use for {@link BfSVTSGInfo#setSGKennung}
     */
    private static byte[] makeECUIdentBN2000ByteField(final MECU pMECU) {

        // No block can be written without BN2000 data; the error context reports the primary key's
        // diagnostic address and base variant, falling back to -1 and an empty variant when either
        // is unknown.
        if (pMECU.getIDBN2000() == null) {
            final ECUIdentifier ecuID = pMECU.getPrimaryKey();
            int da = -1;
            if ((ecuID != null) && (ecuID.getDiagAddress() != null)) {
                da = ecuID.getDiagAddress().getOffsetAsInt();
            }

            String bv = "";
            if ((ecuID != null) && (ecuID.getBaseVariant() != null)) {
                bv = ecuID.getBaseVariant();
            }

            throw new PSdZArgumentException(
                    PSdZErrorCodes.CANNOT_CREATE_STREAM_BECAUSE_MECU_HAS_NO_BN2000_DATA,
                    new ExecutionContext(da, bv));
        }

        final BfECUIdentBN2000 beu = new BfECUIdentBN2000(pMECU.getIDBN2000(), pMECU
                .getPrimaryKey());

        // The block has the fixed length that BfECUIdentBN2000 reports and is written from
        // position 0 of a new array.
        final byte[] res = new byte [BfECUIdentBN2000.getByteFieldLength()];
        beu.setInByteField(res, 0);

        return res;

    }

    /**
     * Liest ein aus einem Byte Array gelesenes Objekt ein. Längen werden
     * errechnet.
     */
    public void getFromByteField(final byte[] pBF, final int pIndex) {
        try {
            mHeader = new BfSVTHeader();
            int idx = 0;

            // The header read at pIndex supplies the version, ECU count, per-record offsets and HO
            // offset; idx counts bytes relative to pIndex.
            mHeader.getFromByteField(pBF, pIndex);
            idx += mHeader.getByteFieldLength();
            mSGInfo = new BfSVTSGInfo[mHeader.getAnzahl()];
            // Version 6 and above store one extra byte per ECU, the gateway address, that is not
            // counted in the fixed four bytes subtracted below.
            int bytesOfTopologyPerECU = mHeader.getVersion() >= 6 ? 1 : 0;
            for (int i = 0; i < mHeader.getAnzahl(); i++) {
                final BfSVTSGInfo inf = new BfSVTSGInfo();
                mSGInfo[i] = inf;
                // Record fields are read in the same order that getAsByteField writes them.
                inf.setSGInfoFlagsByte1(pBF[pIndex + idx++]);
                inf.setSGInfoFlagsByte2(pBF[pIndex + idx++]);
                if (mHeader.getVersion() >= 6) {
                    inf.setGatewayDA(pBF[pIndex + idx++]);
                }
                inf.setAnzahlDiagAdr(pBF[pIndex + idx++]);
                final byte[] das = new byte [inf.getAnzahlDiagAdr()];
                for (int j = 0; j < inf.getAnzahlDiagAdr(); j++) {
                    das [j] = pBF[pIndex + idx++];
                }
                inf.setDiagAddrs(das);

                inf.setAnzahlBusse(pBF[pIndex + idx++]);
                if (mHeader.getVersion() >= 6) {
                    // idx is not advanced here, so the diagnostic bus ID is the byte the bus loop
                    // reads first; getAsByteField writes no separate byte for it.
                    inf.setDiagnosticBusID(pBF[pIndex + idx]);
                }
                final byte[] bas = new byte [inf.getAnzahlBusse()];
                for (int j = 0; j < inf.getAnzahlBusse(); j++) {
                    bas [j] = pBF[pIndex + idx++];
                }
                inf.setBusID(bas);

                int len = 0;
                // Wenn nicht letzte Bf, greife auf nächsten Offset an, sonst
                // auf HO Offset
                if (i < mHeader.getAnzahl() - 1) {
                    // The identification length comes from the offsets: with offsets 20 and 45,
                    // version 6, two addresses and three busses, len is 25 - (4 + 2 + 3 + 1) = 15.
                    len = mHeader.getOffset()[i + 1] - mHeader.getOffset()[i];
                } else {
                    len = mHeader.getOffsetKennungHO() - mHeader.getOffset()[i];
                }
                // The four fixed bytes are the two flag bytes and the two count bytes; the gateway
                // byte of version 6 and above goes in bytesOfTopologyPerECU.
                len -= (4 + inf.getAnzahlDiagAdr() + inf.getAnzahlBusse() + bytesOfTopologyPerECU); // Sachen,
                // die beim
                // Offset
                // nicht
                // zählen...
                if (new ECUDetailInfo(inf.getSGInfoFlagsByte1()).isISO14229Enabled()) {
                    // Both branches copy len raw bytes; the block is parsed into an SVK or BN2000
                    // object only in getAsMVT.
                    final byte[] svkStream = new byte [len];
                    System.arraycopy(pBF, pIndex + idx, svkStream, 0, len);
                    inf.setSGKennung(svkStream);
                    idx += len;
                } else {
                    final byte[] ba = new byte [len];
                    System.arraycopy(pBF, pIndex + idx, ba, 0, len);
                    inf.setSGKennung(ba);
                    idx += len;
                }
            }

            // HO lesen
            mHOSignature = new byte [HO_SIGNATURE_SIZE];
            // Signature and date are read directly after the last record, from idx rather than
            // from the HO offset.
            for (int i = 0; i < HO_SIGNATURE_SIZE; i++) {
                mHOSignature[i] = pBF[pIndex + idx++];
            }
            mHODate = new byte [HO_SIGNATURE_DATE_SIZE];
            for (int i = 0; i < HO_SIGNATURE_DATE_SIZE; i++) {
                mHODate[i] = pBF[pIndex + idx++];
            }
        } catch (Exception e) {
            // Any failure is reported as an invalid-format conversion error, for example an index
            // past the end of a truncated array or a negative length from inconsistent offsets.
            throw new PSdZSystemException(PSdZErrorCodes.ERROR_DURING_MVT_CONVERSION_INVALID_FORMAT, e);
        }
    }

    /**
     * Ermittelt die Länge, die diese Bf belegt
     * 
     * @return Länge in Bytes
     */
    private int getByteFieldLength() {
        // Must equal the bytes getAsByteField writes. Each record adds its identification block,
        // the four fixed bytes, its addresses and bus IDs, and from version 6 the gateway byte;
        // the ten trailer bytes follow. One version 6 record with two addresses, one bus and a
        // 20-byte block takes 20 + 4 + 2 + 1 + 1 = 28 bytes.
        int len = mHeader.getByteFieldLength();
        for (BfSVTSGInfo bfSVTSGInfo : mSGInfo) {
            len += bfSVTSGInfo.getSGKennung().length + 4
                    + bfSVTSGInfo.getDiagAddrs().length + bfSVTSGInfo.getBusIDs().length;
            if (mHeader.getVersion() >= 6) {
                len++;
            }
        }

        len += HO_SIGNATURE_TOTAL_SIZE;
        return len;
    }

    /**
     * Liefert die Bf als Byte Array
     * 
     * @return Das Bf als Byte - Feld
     */
    public byte[] getAsByteField() {
        // The array is sized by getByteFieldLength, so any mismatch with the writes below would
        // index past its end.
        final byte[] res = new byte [getByteFieldLength()];

        int idx = 0;

        int ofs = idx + 3; // Offset-Tabelle beginnt nach Version und Anzahl

        // The header, including its offset table, is written first; the loop then overwrites that
        // table with offsets taken from the actual record positions.
        mHeader.setInByteField(res, 0);
        idx += mHeader.getByteFieldLength();

        for (BfSVTSGInfo bfSVTSGInfo : mSGInfo) {

            // Wert eintragen
            res[ofs] = (byte) (idx / 256);
            // Each offset is the record's start counted from the array start, stored big-endian in
            // two bytes, so a record at 300 gives 0x01 0x2C.
            res[ofs + 1] = (byte) (idx % 256);

            ofs += 2;

            final BfSVTSGInfo inf = bfSVTSGInfo;

            res[idx++] = inf.getSGInfoFlagsByte1();
            res[idx++] = inf.getSGInfoFlagsByte2();

            if (mHeader.getVersion() >= 6) {
                res[idx++] = inf.getGatewayDA();
            }

            final byte[] das = inf.getDiagAddrs();
            res[idx++] = (byte) das.length;
            for (final byte da : das) {
                res[idx++] = da;
            }

            final byte[] bas = inf.getBusIDs();
            res[idx++] = (byte) bas.length;
            for (final byte ba : bas) {
                res[idx++] = ba;
            }

            final byte[] kn = inf.getSGKennung();
            for (final byte element : kn) {
                res[idx++] = element;
            }
        }

        // The entry after the last record offset receives the start of the signature trailer,
        // which getFromByteField reads back as the HO offset.
        res[ofs] = (byte) (idx / 256);
        res[ofs + 1] = (byte) (idx % 256);
        ofs += 2;

        // HO Signatur schreiben
        for (int i = 0; i < HO_SIGNATURE_SIZE; i++) {
            // mHOSignature and mHODate must be set, as the MVT constructor and getFromByteField
            // do.
            res[idx++] = mHOSignature[i];
        }
        for (int i = 0; i < HO_SIGNATURE_DATE_SIZE; i++) {
            res[idx++] = mHODate[i];
        }

        return res;

    }

    private boolean ignoreFingerprint() {
        // Versions above 4 write and read SVK streams without the fingerprint; the flag goes to
        // getAsStream and parseStream.
        return mHeader.getVersion() > 4;
    }

    /**
     * Parses the overview of VCM data.
     * <p>
     * For Debugging:
     * <ul>
     * <li>Use {@link #parseOverview(byte[])} to print to a log or return the
     * String representation.</li>
     * </ul>
     * 
     * @param pByteArray
     *            byte array
     * @return the string overview
     */
    public static String parseOverview(byte[] pByteArray) {
        // Reads the layout straight from the array, without building records, to produce a text
        // for logging.
        Precondition.notNull(pByteArray, "pByteArray");

        StringBuilder sb = null;
        try {
            // SVT Version
            final int version = pByteArray[0];
            // Number of ECUs
            int countSGs = ((pByteArray[1] & 0xFF) * 256 + (pByteArray[2] & 0xFF));
            final int[] indices = new int[countSGs];

            // offsets for each ECU.
            int indexEntryOffset = 3;
            for (int i = 0; i < countSGs; i++) {
                indices[i] = (pByteArray[(i * 2) + indexEntryOffset] & 0xFF) * 256
                        + (pByteArray[(i * 2) + 1 + indexEntryOffset] & 0xFF);
            }

            sb = new StringBuilder();
            sb.append("SVT version: ").append(version);

            for (int i = 0; i < indices.length; i++) {
                int index = indices[i];

                int offsetForGatewayByte = 1;
                String diagAddressSummary = "";
                String diagAddressGateway = "n.a. (only SVT version 6 or higher)";
                // From version 6 the gateway byte follows the two flag bytes, and index moves on
                // by one so that index + 2 again points at the address count.
                if (version >= 6) {
                    // Gateway Diagnostic Address present in SVT Version 6 or
                    // higher.
                    diagAddressGateway = "0x"
                            + Integer.toHexString(pByteArray[index + 2] & 0xFF);
                    index++;
                }

                // Addresses are joined as hex values with no separator.
                for (int k = 0; k < pByteArray[index + 2]; k++) {
                    diagAddressSummary += ("0x" + Integer.toHexString(pByteArray[index + 3 + k]
                            & 0xFF));
                }

                // The length runs to the next record's offset, or for the last record to the end
                // of the array, which includes the signature trailer; for version 6 it is measured
                // from the index moved past the gateway byte.
                int length = (i != indices.length - 1 ? //
                indices[i + 1] - index : pByteArray.length - index);

                sb.append("\n").append("ECU #").append(i + 1).append("\n")
                        // start index in byte array,
                        .append("startbyte: ").append(index).append("(0x")
                        // start index in byte array (hex),

                        .append(Integer.toHexString(index)).append(")").append("\n")
                        // gateway diagnostic address
                        .append("gateway: ").append(diagAddressGateway).append("\n")
                        // add diag address summary,
                        .append("DAs: ").append(diagAddressSummary).append("\n")
                        // number of bytes,
                        .append("length: ").append(length).append("\n")
                        // print content of byte array,
                        .append("content: ")
                        .append(ByteUtil.getFormattedHexDump(pByteArray, index, index + length))
                        .append("\n").append("\n");
            }

        } catch (Exception e) {
            // Any failure while reading, such as an offset past the array, is reported with a hex
            // dump of the whole input.
            throw new PSdZArgumentException(
                    PSdZErrorCodes.COULD_NOT_PARSE_OVERVIEW_OF_VCM_DATA__,
                    new ExecutionContext(ContextCategory.VCM), //
                    e, ByteUtil.getFormattedHexDump(pByteArray));
        }
        return sb.toString(); // end method parseOverview.
    }

}
