/*
 * Holds one PDX session key: a security file reference, a positive key type id, a TLD reference
 * and hex-encoded key data. The setters normalize input: null strings become empty and spaces are
 * stripped from the file reference. The four-argument constructor goes through these setters, so
 * its values follow the same rules. Only the default constructor leaves the strings null and the
 * type id at -1.
 */
package com.torvatec.psdz.security.data;

/**
 * PdxSessionKey
 */
public final class PdxSessionKey {

    // members
    private int keyTypeId = -1;
    private String pdxSecFileReference;
    private String tldReference;
    private String hexSessionKeyData;

    /**
     * Construct PdxSessionKey instance
     */
    public PdxSessionKey() {
        // default constructor
    }

    /**
     * Setters run in this order, so a non-positive key type throws after the file reference is
     * already stored, and the object is never returned.
     */
    public PdxSessionKey(String pdxSecFileReference, int keyTypeId,
                         String strTldReference, String hexSessionKeyData) {
        this.setPDXsecFileReference(pdxSecFileReference);
        this.setKeyTypeId(keyTypeId);
        this.setTldReference(strTldReference);
        this.setHexSessionKeyData(hexSessionKeyData);
    }

    /**
     * Get PDX file reference
     *
     * @return
     */
    public String getPDXsecFileReference() {
        return this.pdxSecFileReference;
    }

    /**
     * Get key type id
     *
     * @return
     */
    public int getKeyTypeId() {
        return this.keyTypeId;
    }

    /**
     * Get tld reference
     *
     * @return
     */
    public String getTldReference() {
        return this.tldReference;
    }

    /**
     * Get hexadecimal encoded session key data
     *
     * @return
     */
    public String getHexSessionKeyData() {
        return this.hexSessionKeyData;
    }

    /**
     * @param pdxSecFileRef
     */
    public void setPDXsecFileReference(String pdxSecFileRef) {
        // replaceAll with a single space removes only space characters, so " AB 12 " becomes
        // "AB12" while tabs stay.
        if (pdxSecFileRef == null)
            this.pdxSecFileReference = "";
        else
            this.pdxSecFileReference = pdxSecFileRef.replaceAll(" ", "");
    }

    /**
     * @param keyTypeId
     */
    public void setKeyTypeId(int keyTypeId) {
        // Zero is rejected as well as negatives, so valid ids start at 1.
        if (keyTypeId > 0)
            this.keyTypeId = keyTypeId;
        else
            throw new IllegalArgumentException(
                    "Negativ key types aren't allowed!");
    }

    public void setKeyTypeId(String keyTypeId) {
        // Null is mapped to "0", which the int overload rejects, so null ends in
        // IllegalArgumentException; non-integer text throws NumberFormatException from parseInt.
        if (keyTypeId == null)
            setKeyTypeId("0");
        else
            setKeyTypeId(Integer.parseInt(keyTypeId));
    }

    /**
     * @param strTldReference
     */
    public void setTldReference(String strTldReference) {
        if (strTldReference == null)
            this.tldReference = "";
        else
            this.tldReference = strTldReference;
    }

    /**
     * @param hexSessionKeyData
     */
    public void setHexSessionKeyData(String hexSessionKeyData) {
        if (hexSessionKeyData == null)
            this.hexSessionKeyData = "";
        else
            this.hexSessionKeyData = hexSessionKeyData;
    }

    /**
     * String representation from PdxSessionKey instance
     */
    @Override
    public final String toString() {
        // On a default-constructed instance the string fields print as "null" and the type id as
        // -1.
        StringBuffer strRepresentation = new StringBuffer();
        strRepresentation.append("PDX secKey file reference: ");
        strRepresentation.append(this.pdxSecFileReference);
        strRepresentation.append(" :: ");
        strRepresentation.append("key type id: ");
        strRepresentation.append(this.keyTypeId);
        strRepresentation.append(" :: ");
        strRepresentation.append("TLD reference:");
        strRepresentation.append(this.tldReference);
        strRepresentation.append(" :: ");
        strRepresentation.append("HexString encoded keydata: ");
        strRepresentation.append(this.hexSessionKeyData);
        return strRepresentation.toString();
    }
}
