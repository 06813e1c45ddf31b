package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.data.mvb.PrgRef;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

class BfPrgRef {

    /**
     * Unset single-char fields default to 0xFF, matching the filler bytes used for the program
     * version.
     */
    private char mErstellerProgVersion = (char) 0xff;
    private BfHWRef mHWRef;

    private char[] mProgVersion;

    private char mProjectVariant = (char) 0xff;

    public BfPrgRef() {
        mHWRef = new BfHWRef();
        mProgVersion = new char [3];
        for (int i = 0; i < mProgVersion.length; i++) {
            mProgVersion[i] = (char) 0xFF;
        }
    }

    BfPrgRef(final PrgRef mPR) {
        if (mPR == null) {
           throw new PSdZArgumentException(PSdZErrorCodes.TRIED_TO_SET_BR_PRG_REF_FROM_NULL_PRG_REF);
        }

        mErstellerProgVersion = mPR.getErstellerProgVersion();
        mHWRef = new BfHWRef(mPR.getHWRef());
        setProgVersion(StringUtil.getAsCharArray(mPR.getProgVersion()));
        mProjectVariant = mPR.getProjectVariant();
    }

    public PrgRef getAsPrgRef() {
        return new PrgRef(mErstellerProgVersion, mHWRef.getAsHWRef(), StringUtil
                .getAsString(mProgVersion), mProjectVariant);

    }

    /**
     * @return Returns the erstellerProgVersion.
     */
    public char getErstellerProgVersion() {
        return mErstellerProgVersion;

    }

    /**
     * @param pErstellerProgVersion The erstellerProgVersion to set.
     */
    public void setErstellerProgVersion(final char pErstellerProgVersion) {
        mErstellerProgVersion = pErstellerProgVersion;
    }

    /**
     * @return Returns the hWRef.
     */
    public BfHWRef getHWRef() {
        return mHWRef;

    }

    /**
     * @param pHWRef The hWRef to set.
     */
    public void setHWRef(final BfHWRef pHWRef) {
        mHWRef = pHWRef;
    }

    /**
     * @return Returns the progVersion.
     */
    public char[] getProgVersion() {
        return mProgVersion;

    }

    /**
     * @param pProgVersion The progVersion to set.
     */
    public void setProgVersion(final char[] pProgVersion) {
        // Exactly three characters are required because the byte layout reserves three bytes for
        // the program version.
        if (pProgVersion.length != 3) {
          throw new PSdZArgumentException(PSdZErrorCodes.LENGTH_OF_CHARACTER_ARRAY_IS_INCORRECT);
        }

        mProgVersion = pProgVersion;
    }

    /**
     * @return Returns the projectVariant.
     */
    public char getProjectVariant() {
        return mProjectVariant;

    }

    /**
     * @param pProjectVariant The projectVariant to set.
     */
    public void setProjectVariant(final char pProjectVariant) {
        mProjectVariant = pProjectVariant;
    }

    /**
     * Liest ein aus einem Byte Array gelesenes Objekt ein. Längen werden
     * errechnet.
     */
    public void getFromByteField(final byte[] pBF, final int pIndex) {
        // Layout: the hardware reference, then project variant, three version characters and the
        // creator version; this order must match setInByteField.
        int idx = 0;

        mHWRef = new BfHWRef();
        mHWRef.getFromByteField(pBF, pIndex + idx);
        idx += mHWRef.getByteFieldLength();
        mProjectVariant = (char) (pBF[pIndex + idx++] & 0xFF);
        mProgVersion = new char [3];
        for (int i = 0; i < 3; i++) {
            mProgVersion[i] = (char) (pBF[pIndex + idx++] & 0xFF);
        }
        // Bytes are masked to their unsigned value before the cast to char, so 0xFF is read as
        // the default 0xFF.
        mErstellerProgVersion = (char) (pBF[pIndex + idx] & 0xFF);
    }

    /**
     * Ermittelt die Länge, die diese Bf belegt
     * 
     * @return Länge in Bytes
     */
    public int getByteFieldLength() {
        // Five bytes: one project variant, three version characters and one creator version, after
        // the hardware reference.
        return 5 + mHWRef.getByteFieldLength();
    }

    /**
     * Schreibt das Objekt in ein Byte Array
     */
    public void setInByteField(final byte[] pBF, final int pIndex) {
        int idx = 0;
        mHWRef.setInByteField(pBF, pIndex + idx);
        idx += mHWRef.getByteFieldLength();
        // Each char is cut to its low byte, so characters above 0xFF lose their upper bits.
        pBF[pIndex + idx++] = (byte) mProjectVariant;
        for (int i = 0; i < 3; i++) {
            pBF[pIndex + idx++] = (byte) mProgVersion[i];
        }
        pBF[pIndex + idx] = (byte) mErstellerProgVersion;
    }

}
