/*
 * Holds the data reference of a control unit: a program reference, a one-byte creator version and
 * a four-character data version. It converts that between the API object DatenRef and a byte block
 * laid out as the PrgRef bytes, then the creator byte, then the four version bytes.
 * getByteFieldLength, getFromByteField and setInByteField all follow that same layout.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class BfDatenRef
{

    /**
     * Number of characters in the data version; setDatenVersion rejects any other length, and the
     * byte block reserves exactly this many bytes for it.
     */
    public static final int DATEN_VERSION_LENGTH = 4;

    private char[] mDatenVersion;

    /**
     * 0xFF is the default for this single byte, the same fill used for the version characters of
     * an absent DatenRef.
     */
    private char mErstellerDatenVersion = (char) 0xFF;

    private BfPrgRef mPrgRef;

    public BfDatenRef()
    {
    }

    BfDatenRef(DatenRef pDatenRef)
    {
        // A null source gives a placeholder whose version bytes are all 0xFF and whose program
        // reference is a new default BfPrgRef, so serialising it still writes a full-length block.
        if (pDatenRef == null)
        {
            mPrgRef = new BfPrgRef();
            mDatenVersion = new char[DATEN_VERSION_LENGTH];
            for (int i = 0; i < mDatenVersion.length; i++)
            {
                mDatenVersion[i] = (char) 0xFF;
            }
        }
        else
        {
            // Goes through the setter, so a version string that is not exactly four characters
            // long is rejected with PSdZArgumentException.
            setDatenVersion(pDatenRef.getDatenVersion().toCharArray());
            mErstellerDatenVersion = pDatenRef.getErstellerDatenVersion();
            mPrgRef = new BfPrgRef(pDatenRef.getPrgRef());
        }
    }

    public DatenRef getAsDatenRef()
    {
        DatenRef res = new DatenRef();
        res.setDatenVersion(new String(mDatenVersion));
        res.setErstellerDatenVersion(mErstellerDatenVersion);
        res.setPrgRef(mPrgRef.getAsPrgRef());

        return res;
    }

    /**
     * The offset after the PrgRef depends on the length that the freshly read BfPrgRef reports, so
     * the PrgRef must be read first.
     */
    void getFromByteField(byte[] pBF, int pIndex)
    {
        int idx = 0;
        mPrgRef = new BfPrgRef();
        mPrgRef.getFromByteField(pBF, pIndex + idx);
        idx += mPrgRef.getByteFieldLength();
        // Masking keeps the value in 0..255: without it, byte 0xFF would become char 0xFFFF
        // instead of 0x00FF.
        mErstellerDatenVersion = (char) (pBF[pIndex + idx++] & 0xFF);

        mDatenVersion = new char[DATEN_VERSION_LENGTH];
        for (int i = 0; i < DATEN_VERSION_LENGTH; i++)
        {
            mDatenVersion[i] = (char) (pBF[pIndex + idx++] & 0xFF);
        }
    }

    public int getByteFieldLength()
    {
        // 5 covers the creator byte plus the four version bytes; the PrgRef length is added on
        // top.
        int res = 5;
        res += mPrgRef.getByteFieldLength();
        return res;
    }

    public void setInByteField(byte[] pBF, int pIndex)
    {
        int idx = 0;
        mPrgRef.setInByteField(pBF, pIndex + idx);
        idx += mPrgRef.getByteFieldLength();
        // The cast keeps only the low 8 bits, so characters above 0xFF do not survive a write and
        // read.
        pBF[pIndex + idx++] = (byte) mErstellerDatenVersion;
        for (int i = 0; i < DATEN_VERSION_LENGTH; i++)
        {
            pBF[pIndex + idx++] = (byte) mDatenVersion[i];
        }
    }

    public char[] getDatenVersion()
    {
        // Returns a copy, so callers cannot alter the stored version.
        return mDatenVersion.clone();
    }

    public void setDatenVersion(char[] pDatenVersion)
    {
        if (pDatenVersion == null)
        {
            throw new PSdZArgumentException(
                    PSdZErrorCodes.CANNOT_CONSTRUCT_STREAM_BECAUSE_NO_DATENSATZBEZ_WAS_FOUND_IN_DATENREF);
        }
        if (pDatenVersion.length != DATEN_VERSION_LENGTH)
        {
            throw new PSdZArgumentException(
                    PSdZErrorCodes.CANNOT_CONSTRUCT_STREAM_BECAUSE_DATENSATZBEZ_HAS_INVALID_LENGTH);
        }
        // Stores a copy, so later changes to the caller's array do not reach this instance.
        mDatenVersion = pDatenVersion.clone();
    }

    public char getErstellerDatenVersion()
    {
        return mErstellerDatenVersion;
    }

    public void setErstellerDatenVersion(char pErstellerDatenVersion)
    {
        mErstellerDatenVersion = pErstellerDatenVersion;
    }

    public BfPrgRef getPrgRef()
    {
        // Returns the held object itself, so changes made through it affect this instance.
        return mPrgRef;
    }

    public void setPrgRef(BfPrgRef pPrgRef)
    {
        mPrgRef = pPrgRef;
    }
}
