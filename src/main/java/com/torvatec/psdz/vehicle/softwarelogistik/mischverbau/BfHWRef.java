/*
 * Holds a hardware reference as a three-character supplier code and a four-character version. It
 * moves that between the API HWRef and a 7-byte block laid out supplier first, version second.
 * Both setters enforce those lengths, and the getters and setters copy arrays, so the stored
 * arrays are not shared with callers.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.data.mvb.HWRef;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class BfHWRef
{

    private char[] mHWLieferant;

    private char[] mHWVersion;

    /**
     * Sets every character to 0xFF until real values are assigned.
     */
    public BfHWRef()
    {
        mHWLieferant = new char[3];
        mHWVersion = new char[4];
        
        for (int i = 0; i < mHWLieferant.length; i++)
        {
            mHWLieferant[i] = (char) 0xFF;
        }
        for (int i = 0; i < mHWVersion.length; i++)
        {
            mHWVersion[i] = (char) 0xFF;
        }
    }

    BfHWRef(HWRef pHWRef)
    {
        // Values from the API object pass through the setters, so a supplier that is not 3 long or
        // a version that is not 4 long throws PSdZArgumentException.
        setHWLieferant(StringUtil.getAsCharArray(pHWRef.getHWLieferant()));
        setHWVersion(StringUtil.getAsCharArray(pHWRef.getVersion()));
    }

    public HWRef getAsHWRef()
    {
        return new HWRef(StringUtil.getAsString(mHWLieferant), StringUtil.getAsString(mHWVersion));
    }

    public char[] getHWLieferant()
    {
        return mHWLieferant.clone();
    }

    public void setHWLieferant(char[] pHWLieferant)
    {
        if (pHWLieferant.length != 3)
        {
            throw new PSdZArgumentException(PSdZErrorCodes.LENGTH_OF_CHARACTER_ARRAY_IS_INCORRECT);
        }
        this.mHWLieferant = pHWLieferant.clone();
    }

    public char[] getHWVersion()
    {
        return mHWVersion.clone();
    }

    public void setHWVersion(char[] pHWVersion)
    {
        if (pHWVersion.length != 4)
        {
            throw new PSdZArgumentException(PSdZErrorCodes.LENGTH_OF_CHARACTER_ARRAY_IS_INCORRECT);
        }
        this.mHWVersion = pHWVersion.clone();
    }

    /**
     * Bytes 0..2 go to the supplier and bytes 3..6 to the version, each masked to 0..255. The
     * temporary arrays then pass through the setters, which copy them.
     */
    public void getFromByteField(byte[] pBF, int pIndex)
    {
        char[] lieferant = new char[3];
        char[] version = new char[4];

        for (int idx = 0; idx < 3; idx++)
        {
            lieferant[idx] = (char) (pBF[pIndex + idx] & 0xFF);
        }
        for (int idx = 3; idx < 7; idx++)
        {
            version[idx - 3] = (char) (pBF[pIndex + idx] & 0xFF);
        }

        this.setHWLieferant(lieferant);
        this.setHWVersion(version);
    }

    /**
     * Always 3 supplier bytes plus 4 version bytes.
     */
    public int getByteFieldLength()
    {
        return 7;
    }

    public void setInByteField(byte[] pBF, int pIndex)
    {
        char[] lieferant = getHWLieferant();
        char[] version = getHWVersion();

        for (int idx = 0; idx < 3; idx++)
        {
            // Casting to byte keeps only the low 8 bits, so characters above 0xFF are not
            // preserved.
            pBF[pIndex + idx] = (byte) lieferant[idx];
        }
        for (int idx = 3; idx < 7; idx++)
        {
            pBF[pIndex + idx] = (byte) version[idx - 3];
        }
    }

}
