package com.torvatec.psdz.jobs.api;

/*
 * @brief A helper class for handling iStufe. Implemented Methods: validate, transform via byte field and as String.
 */
public class IStufeHelper {
    private IStufeHelper() {
    }

    public static final int ISTUFE_LENGTH = 14;

    /**
     * Format XXXX-00-00-000: an uppercase first character, three letters or digits, then dashes
     * and digits at fixed places. A null string throws.
     */
    public static boolean isValidIStufe(String pIStufe) {

        boolean noError = true;

        if (pIStufe.length() != ISTUFE_LENGTH) {

            return false;
        }

        if (!Character.isUpperCase(pIStufe.charAt(0))) {

            return false;
        }

        for (int i = 0; i <= 3; i++) {

            if (!Character.isLetterOrDigit(pIStufe.charAt(i))) {

                noError = false;
            }
        }

        if (pIStufe.charAt(4) != '-') {
            noError = false;
        }

        if (!Character.isDigit(pIStufe.charAt(5))) {
            noError = false;
        }

        if (!Character.isDigit(pIStufe.charAt(6))) {
            noError = false;
        }

        if (pIStufe.charAt(7) != '-') {
            noError = false;
        }

        if (!Character.isDigit(pIStufe.charAt(8))) {
            noError = false;
        }

        if (!Character.isDigit(pIStufe.charAt(9))) {
            noError = false;
        }

        if (pIStufe.charAt(10) != '-') {
            noError = false;
        }

        for (int i = 11; i <= 13; i++) {

            if (!Character.isDigit(pIStufe.charAt(i))) {

                noError = false;
            }
        }
        return noError;
    }

    public static byte[] transformIStufe(String pIStufe) {
        if (isValidIStufe(pIStufe)) {
            int j = 0;
            byte[] byteIStufe = new byte[8];
            String reducedIStufe = deleteChar(pIStufe, '-');

            //the first 4 characters are like they are, just make bytes of them
            int i;
            for (i = 0; i < 4; i++) {
                // Characters are cast straight to bytes, so only single-byte characters keep their
                // value.
                byteIStufe[j++] = (byte) reducedIStufe.charAt(i);
            }
            //the next two digits are saved as bytes from string by parsing them
            byteIStufe[j++] = Byte.parseByte(reducedIStufe.substring(i, i + 2));
            i += 2;
            byteIStufe[j++] = Byte.parseByte(reducedIStufe.substring(i, i + 2));
            i += 2;

            //Calculate 16Bit counter from dateServiceCounter by parsing it as int
            int countAsInt = Integer.parseInt(reducedIStufe.substring(i, i + 3));
            //convert this int to a byte array with length 2 (signed,32bit, but within range so we can 
            //just ignore the two more significant bytes)
            byte[] countAsBytefield = DataConversionHelper.intToByteField(countAsInt, 2);
            //this byte array can be added by index 
            byteIStufe[j++] = countAsBytefield[0];
            byteIStufe[j] = countAsBytefield[1];

            return byteIStufe;
        } else {

            throw new IllegalArgumentException("I-Stufe has invalid format");
        }
    }

    /*
     * read relevant version (either shipment, last or current version) to a
     * String in the form XXXX-00-00-000.
     */
    public static String getIStufeAsString(byte[] pIStufe2, IStufeVersion pVersion) {
        byte[] pIStufe = pIStufe2;
        // Longer arrays are cut to 24 bytes; shorter ones are rejected below.
        if (pIStufe2.length > 24) {
            pIStufe = new byte[24];
            for (int i = 0; i < 24; i++) {
                pIStufe[i] = pIStufe2[i];
            }
        }
        int i;
        byte b1;
        byte b2;
        int counter;
        StringBuilder mIStufe = new StringBuilder();
        int length = pIStufe.length;
        if (length == 24) {

            if (pVersion == IStufeVersion.ISTUFE_UNKNOWN) {
                throw new IllegalArgumentException("Unknown IStufe version.");
            } else {
                // Layout: current at 0, last at 8, shipment at 16, each 8 bytes.
                int j = 0;

                if (pVersion == IStufeVersion.ISTUFE_LAST) {
                    j = 8;
                }

                if (pVersion == IStufeVersion.ISTUFE_SHIPMENT) {
                    j = 16;
                }

                byte[] b3 = { (byte) 0, (byte) 0 };
                for (i = 0; i < 4; i++) {
                    mIStufe.append((char) pIStufe[i + j]);
                }

                mIStufe.append('-');
                j += 4;
                // Bytes are signed, so stored values of 128 or more print as negative numbers.
                if (pIStufe[j] < 10) {
                    mIStufe.append('0');
                    mIStufe.append(pIStufe[j]);
                } else {
                    mIStufe.append(pIStufe[j]);
                }

                mIStufe.append('-');

                j += 1;
                if (pIStufe[j] < 10) {
                    mIStufe.append('0');
                    mIStufe.append(pIStufe[j]);
                } else {
                    mIStufe.append(pIStufe[j]);
                }

                j += 1;
                b1 = pIStufe[j++];
                b2 = pIStufe[j];
                b3[0] = b1;
                b3[1] = b2;
                counter = DataConversionHelper.byteFieldToInt(b3);

                mIStufe.append('-');
                mIStufe.append(String.format("%03d", counter));

            }

        } else {
            throw new IllegalArgumentException("byte array length is not 24 but " + length);
        }

        return mIStufe.toString();
    }

    private static String deleteChar(String pSource, char pChar) {
        StringBuilder help = new StringBuilder();
        int length = pSource.length();
        for (int i = 0; i < length; i++) {
            if (pSource.charAt(i) != pChar) {
                help.append(pSource.charAt(i));
            }
        }
        String destination = help.toString();
        return destination;
    }

    /**
     * creates a new valid IStufe extracting necessary information from current
     * IStufe and the new version given by pBlockOfIStufe. if pVersion is
     * IStufeVersion.ISTUFE_CURRENT only the current version is overwritten. if
     * pVersion is IStufeVersion.ISTUFE_LAST only the last version is
     * overwritten. if pVersion is IStufeVersion.ISTUFE_SHIPMENT only the
     * shipment version is overwritten. use createNewIStufeShipment() to
     * generate a valid blank I-Stufe
     *
     * @param pOldIStufe current I-Stufe (24 byte long)
     * @param pVersion which version to overwrite (current, last or shipment)
     * @param pBlockOfIStufe new version of the I-Stufe which is to overwrite
     *            previous versions (8 byte long, chars and BCD only)
     * @return the new I-Stufe (24 byte long, chars and BCD only)
     */
    public static byte[] createNewIStufe(byte[] pOldIStufe, IStufeVersion pVersion, byte[] pBlockOfIStufe) {

        // Each version block is 8 bytes; the old I-Stufe needs all 24 and the new block at least
        // 8, or arraycopy throws.
        final int offset = 8;
        byte[] newIStufe = new byte[24];

        if (pVersion == IStufeVersion.ISTUFE_CURRENT) {
            System.arraycopy(pBlockOfIStufe, 0, newIStufe, 0, offset);
            System.arraycopy(pOldIStufe, offset, newIStufe, offset, 2 * offset);
        } else if (pVersion == IStufeVersion.ISTUFE_LAST) {
            System.arraycopy(pOldIStufe, 0, newIStufe, 0, offset);
            System.arraycopy(pBlockOfIStufe, 0, newIStufe, offset, offset);
            System.arraycopy(pOldIStufe, 2 * offset, newIStufe, 2 * offset, offset);
        } else if (pVersion == IStufeVersion.ISTUFE_SHIPMENT) {
            System.arraycopy(pOldIStufe, 0, newIStufe, 0, 2 * offset);
            System.arraycopy(pBlockOfIStufe, 0, newIStufe, 2 * offset, offset);
        } else {
            throw new IllegalArgumentException("Unknown IStufe version.");
        }
        return newIStufe;
    }

    /**
     * creates a new valid IStufe with the all information from pIStufeShip.
     * this should be used to create blank values for the ecu I-Stufe entry
     *
     * @param pIStufeShip the Istufe-Shipment in byte form which is to be set to
     *            all versions
     * @return the modified I-Stufe (24 byte long, chars and BCD only)
     */
    public static byte[] createNewIStufeShipment(byte[] pIStufeShip) {
        byte[] newIStufe = new byte[24];
        System.arraycopy(pIStufeShip, 0, newIStufe, 0, 8);
        System.arraycopy(pIStufeShip, 0, newIStufe, 8, 8);
        System.arraycopy(pIStufeShip, 0, newIStufe, 16, 8);

        return newIStufe;
    }

    /**
     * creates a new triple for the I-Stufe. all information input is overwritten
     * @param pIStufeShipment the shipment I-Stufe as string
     * @param pIStufeLast the last I-Stufe as string
     * @param pIStufeCurrent the current I-Stufe as string
     * @return the new I-Stufe (24 byte long: current, last, shipment)
     */
    public static byte[] createNewIStufenTriple(String pIStufeShipment, String pIStufeLast, String pIStufeCurrent) {
        // Each string is validated; an invalid one throws IllegalArgumentException before anything
        // is built.
        byte[] newShipment = transformIStufe(pIStufeShipment);
        byte[] newLast = transformIStufe(pIStufeLast);
        byte[] newCurrent = transformIStufe(pIStufeCurrent);
        byte[] newIStufe = new byte[24];

        System.arraycopy(newCurrent, 0, newIStufe, 0, 8);
        System.arraycopy(newLast, 0, newIStufe, 8, 8);
        System.arraycopy(newShipment, 0, newIStufe, 16, 8);
        return newIStufe;
    }
}
