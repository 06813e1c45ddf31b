package com.torvatec.psdz.security.data;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

/**
 * Holds the key type and key data of a PDX key structure.
 */
public final class PdxKey {

    // key specific members
    private boolean isPlain = false;
    /**
     * -1 marks "not set". The setter only accepts values of 1 or more, so -1 can only come from
     * the default constructor.
     */
    private int keyTypId = -1;
    private SGBMID btldSgbmNo;
    private String hexKeyData;
    /**
     * Used when the constructor is given a null or empty algorithm, because setDigestAlgorithm
     * then leaves the field unchanged.
     */
    private String digestAlgorithm = "MD5";

    /**
     * Leaves btldSgbmNo and hexKeyData null. Calling toString before setBtldSgbmNo would throw
     * NullPointerException.
     */
    public PdxKey() {
        // default constructor
    }

    /**
     * Construct PdxKey instance
     *
     * @param keyIsPlain  is key plain
     * @param keyTypId    key type id
     * @param btldSgbmNo  btld sgbm number
     * @param hexKeyData  hexkey data
     * @param digestAlgo1 digest algo
     */
    public PdxKey(boolean keyIsPlain, int keyTypId, SGBMID btldSgbmNo,
                  String hexKeyData, String digestAlgo1) {
        this.setIsPlain(keyIsPlain);
        // Runs before the other setters, so an invalid key type aborts construction before the
        // bootloader id is parsed.
        this.setKeyTyp(keyTypId);
        this.setBtldSgbmNo(btldSgbmNo);
        this.setHexKeyData(hexKeyData);
        this.setDigestAlgorithm(digestAlgo1);
    }

    /**
     * Construct PdxKey instance
     *
     * @param keyIsPlain  is key plain
     * @param keyTypId    key type id
     * @param btldSgbmNo  btld sgbm number
     * @param hexKeyData  hexkey data
     * @param digestAlgo1 digest algo
     */
    public PdxKey(boolean keyIsPlain, int keyTypId, String btldSgbmNo,
                  String hexKeyData, String digestAlgo1) {
        this.setIsPlain(keyIsPlain);
        this.setKeyTyp(keyTypId);
        // The String overload parses the id into an SGBMID. A bad format is reported as
        // PSdZArgumentException, not IllegalArgumentException.
        this.setBtldSgbmNo(btldSgbmNo);
        this.setHexKeyData(hexKeyData);
        this.setDigestAlgorithm(digestAlgo1);
    }

    /**
     * Set is key plain
     *
     * @param val true if plain false otherwise
     */
    public final void setIsPlain(boolean val) {
        this.isPlain = val;
    }

    /**
     * @param keyTypId key type id
     */
    public final void setKeyTyp(int keyTypId) {
        // Zero is rejected as well, although the message only mentions negative values. For
        // example, 0 and -3 both throw, while 1 is stored.
        if (keyTypId > 0)
            this.keyTypId = keyTypId;
        else
            throw new IllegalArgumentException(
                    "Negativ key types aren't allowed!");
    }

    /**
     * @param bootloaderId
     */
    public final void setBtldSgbmNo(String bootloaderId) {
        try {
            // SGBMID.valueOf signals a malformed id with IllegalArgumentException, which is
            // wrapped into the PSdZ error code for bootloader id format.
            this.btldSgbmNo = SGBMID.valueOf(bootloaderId);
        } catch (IllegalArgumentException e) {
            throw new PSdZArgumentException(
                    PSdZErrorCodes.INVALID_BOOTLOADER_ID_FORMAT, e);
        }
    }

    /**
     * @param bootloaderId
     */
    public final void setBtldSgbmNo(SGBMID bootloaderId) {
        // This overload stores the value as given, including null, with no validation.
        this.btldSgbmNo = bootloaderId;
    }

    /**
     * Set hexadecimal key
     *
     * @param strHexKeyData key data as HEXSTRING
     */
    public final void setHexKeyData(String strHexKeyData) {
        this.hexKeyData = strHexKeyData;
    }

    /**
     * @param digestAlgorithm
     */
    public void setDigestAlgorithm(String digestAlgorithm) {
        // Null or empty input keeps the previous algorithm. Other input is upper-cased, so "sha1"
        // is stored as "SHA1".
        if (digestAlgorithm != null && digestAlgorithm.length() > 0)
            this.digestAlgorithm = digestAlgorithm.toUpperCase();
    }

    /**
     * Get is key plain
     */
    public final boolean getIsPlain() {
        return this.isPlain;
    }

    /**
     * @return int
     */
    public final int getKeyTypeId() {
        return this.keyTypId;
    }

    /**
     * @return SGBMID
     */
    public final SGBMID getBtldSgbmNo() {
        return this.btldSgbmNo;
    }

    /**
     * @return String
     */
    public final String getHexKeyData() {
        return this.hexKeyData;
    }

    /**
     * @return String
     */
    public final String getDigestAlgorithm() {
        return this.digestAlgorithm;
    }

    /**
     * String representation from PdxKey instance
     */
    @Override
    public final String toString() {
        StringBuffer strRepresentation = new StringBuffer();
        strRepresentation.append("Key is plain: ");
        strRepresentation.append(this.isPlain);
        strRepresentation.append(" :: ");
        strRepresentation.append("BTLD SGBM-No: ");
        // Throws NullPointerException if no bootloader id has been set.
        strRepresentation.append(this.btldSgbmNo.toHexString());
        strRepresentation.append(" :: ");
        strRepresentation.append("HexString encoded keydata: ");
        strRepresentation.append(this.hexKeyData);
        return strRepresentation.toString();
    }
}
